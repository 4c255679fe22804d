/*
 * Builds a search title bar from settings gathered by a fluent Builder. Each setter writes into
 * one SearchNavigationParams object, and create() passes that same object to SearchNavigationBar.
 * When applyViews runs, it copies those settings onto the views of the title_search layout: the
 * back button, the EditText and an optional status bar strip. It then starts three Rx
 * subscriptions on the main thread: a debounced text-change report, a debounced hook-up of the
 * editor action listener, and a throttled clear button.
 */
package com.gg.widget.navigationbar

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.ColorInt
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.gg.utils.UpperCaseTransform
import com.gg.widget.R
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * The generic argument ties AbsNavigationBar to this bar's own params type, so params here is
 * typed as SearchNavigationParams.
 */
class SearchNavigationBar(params:Builder.SearchNavigationParams) : AbsNavigationBar<SearchNavigationBar.Builder.SearchNavigationParams>(params) {



    /**
     * CheckResult 表示 该方法里的Rx订阅返回值未做处理
     */
    @SuppressLint("CheckResult")
    override fun applyViews() {
        // The back button gets a click listener only when one was supplied.
        if (params.mLeftClickListener != null) {
            setOnClickListener(R.id.back, params.mLeftClickListener)
        }

        var clear: View = findViewById(R.id.clear)
        var edit = findViewById<EditText>(R.id.edit)
        edit.hint = params.hint
        setIcon(R.id.back, params.mLeftIconId)
        // A transformation method changes only how the text is shown, so the text read back from
        // the field keeps the case the user typed.
        if (params.upperType)
            edit.transformationMethod = UpperCaseTransform()
        // The configured input type flags, or the multi-line flag when none were set. It goes
        // before the digits, as setting it replaces the key listener.
        edit.inputType = if (params.inputType.isEmpty()) InputType.TYPE_TEXT_FLAG_MULTI_LINE else params.inputType.reduce { a, b -> a or b }
        // Null, empty or whitespace-only digits keep the key listener set by inputType; otherwise
        // only the listed characters can be typed.
        if (!params.digits.isNullOrBlank())
            edit.keyListener = DigitsKeyListener.getInstance(params.digits)
        // Zero means no length limit. Assigning filters replaces every earlier filter, so a value
        // of 11 leaves a single filter that caps input at 11 characters.
        if (params.maxLength != 0)
            edit.filters = arrayOf(InputFilter.LengthFilter(params.maxLength))
        // The status bar strip is resized only for a nonzero height. A color of 0 keeps the
        // layout's own background, so a fully transparent color cannot be set this way.
        if (params.statusBarHeight != 0){
            val statusBar = findViewById<View>(R.id.statusBar)
            if (params.statusBarColor!=0)
                statusBar.setBackgroundColor(params.statusBarColor)
            statusBar.layoutParams.height = params.statusBarHeight
        }

        // textChanges also emits the current text as soon as it subscribes. Debounce forwards only
        // text that has stayed unchanged for 500 ms. It delivers on a background scheduler, so
        // observeOn brings the callback back to the main thread.
        RxTextView.textChanges(edit)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Consumer<CharSequence>{
                    override fun accept(t: CharSequence) {
                        if (params.onTextChangeListener != null) {
                            // With outLength 3, "ab" is reported as null and "abc" as "abc". With
                            // the default of 0, every text is passed on, including an empty one.
                            if (t.length >= params.outLength) {
                                params.onTextChangeListener?.textChange(t.toString())
                            } else
                                params.onTextChangeListener?.textChange(null)
                        }
                    }
                })
        // The editor action listener is attached only after non-blank text has settled for one
        // second. It is not removed when the text later becomes blank.
        RxTextView.textChanges(edit)
                .debounce(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Consumer<CharSequence>{
                    override fun accept(t: CharSequence) {
                        if (params.onEditorActionListener != null) {
                            if (!t.isBlank())
                                edit.setOnEditorActionListener(params.onEditorActionListener)
                        }
                    }

                })
        // throttleFirst lets the first tap through and drops taps within the next second. Clearing
        // the text also fires the 500 ms pipeline, which then reports an empty string or null
        // depending on outLength.
        RxView.clicks(clear)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Consumer<Any>{
                    override fun accept(t: Any?) {
                        edit.setText("")
                    }
                })
    }

    override fun bindLayoutId(): Int {
        return R.layout.title_search
    }

    /**
     * One constructor builds params with no parent ViewGroup and the other with the given
     * ViewGroup. Each setter returns the Builder so calls can be chained.
     */
    class Builder : AbsNavigationBar.Builder {

        internal var params: SearchNavigationParams

        constructor(context: Context) : super(context) {
            params = SearchNavigationParams(context, null)
        }

        constructor(context: Context, viewGroup: ViewGroup) : super(context, viewGroup) {
            params = SearchNavigationParams(context, viewGroup)
        }

        fun setHint(string: String): Builder {
            params.hint = string
            return this
        }


        fun setClickListener(viewId: Int, listener: View.OnClickListener): Builder {
            params.mViewId = viewId
            params.mClickListener = listener
            return this
        }

        fun setLeftText(text: String): Builder {
            params.mLeftText = text
            return this
        }

        fun setRightText(text: String): Builder {
            params.mRightText = text
            return this
        }

        fun setLeftIcon(imgId: Int): Builder {
            params.mLeftIconId = imgId
            return this
        }

        /**
         * The flags are OR-ed together in applyViews. For example, TYPE_CLASS_TEXT with
         * TYPE_TEXT_FLAG_CAP_CHARACTERS gives one combined input type.
         */
        fun setInputType(type: IntArray): Builder {
            params.inputType = type
            return this
        }

        fun setMaxLength(length: Int): Builder {
            params.maxLength = length
            return this
        }

        fun setTextChange(onTextChangeListener: OnTextChangeListener): Builder {
            params.onTextChangeListener = onTextChangeListener
            return this
        }

        fun setEditActionListener(onEditActionListener: TextView.OnEditorActionListener): Builder {
            params.onEditorActionListener = onEditActionListener
            return this
        }

        fun setLeftClickListener(listener: View.OnClickListener): Builder {
            params.mLeftClickListener = listener
            return this
        }

        fun setMiddleClickListener(listener: View.OnClickListener): Builder {
            params.mMiddleClickListener = listener
            return this
        }

        fun setRightClickListener(listener: View.OnClickListener): Builder {
            params.mRightClickListener = listener
            return this
        }

        fun setUpper(type: Boolean): Builder {
            params.upperType = type
            return this
        }

        fun setDigits(string: String): Builder {
            params.digits = string
            return this
        }

        /**
         * Sets the minimum text length passed to OnTextChangeListener; shorter text is reported as
         * null.
         */
        fun setOutLength(length: Int): Builder {
            params.outLength = length
            return this
        }

        /**
         * The value becomes the strip's layout height, so it is in pixels.
         */
        fun setStatusBarHeight(height:Int):Builder {
            params.statusBarHeight = height
            return this
        }

        fun setStatusBarColor(@ColorInt color: Int):Builder {
            params.statusBarColor = color
            return this
        }

        override fun create(): SearchNavigationBar {
            return SearchNavigationBar(params)
        }

        /**
         * Plain holder of settings. A zero, null or empty default means the setting was not given,
         * and applyViews skips it or uses its fallback.
         */
        class SearchNavigationParams : AbsNavigationParams {

            var mText: String?=null
            var mViewId: Int = 0
            var mClickListener: View.OnClickListener?= null

            var mLeftText: String?= null
            var mMiddleIconId: Int = 0
            var mRightText: String?= null

            var mLeftIconId: Int = 0

            var mRightIconId: Int = 0

            var hint: String?= null
            var inputType: IntArray = intArrayOf()
            var maxLength: Int=0
            var outLength: Int=0
            var upperType: Boolean = false
            var digits: String?= null
            var onTextChangeListener: OnTextChangeListener?= null
            var onEditorActionListener: TextView.OnEditorActionListener?= null
            var mLeftClickListener: View.OnClickListener?= null
            var mMiddleClickListener: View.OnClickListener?= null
            var mRightClickListener: View.OnClickListener?= null
            var statusBarHeight: Int = 0
            var statusBarColor: Int = 0
            constructor(context: Context, parent: ViewGroup?) : super(context, parent)

        }
    }
}
