// Stand-in for SmartRefreshLayout 1.x api.RefreshFooter: written for this app, not the library.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The view shown below the content while pulling up and loading more. */
public interface RefreshFooter {
    View getView();

    void onStateChanged(RefreshState state, boolean noMoreData);
}
