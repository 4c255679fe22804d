// Stand-in for SmartRefreshLayout 1.x api.DefaultRefreshFooterCreator: written for this app, not the library.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Makes the footer of every SmartRefreshLayout that declares none. */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
