/*
 * A dialog whose content is inflated from R.layout.load_dialog, with an optional message line.
 * Both constructors run init, which caches the root layout and text view and makes the dialog
 * non-cancelable by default. The setText overloads then show the message, or hide the label when
 * the text is empty.
 */
package com.gg.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class LoadingDialog : Dialog {

    private var parentLayout: LinearLayout? = null
    private var loadingText: TextView? = null

    /**
     * With no theme given, R.style.load_dialog is used.
     */
    constructor(context: Context?) : super(context, R.style.load_dialog) {
        init(context)

    }

    constructor(context: Context?, theme: Int) : super(context, theme) {
       init(context)
    }

    private fun init(context: Context?) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.load_dialog, null))
        parentLayout = findViewById<View>(R.id.dialog_view) as LinearLayout
        loadingText = findViewById<View>(R.id.text) as TextView
        setCancelable(false)
    }

    /**
     * 释放提示文字控件的引用
     */
    fun setTextViewNull() {
        // After this, either setText call throws NullPointerException at the !! access, so call it
        // only once the dialog is finished, as LoadUtils.hidden does after dismiss.
        loadingText = null
    }

    /**
     * 传入提示及背景色
     *
     * @param text 提示文字
     * @param color 背景色
     */
    fun setText(text: String, color: Int) {
        // Empty text hides the label and leaves the background color unchanged.
        if (!TextUtils.isEmpty(text)) {
            parentLayout!!.setBackgroundColor(color)
            loadingText!!.text = text
            loadingText!!.visibility = View.VISIBLE
        } else {
            loadingText!!.visibility = View.GONE
        }
    }


    /**
     * 传入提示
     *
     * @param text 提示文字
     */
    fun setText(text: String) {
        if (!TextUtils.isEmpty(text)) {
            loadingText!!.text = text
            loadingText!!.visibility = View.VISIBLE
        } else {
            loadingText!!.visibility = View.GONE
        }
    }

}
