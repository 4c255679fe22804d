/*
 * Runs a car search screen: text typed in the navigation bar switches the view from saved search
 * history to a paged list of suggestions fetched from the web API. Each non-blank change of text
 * restarts paging at page 1, and scrolling to the end of the list asks for the next page with the
 * same keyword. Tapping a history tag, tapping a suggestion or submitting from the keyboard all
 * end in search. search moves the key to the front of the history, saves at most three entries as
 * JSON in a preference, sends the key on the "search" channel and closes the screen. The two views
 * share their visibility switching through updateUI.
 */
package com.x.client.activity.buyCar

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melberix.ewalker.adapter.buyCar.CarSearchAdapter
import com.melberix.ewalker.adapter.buyCar.KeyWordSearchAdapter
import com.gg.baselibrary.BaseActivity
import com.gg.utils.DelegatesExt
import com.gg.utils.GsonUtil
import com.gg.utils.StatusUtils
import com.gg.utils.statusBarHeight
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.OnTextChangeListener
import com.gg.widget.navigationbar.SearchNavigationBar
import com.lorsalix.apollo.core.Apollo
import com.socks.library.KLog
import com.x.client.R
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.utils.AppConstant
import kotlinx.android.synthetic.main.activity_search_car.*
import kotlin.math.min

@Route(path = "/app/buyCar/searchCar")
class SearchCarActivity : BaseActivity() {
    private var searchBar: SearchNavigationBar? = null
    /**
     * Page last requested. It is reset to 1 on a refresh, raised by one before each load-more and
     * lowered again if that load-more fails.
     */
    private var pageNo = 1
    private val historyAdapter : CarSearchAdapter by lazy {
        CarSearchAdapter(layoutInflater) }
    private val searchAdapter : KeyWordSearchAdapter by lazy {
        KeyWordSearchAdapter()
    }
    /**
     * JSON array of saved keys, stored under the preference "car_search_history". An empty string
     * means no history, so initData starts with an empty list instead of parsing it.
     */
    private var searchHistory: String by DelegatesExt.preference(this,
        "car_search_history", "")
    private var keyWord = ""
    override fun initTitle() {
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        searchBar= SearchNavigationBar.Builder(this)
            .setHint(getString(R.string.hint_search_car))
            .setLeftIcon(R.drawable.ic_back_black)
            .setStatusBarHeight(statusBarHeight())
            .setEditActionListener(TextView.OnEditorActionListener{ v, actionId, event ->
                when {
                    actionId == EditorInfo.IME_ACTION_SEARCH -> {
                        search(v.text.toString())
                        true
                    }
                    // A hardware Enter key sends a down event and then an up event. Searching only
                    // on ACTION_UP runs the search once, and returning true for both events
                    // consumes the pair.
                    event?.keyCode == KeyEvent.KEYCODE_ENTER -> {
                        if (event.action == KeyEvent.ACTION_UP) {
                            search(v.text.toString())
                        }
                        true
                    }
                    else -> false
                }
            } )
            .setTextChange(OnTextChangeListener { searchKey->
                updateUI(searchKey)
                // keyWord keeps the last non-blank text. Clearing the field requests nothing, so
                // the history stays shown.
                if (null != searchKey&&!searchKey.isBlank()) {
                    keyWord = searchKey
                    doGetSuggest(keyWord, true)
                }
            })
            .setLeftClickListener(View.OnClickListener {onBackPressed() })
            .create()
    }

    override fun initView(){
        // No text has been typed yet, so the history is shown and the suggestion list is hidden.
        updateUI(null)

    }
    override fun getLayoutRes(): Int =
        R.layout.activity_search_car

    override fun initData() {
        val list = if(TextUtils.isEmpty(searchHistory)) ArrayList<String>() else  GsonUtil.jsonToList(searchHistory, String::class.java)
        history_layout.adapter = historyAdapter
        historyAdapter.setNewData(list)
        history_layout.setOnTagClickListener{ _, i, _ ->
            KLog.d("++", "点击了" + historyAdapter.getTagDatas()[i])
            search(historyAdapter.getTagDatas()[i]!!)
            true
        }
        // Storing "" makes the next launch start with an empty history as well.
        clearHistory.setOnClickListener {
            historyAdapter.clearData()
            searchHistory = ""
        }
        initSearchRecyclerView()
    }

    private fun initSearchRecyclerView() {
        search_recycle_view.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@SearchCarActivity,R.drawable.divider_ll_grey_h)!!)
        })
        search_recycle_view.adapter = searchAdapter
        searchAdapter.setEnableLoadMore(true)
        // Load-more pages use keyWord, the last non-blank text, so they continue the query the
        // list was built from.
        searchAdapter.setOnLoadMoreListener({ doGetSuggest(keyWord, false)}, search_recycle_view)
        searchAdapter.setOnItemClickListener{_ ,_,position :Int->
            val key = searchAdapter.data[position]
            search(key)
        }
        // When a drag starts over the suggestions and the keyboard is active for the edit field,
        // the keyboard is hidden and focus moves to the list. Returning false lets the list still
        // scroll.
        search_recycle_view.setOnTouchListener{ view, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                //收起键盘
                val editText = searchBar?.mParentView?.findViewById<EditText>(R.id.edit) as View
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive(editText)) {
                    imm.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    view.isFocusable = true
                    view.isFocusableInTouchMode = true
                    view.requestFocus() //获取焦点 光标出现
                }
            }
            false
        }
    }

    private fun updateUI(searchKey: String?) {
        if (null == searchKey ||searchKey.isBlank() ) {
            search_history_layout.visibility = View.VISIBLE
            search_recycle_view.visibility = View.GONE
        } else {
            search_history_layout.visibility = View.GONE
            search_recycle_view.visibility = View.VISIBLE
        }
    }

    /**
     * Paging example: typing "a" requests page 1, and a load-more requests page 2. If the next
     * load-more for page 3 fails, pageNo drops back to 2, so the retry asks for page 3 again.
     */
    @SuppressLint("CheckResult")
    private fun doGetSuggest(searchKey :String,isRefresh :Boolean){
        if(!isRefresh){
            pageNo++
        }else{
            pageNo =1
        }

        ApiFactory.clientWebApi.getSearchSuggest(searchKey,pageNo)
            .compose(Composers.handleError())
            .compose(bindToLifecycle())
            .subscribe ({ t: java.util.ArrayList<String>? ->
                updateUI(searchKey)
                LoadUtils.hidden()
                if(isRefresh){
                    searchAdapter.setNewData(t)
                }else{
                    searchAdapter.addData(t!!)
                }
                // A page shorter than AppConstant.PageSize is taken as the last one, so load-more
                // is ended. A full page leaves load-more enabled.
                if (t!!.size < AppConstant.PageSize) {
                    searchAdapter.loadMoreEnd(true)
                } else {
                    searchAdapter.loadMoreComplete()
                }
            },{
                // Only a failed load-more changes the paging. A failed refresh keeps the list that
                // is already shown.
                if(!isRefresh){
                    pageNo--
                    searchAdapter.loadMoreFail()
                }
                LoadUtils.hidden()
            })
    }

    private fun search(key: String){
        // Removing the key before inserting it keeps the history free of duplicates. With [b, c,
        // d], searching "c" gives [c, b, d]. Searching "e" then gives [e, c, b, d] in the adapter,
        // but only [e, c, b] is saved.
        if (historyAdapter.tagDatas.contains(key)) {
            historyAdapter.tagDatas.remove(key)
        }
        historyAdapter.addData(0, key)
        searchHistory = GsonUtil.toJson(historyAdapter.tagDatas.subList(0, min(3, historyAdapter.tagDatas.size)))
        // The key is sent before finish, so whatever listens on "search" receives it as this
        // screen closes.
        Apollo.emit("search",key)
        finish()
    }
}
