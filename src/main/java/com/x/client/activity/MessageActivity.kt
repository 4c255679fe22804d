/*
 * Shows the user's messages as a paged list loaded from msgApi, starting with an automatic
 * pull-to-refresh. A refresh resets pageNO to 1 and replaces the adapter's data. A load-more
 * raises pageNO and appends, and a failed load-more steps it back. Tapping a row lets MessageUtil
 * handle the message's extra info, or else routes to the detail screen; an unread message is then
 * marked read on the server and its row redrawn. pageNO, the lazily built adapter and mNoDataView
 * are the state shared by these callbacks.
 */
package com.x.client.activity

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseActivity
import com.gg.utils.StatusUtils
import com.gg.utils.statusBarHeight
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.socks.library.KLog
import com.x.client.R
import com.x.client.adapter.MessageAdapter
import com.x.client.bean.Message
import com.x.client.bean.enum_.MessageState
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.utils.AppConstant
import com.x.client.utils.MessageUtil
import kotlinx.android.synthetic.main.activity_notice.*

@Route(path = "/client/message")
class MessageActivity : BaseActivity() {

    // Set in initView and shown as the adapter's empty view after every response; the lateinit
    // access throws if a load result arrives before initView has run.
    private lateinit var mNoDataView: View

    override fun initTitle() {
        super.initTitle()

        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        DefaultNavigationBar.Builder(this)
            .setMiddleText(getString(R.string.my_message))
            .setStatusBarHeight(statusBarHeight())
            .setLeftIcon(R.drawable.ic_back_black)
            .setLeftClickListener { finish() }
            .create()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_notice
    }

    override fun initData() {

        // Fires the refresh listener set in initView, so the first load goes through getData(true)
        // and requests page 1.
        swipeRefresh.autoRefresh()
    }

    // 1-based page index sent to getMsgInfo: 1 after a refresh, plus one per load-more, minus one
    // when that load-more fails.
    private var pageNO = 1
    private val adapter: MessageAdapter by lazy {
        MessageAdapter()
    }

    override fun initView() {

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@MessageActivity, R.drawable.divider_ll_grey_h)!!)
        })

        // Passing recyclerView as parent with attachToRoot false gives the view proper layout
        // params without adding it; the adapter attaches it later as its empty view.
        mNoDataView = layoutInflater.inflate(R.layout.empty_view, recyclerView, false)
        mNoDataView.findViewById<TextView>(R.id.text).text = "暂无消息"
        mNoDataView.setOnClickListener {
            swipeRefresh.autoRefresh()
        }

        adapter.setOnItemClickListener { adapter, _, position ->

            val message = adapter.data[position] as Message
            val extra = message.messageInfo.msgExtra
            // Open the detail page unless the extra info was handled
            if (extra.isEmpty() || !MessageUtil.processExtraInfo(extra, this, false)) {
                ARouter.getInstance().build("/mime/message/detail")
                    .withObject("message", adapter.data[position])
                    .navigation()
            }
            // Runs on both branches, so opening a message either way marks it read.
            refreshMessageState(adapter.data[position] as Message, position)
        }

        // Paging is driven by the adapter's load-more footer, since load-more on swipeRefresh is
        // turned off below.
        adapter.setOnLoadMoreListener({
            getData(false)
        }, recyclerView)
        swipeRefresh.apply {
            setDisableContentWhenRefresh(false)
            setDisableContentWhenLoading(false)
            setEnableOverScrollDrag(true)
            setEnableLoadMoreWhenContentNotFull(true)
            setEnableOverScrollBounce(true)
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setOnRefreshListener {
                getData(true)
            }
        }
    }

    private fun getData(isRefresh: Boolean) {
        if (!isRefresh) {
            pageNO += 1
            // Ends any running refresh indicator at once before the next page is requested.
            swipeRefresh.finishRefresh(0)
        } else {
            pageNO = 1
        }
        getMessageList(isRefresh)
    }

    private fun getMessageList(isRefresh: Boolean) {
        ApiFactory.msgApi
            .getMsgInfo(pageIndex = pageNO)
            .compose(Composers.handleError())
            .compose(this.bindToLifecycle())
            .subscribe({
                swipeRefresh?.finishRefresh(100)
                if (isRefresh) {
                    adapter.setNewData(it)
                } else {
                    adapter.addData(it)
                }
                // A short page marks the end: if PageSize were 10 and 7 items came back,
                // loadMoreEnd stops further loads; exactly 10 items keeps paging open.
                if (it.size < AppConstant.PageSize)
                    adapter.loadMoreEnd(true)
                else
                    adapter.loadMoreComplete()
                // Setting the empty view only after a response keeps it hidden during the first
                // load.
                adapter.emptyView = mNoDataView
            }, {
                // A failed refresh leaves pageNO at 1; a failed load-more undoes its increment, so
                // a retry asks for the same page again.
                if (!isRefresh) {
                    pageNO--
                    adapter.loadMoreFail()
                }
                adapter.emptyView = mNoDataView
                swipeRefresh?.finishRefresh(100)
            })
    }

    @SuppressLint("CheckResult")
    private fun refreshMessageState(message: Message, position: Int) {
        // Only unread messages cause a server call; already-read ones are left unchanged.
        if (message.readState == MessageState.UNREAD.code) {
            ApiFactory.msgApi
                .updateSendState(MessageState.READ.code, message.receiverId)
                .compose(Composers.composeWithoutResponse())
                .subscribe(
                    {
                        // A response code of 1 counts as success, and only then is the local row
                        // changed.
                        if (it.code == 1) {
                            KLog.d(localClassName, "更新状态成功")
                            // Updates the item in place and redraws just that row rather than
                            // reloading the list.
                            adapter.data[position]?.readState = MessageState.READ.code
                            adapter.notifyItemChanged(position)
                        }
                    }, {
                    })
        }
    }
}
