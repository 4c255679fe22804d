/*
 * Shows a full-screen, three-page horizontal image guide with page dots and a start button that
 * appears on the last page. A RecyclerView with a PagerSnapHelper makes the images page one at a
 * time. A scroll listener records the first visible position in mCurrentPage, and changeIndicator
 * redraws the dots and toggles the button from that value. The start button sets
 * App.instance.firstOpen to true, opens MainActivity and finishes this screen. Pressing back twice
 * within two seconds finishes all activities.
 */
package com.x.client.activity

import android.content.Intent
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.baselibrary.BaseActivity
import com.gg.image.config.GlideApp
import com.gg.utils.AppManager
import com.gg.utils.toast
import com.jakewharton.rxbinding2.view.RxView
import com.x.client.App
import com.x.client.R
import kotlinx.android.synthetic.main.activity_guide.*

import java.util.concurrent.TimeUnit

class GuideActivity : BaseActivity() {

    override fun getLayoutRes(): Int = com.x.client.R.layout.activity_guide

    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always shows
     * it.
     */
    private var mExitTime: Long = 0
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private val VALUE_EXIT_TIME: Long = 2000
    /**
     * Index of the page currently shown, starting at the first image.
     */
    private var mCurrentPage: Int = 0

    override fun initView() {
        hideBottomUIMenu()
        val mManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = mManager
        recyclerView.adapter = GuideAdapter()
        // Snaps each fling or drag to a single full-width item, so the list behaves like pages.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // Checked on every scroll state change, but the dots are redrawn only when the
                // page really changed, e.g. swiping from page 0 to 1 makes
                // findFirstVisibleItemPosition return 1, which differs from 0.
                if (mCurrentPage != mManager.findFirstVisibleItemPosition()) {
                    mCurrentPage = mManager.findFirstVisibleItemPosition()
                    changeIndicator()
                }
            }
        })

        // Throttled to one click per second so a double tap cannot start MainActivity twice.
        RxView.clicks(clickNow).throttleFirst(1, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                App.instance.firstOpen = true
                val toMain = Intent(this, MainActivity::class.java)
                startActivity(toMain)
                finish()
            }
    }

    fun changeIndicator() {
        // All three dots are reset first, so exactly one is highlighted after the when block;
        // clickNow is shown only for index 2, the last of the three images.
        img_page1.setImageResource(R.drawable.img_oval_default)
        img_page2.setImageResource(R.drawable.img_oval_default)
        img_page3.setImageResource(R.drawable.img_oval_default)
        when (mCurrentPage) {
            0 -> {
                img_page1.setImageResource(R.drawable.img_oval_choose)
                clickNow.visibility = View.GONE
            }
            1 -> {
                img_page2.setImageResource(R.drawable.img_oval_choose)
                clickNow.visibility = View.GONE
            }
            2 -> {
                img_page3.setImageResource(R.drawable.img_oval_choose)
                clickNow.visibility = View.VISIBLE
            }
        }
    }

    override fun initArguments() {
    }

    override fun initData() {
    }

    /**
     * The three default drawable ids set the page count, which must match the three dots and the
     * cases handled in changeIndicator.
     */
    private class GuideAdapter(data: List<Int> = listOf(
        R.drawable.guide1,
        R.drawable.guide2,
        R.drawable.guide3
    )) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.image, data
        ) {
        override fun convert(helper: BaseViewHolder?, item: Int?) {
            // The cast requires the root view of R.layout.image to be an ImageView.
            GlideApp.with(mContext).load(item).into(helper?.itemView as ImageView)
        }
    }

    override fun onBackPressed() {
        // Example: the first press at t=5000 with mExitTime 0 gives a difference above 2000, so it
        // toasts and stores 5000; a press at 6500 gives 1500 and finishes every activity.
        if (System.currentTimeMillis() - mExitTime > VALUE_EXIT_TIME) {
            toast(com.x.client.R.string.exit_toast)
            mExitTime = System.currentTimeMillis()
        } else {
            AppManager.finishAllActivity()
        }
    }

    fun hideBottomUIMenu() {
        val window = window
        val decorView = window.decorView
        // API 12 to 18 can only hide the navigation bar. From API 19 the sticky immersive flags
        // also hide the status bar, and the bars come back briefly after a swipe, then hide again.
        // On HONEYCOMB and below nothing is changed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val v = this.window.decorView
            v.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            decorView.systemUiVisibility = uiOptions
        }
    }

    override fun initTitle() {
    }
}
