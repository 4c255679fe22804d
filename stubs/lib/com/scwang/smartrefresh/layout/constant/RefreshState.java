// Stand-in for SmartRefreshLayout 1.x constant.RefreshState: written for this app, not the library.
package com.scwang.smartrefresh.layout.constant;

/** What a SmartRefreshLayout is doing: idle, being dragged, refreshing or loading more. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    Refreshing,
    Loading
}
