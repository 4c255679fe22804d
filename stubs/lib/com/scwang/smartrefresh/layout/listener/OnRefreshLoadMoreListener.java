// Stand-in for SmartRefreshLayout 1.x listener.OnRefreshLoadMoreListener: written for this app, not the library.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
