/*
 * Collects a feedback text and a phone number from two text fields and keeps the latest debounced
 * value of each in two fields. A submit click is throttled, then checks both values and sends them
 * through the client web API. initView wires the text streams and the button, and submitFeedBack
 * runs from the click handler once the checks pass, reading phoneNum directly. Every subscription
 * is bound to the activity lifecycle.
 */
package com.x.client.activity

import android.text.InputFilter
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.gg.baselibrary.BaseActivity
import com.gg.utils.statusBarHeight
import com.gg.utils.toast
import com.gg.utils.StatusUtils
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.x.client.R
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.utils.StringUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

@Route(path = "/client/feedback")
class FeedbackActivity : BaseActivity() {

    /**
     * Latest debounced feedback text; it starts empty, so submit is rejected until the user types.
     */
    private var feedbackDetails = ""
    /**
     * Latest debounced phone text; submit needs exactly 11 characters here.
     */
    private var phoneNum = ""

    override fun getLayoutRes() = R.layout.activity_feedback

    override fun initTitle() {
        super.initTitle()
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        DefaultNavigationBar.Builder(this)
            .setMiddleText(getString(R.string.feedback))
            .setStatusBarHeight(statusBarHeight())
            .setLeftIcon(R.drawable.ic_back_black)
            .setLeftClickListener {
                finish()
            }.create()
    }

    override fun initView() {
        // This stream does not skip its initial value, so the counter is filled as soon as it
        // subscribes, e.g. "0/50" for an empty field.
        RxTextView.textChanges(findViewById<EditText>(R.id.editFeedback))
            .debounce(500, TimeUnit.MICROSECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                feedbackDetails = it.toString()
                val lengthTxt = findViewById<TextView>(R.id.lengthPrompt)
                lengthTxt.text = "${it.length}/50"
            }

        // Skips the initial value, so phoneNum stays empty until the user edits the field.
        RxTextView.textChanges(findViewById<EditText>(R.id.editPhone))
            .skipInitialValue()
            .debounce(500, TimeUnit.MICROSECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                phoneNum = it.toString()
            }
        // LengthFilter(50) caps the input at the same 50 shown as the counter's limit, and the
        // emoji filter from StringUtil is applied alongside it.
        val filterPromotion =
            arrayOf(InputFilter.LengthFilter(50), StringUtil.instance.emojiFilter)
        findViewById<EditText>(R.id.editFeedback).filters = filterPromotion

        // throttleFirst lets only the first tap in any one-second window through, so a double tap
        // sends one request.
        RxView.clicks(findViewById<TextView>(R.id.submit))
            .throttleFirst(1, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                // Only the length is checked: "1380013800" (10 characters) is rejected, while any
                // 11 characters pass.
                if (phoneNum.length != 11) {
                    toast("请输入合法的手机号")
                    return@subscribe
                }
                if (TextUtils.isEmpty(feedbackDetails)) {
                    toast("请输入您的建议")
                    return@subscribe
                }
                // Only the feedback text goes through filterCharToNormal; the phone number is sent
                // unchanged.
                val content = StringUtil.instance.filterCharToNormal(feedbackDetails)
                submitFeedBack(content)
            }
    }

    fun submitFeedBack(content: String) {
        // On success the activity closes. The error branch only hides the LoadUtils loader, so the
        // screen stays open with its input and the user can submit again.
        ApiFactory.clientWebApi
            .clientInsertFeedback(content, phoneNum)
            .compose(Composers.handleError())
            .compose(bindToLifecycle())
            .subscribe({
                toast("反馈成功")
                finish()
            }, {
                LoadUtils.hidden()
            })
    }

    override fun initData() {
    }
}
