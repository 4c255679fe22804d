/*
 * Inflates the layout from bindLayoutId() into a parent view group, inserts it as the parent's
 * first child, then calls applyViews(), all during construction. Without a parent from the
 * builder, the first child of the Activity window's decor view is used. Builder just holds the
 * context and optional parent for create(). The setters look views up inside the inflated bar.
 */
package com.gg.widget.navigationbar

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

abstract class AbsNavigationBar<P: AbsNavigationBar.Builder.AbsNavigationParams>(val params: P): INavigationBar {

    var mParentView: View? = null

    /**
     * Runs inside the base constructor, so subclass property initializers have not run yet when
     * bindLayoutId() and applyViews() are called.
     */
    init {
        createAndBindView()
    }

    private fun createAndBindView(){
        if (params.mParent == null) {
            // Requires the context to be an Activity whenever no parent was given.
            val window = (params.mContext as Activity).window
            val decorView = window.decorView as ViewGroup
            params.mParent = decorView.getChildAt(0) as ViewGroup
        }

        params.mParent ?: return
        // With false, the parent's layout params still apply and the addView below does the
        // attaching.
        mParentView = LayoutInflater.from(params.mContext).inflate(bindLayoutId(), params.mParent, false)

        params.mParent!!.addView(mParentView, 0)

        applyViews()
    }

    open abstract class Builder{
        var P: AbsNavigationParams
        constructor(context: Context,parent: ViewGroup){
            P = AbsNavigationParams(context,parent)
        }
        constructor(context: Context){
            P = AbsNavigationParams(context,null)
        }
        abstract fun create(): AbsNavigationBar<*>

        open class AbsNavigationParams(mContext: Context,mParent: ViewGroup?) {
            var mContext: Context = mContext
            var mParent: ViewGroup? = mParent
        }
    }

    fun setText(viewId: Int, text: String?) {
        val textView: TextView = findViewById(viewId)
        // Null and empty text both hide the view.
        if (TextUtils.isEmpty(text)) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }

    fun setTextColor(viewId: Int, color: Int) {
        val textView: TextView = findViewById(viewId)
        textView.setTextColor(color)
    }

    fun setIcon(viewId: Int, iconId: Int) {
        val imageView: ImageView = findViewById(viewId)
        // Icon id 0 means no icon and hides the image.
        if (iconId != 0) {
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(iconId)
        } else {
            imageView.visibility = View.GONE
        }
    }

    /**
     * 设置控件是否显示
     *
     * @param isShow 为 true 时显示，否则隐藏
     */
    fun setGone(viewId: Int, isShow: Boolean?) {
        val view: View = findViewById(viewId)

        view.visibility = if (isShow == true)View.VISIBLE else View.GONE
    }

    /**
     * 控件点击监听器
     *
     * @param listener
     */
    fun setOnClickListener(viewId: Int, listener: View.OnClickListener?) {
        findViewById<View>(viewId).setOnClickListener(listener)
    }

    /**
     * 控件点击事件，1 秒内只响应第一次点击
     *
     * @param click
     */
    fun setClick(viewId: Int, click: () -> Unit) {
        // Only the first click in each one-second window reaches click.
        RxView.clicks(findViewById<View>(viewId)).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe{click()}
    }

    /**
     * Unchecked cast: a wrong T fails where the result is used; mParentView must be non-null here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T: View> findViewById(viewId: Int): T {
        return mParentView!!.findViewById<View>(viewId) as T
    }

}
