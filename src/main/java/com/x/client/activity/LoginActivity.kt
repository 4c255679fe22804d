/*
 * Shows a login dialog where the user enters a phone number and a six-digit code, then logs in
 * against the client web API. Text changes in the two fields are combined to toggle the get-code
 * button, the clear icon and the login button. A successful code request starts a 60-step
 * countdown that keeps the get-code button disabled; canTouch tells the text handler not to
 * re-enable it meanwhile. A successful login stores the user, refreshes push tags, emits
 * "updateUser" and finishes the activity.
 */
package com.x.client.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.utils.AppManager
import com.gg.utils.StatusUtils
import com.gg.utils.Utils
import com.gg.utils.isPhoneNum
import com.gg.utils.toast
import com.gg.widget.LoadUtils
import com.gg.widget.dialog.AlertDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorsalix.apollo.core.Apollo
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.x.client.App
import com.x.client.R
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.utils.JPushUtils
import com.x.client.utils.StringUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import java.util.ArrayList
import java.util.concurrent.TimeUnit

@Route(path = "/client/login")
class LoginActivity : RxAppCompatActivity() {
    private lateinit var loginDialog: AlertDialog
    /**
     * True only while the code countdown runs; the length-11 branch of the text handler checks it
     * so typing cannot re-enable getCode mid-countdown.
     */
    var canTouch = false
    private val loginDialogView: View by lazy {
        layoutInflater.inflate(R.layout.dialog_login, null)
    }
    /**
     * Mirrors the current text of editPhone and editPassword; written by the combineLatest handler
     * and read by the click handlers at click time.
     */
    var phone = ""
    var code = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppManager.attach(this)
        initTitle()
        // The dialog is not cancelable, so the close view (or finishing the activity) is the only
        // way out.
        loginDialog = AlertDialog.Builder(this).setContentView(loginDialogView).setGravity(Gravity.CENTER).setCancelable(false).create()
        // The views live in the dialog's layout, not the activity's, so they are looked up on
        // loginDialogView; this must happen before initView, which subscribes to all of them.
        if (!::editPhone.isInitialized) {
            editPhone = loginDialogView.findViewById(R.id.editPhone)
        }
        if (!::editPassword.isInitialized) {
            editPassword = loginDialogView.findViewById(R.id.editPassword)
        }
        if (!::close.isInitialized) {
            close = loginDialogView.findViewById<View>(R.id.close)
        }
        if (!::login.isInitialized) {
            login = loginDialogView.findViewById(R.id.login)
        }
        if (!::loginWithRegister.isInitialized) {
            loginWithRegister = loginDialogView.findViewById(R.id.loginWithRegister)
        }
        if (!::getCode.isInitialized) {
            getCode = loginDialogView.findViewById(R.id.getCode)
        }
        if (!::clearEdit.isInitialized) {
            clearEdit = loginDialogView.findViewById(R.id.clearEdit)
        }
        initView()
        loginDialog.show()

    }

    fun initTitle() {
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
    }

    private lateinit var editPhone: EditText
    private lateinit var editPassword: EditText
    private lateinit var close: View
    private lateinit var login: TextView
    private lateinit var loginWithRegister: TextView
    private lateinit var getCode: TextView
    private lateinit var clearEdit: View

    /**
     * Number of one-second ticks in the countdown; interval emits 0 to 59, so the label runs from
     * 60 down to 1.
     */
    val MAX_COUNT_TIME = 60L
    fun initView() {
        // Clicks are throttled to one per second, and nothing is requested unless phone passes
        // isPhoneNum.
        RxView.clicks(getCode).throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe { _ ->
                    if (phone.isPhoneNum()) {
                        LoadUtils.show(AppManager.currentActivity())
                        ApiFactory.clientWebApi.getLoginValidCode(phone).compose(Composers.composeWithoutResponse()).subscribe({
                            LoadUtils.hidden()
                            toast(it.msg)
                            // Only a response code of 1 starts the countdown; any other code just
                            // shows its message.
                            if (it.code == 1) {
                                getCode.isEnabled = false
                                getCode.setTextColor(ContextCompat.getColor(AppManager.currentActivity(), R.color.main_grey4))
                                canTouch = true
                                // Bound to DESTROY so the ticker stops with the activity instead
                                // of touching views after it is gone.
                                Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(MAX_COUNT_TIME).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(object : Observer<Long> {
                                    // After the last tick, reset the label, clear canTouch and
                                    // re-enable the button in orange.
                                    override fun onComplete() {
                                        with(getCode) {
                                            text = "重新获取"
                                            canTouch = false
                                            isEnabled = true
                                            setTextColor(ContextCompat.getColor(AppManager.currentActivity(), R.color.text_orange))
                                        }
                                    }

                                    override fun onSubscribe(d: Disposable) {
                                    }

                                    override fun onNext(t: Long) {
                                        // For example t = 0 shows "（60’）" and t = 59 shows "（1’）".
                                        getCode.text = "（${MAX_COUNT_TIME - t}’）"
                                    }

                                    override fun onError(e: Throwable) {
                                    }

                                })
                            }
                        }, {
                            LoadUtils.hidden()
                            AppManager.currentActivity().toast("获取验证码失败")
                        })
                    }
                }
        // Runs once both fields have emitted, then on every edit of either field, refreshing phone
        // and code before the branches below.
        Observables.combineLatest(RxTextView.textChanges(editPhone), RxTextView.textChanges(editPassword)) { temp_phone, temp_code ->
            phone = temp_phone.toString()
            code = temp_code.toString()
            when (phone.length) {
                // Empty input also hides the clear icon; an empty field after the clear action
                // lands here.
                0 -> {
                    clearEdit.visibility = View.INVISIBLE
                    getCode.visibility = View.GONE
                }
                in 0..10 -> getCode.visibility = View.GONE
                // Exactly 11 digits shows the button even when the format check fails; that case
                // only gets a toast, and the click handler's own isPhoneNum check blocks the
                // request.
                11 -> {
                    if (!phone.isPhoneNum()) {
                        App.instance.toast("手机号格式不正确")
                    }
                    getCode.visibility = View.VISIBLE
                    clearEdit.visibility = View.VISIBLE
                    if (!canTouch) {
                        getCode.setTextColor(ContextCompat.getColor(AppManager.currentActivity(), R.color.text_orange))
                        getCode.isEnabled = true
                    }
                }
                else -> {
                    clearEdit.visibility = View.VISIBLE
                    getCode.setTextColor(ContextCompat.getColor(AppManager.currentActivity(), R.color.main_grey4))
                    getCode.isEnabled = false
                }
            }
            checkLoginButtonColor()
        }.compose(bindToLifecycle()).subscribe {
            // Uses the phone and code values current at click time; the button is enabled only
            // when checkLoginButtonColor approves them.
            RxView.clicks(login).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).subscribe {
                LoadUtils.show(AppManager.currentActivity())
                ApiFactory.clientWebApi.login(phone, code).compose(Composers.handleError()).subscribe({
                    // Order matters: the user is stored before push tags are set and before
                    // "updateUser" is emitted, so listeners see the new user.
                    App.instance.setUser(it)
                    JPushUtils.resume(this)
                    JPushUtils.setTags(this)
                    toast("登录成功")
                    LoadUtils.hidden()
                    Apollo.emit("updateUser")
                    finish()
                }, {
                    // Errors go through Composers.handleError; here only the loading view is
                    // hidden, and the dialog stays open for another try.
                    LoadUtils.hidden()
                })
            }
        }
        RxView.clicks(close).throttleFirst(1, TimeUnit.SECONDS).compose(bindToLifecycle()).subscribe { finish() }
        // debounce runs on a background scheduler, so observeOn switches back to the main thread
        // before setText; clearing the text re-enters the length-0 branch above.
        RxView.clicks(clearEdit).throttleFirst(500, TimeUnit.MILLISECONDS).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { editPhone.setText("") }
        // Added in the same order as the titles passed below: webSpan opens useProtocol and
        // webSpan2 opens privacyPolicy.
        spanList.add(webSpan)
        spanList.add(webSpan2)
        StringUtil.instance.setTextSpannableString(loginWithRegister, "登录即视为同意", arrayOf(useProtocol, privacyPolicy), "&", spanList, ContextCompat.getColor(this, R.color.text_orange))
    }

    /**
     * Login needs a valid phone, a code of exactly 6 characters and isChecked; otherwise the
     * button is disabled and drawn grey.
     */
    private fun checkLoginButtonColor() {
        if (phone.isPhoneNum() && code.length == 6 && isChecked) {
            login.isEnabled = true
            login.background = ContextCompat.getDrawable(AppManager.currentActivity(), R.drawable.bg_login_orange)
        } else {
            login.isEnabled = false
            login.background = ContextCompat.getDrawable(AppManager.currentActivity(), R.drawable.bg_text_login_grey)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.detach(this)
        // Guarded because onDestroy could run before onCreate assigned the dialog; dismissing
        // avoids leaking its window.
        if (::loginDialog.isInitialized) {
            loginDialog.dismiss()
        }
    }

    private var spanList = ArrayList<CharacterStyle>()
    private var useProtocol = "《用户使用协议》"
    private var privacyPolicy = "《隐私协议》"
    /**
     * Starts true and is read by checkLoginButtonColor.
     */
    private var isChecked = true

    /**
     * Opens the user-agreement page through the "/client/web" route, passing the title and the
     * page file name.
     */
    private val webSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Utils.isFastClick gates navigation, so repeated taps do not open several pages.
            if (Utils.isFastClick()) {
                ARouter.getInstance().build("/client/web").withString("webTitle", useProtocol).withString("webUrl", "userProtocol.html").navigation()
            }
        }

        // Removes the default link underline; the orange colour comes from the colour passed to
        // setTextSpannableString.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
    /**
     * Same as webSpan but for the privacy-policy title and page.
     */
    private val webSpan2 = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (Utils.isFastClick()) {
                ARouter.getInstance().build("/client/web").withString("webTitle", privacyPolicy).withString("webUrl", "privacyPolicy.html").navigation()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
