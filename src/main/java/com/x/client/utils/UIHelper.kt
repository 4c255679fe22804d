/*
 * Fills reusable row views: each function looks up fixed child ids inside the given row and writes
 * text, colors, icons, visibility and click handlers into them. setItem draws a checkable row,
 * setAccessible a display row with subtext, description and an optional right arrow, and
 * setEditableAccessible a row with an input field whose edits reach a listener after a pause. The
 * functions share no state, and each expects the row layout to contain the ids it looks up.
 */
package com.x.client.utils

import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.gg.utils.dip2px
import com.gg.widget.navigationbar.OnTextChangeListener
import com.jakewharton.rxbinding2.widget.RxTextView
import com.x.client.App
import com.x.client.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object UIHelper {
    /**
     * Checked state picks both the title color and whether the state image shows. INVISIBLE keeps
     * the image's space, so the row's layout stays the same in both states.
     */
    fun setItem(view: View, title: String
                , isCheck: Boolean = false, @ColorInt selectTextColor: Int = ContextCompat.getColor(App.instance, R.color.text_orange)
                , @ColorInt unSelectTextColor: Int = ContextCompat.getColor(App.instance, R.color.text_black), @DrawableRes rightImg: Int, action: View.OnClickListener) {
        val textView = view.findViewById<TextView>(R.id.title)
        val imageView = view.findViewById<ImageView>(R.id.stateImg)
        imageView.setImageResource(rightImg)
        textView.text = title
        if (isCheck) {
            textView.setTextColor(selectTextColor)
            imageView.visibility = View.VISIBLE
        } else {
            textView.setTextColor(unSelectTextColor)
            imageView.visibility = View.INVISIBLE
        }
        // This replaces any earlier listener on the row, so calling setItem again on the same view
        // does not stack handlers.
        view.setOnClickListener(action)
    }


    /**
     *
     * @param view 要填充的条目视图
     * @param icon id 为R.id.icon 的图片资源，为-1时不设置
     * @param text id 为com.gg.image.R.id.text 的文本
     * @param subtext id R.id.subtext 的文本
     * @param description id R.id.description 右侧的提示文案
     * @param subColor subtext 的字体颜色，为0时不设置
     * @param descriptionColor 提示描述的颜色，为0时不设置
     * @param showRightImg 是否显示右侧箭头
     * @param onClick 点击回调事件
     * @param onClickListener 点击回调事件，同时传入时覆盖 onClick
     * @param descriptionRightPadding 提示描述的右侧内边距（dp）
     * @param drawable id 为R.id.icon 的图片，不为null时设置
     */
    fun setAccessible(view: View, icon: Int = -1, text: String? = "", subtext: String? = "", description: String? = ""
                      , subColor: Int = 0, descriptionColor: Int = 0, showRightImg: Boolean = true, onClick: (() -> Unit)? = null
                      , onClickListener: View.OnClickListener? = null, descriptionRightPadding: Int = 0,drawable:Drawable?=null) {
        val subtextView = view.findViewById<TextView>(R.id.subtext)
        // A color of 0 means "keep the layout's color", so 0 itself can never be applied as a
        // color.
        if (subColor != 0)
            subtextView.setTextColor(subColor)
        subtextView.text = subtext

        // With -1 the icon is left untouched; this function only shows the icon and never hides
        // it.
        if (icon != -1) {
            val imageView = view.findViewById<ImageView>(R.id.icon)
            imageView.setImageResource(icon)
            imageView.visibility = View.VISIBLE
        }

        // This runs after the resource branch, so when both icon and drawable are given, the
        // drawable is what shows.
        if (drawable != null) {
            val imageView = view.findViewById<ImageView>(R.id.icon)
            imageView.setImageDrawable(drawable)
            imageView.visibility = View.VISIBLE
        }

        view.findViewById<View>(R.id.rightImg).visibility = if (showRightImg) View.VISIBLE else View.INVISIBLE

        val textView = view.findViewById<TextView>(com.gg.image.R.id.text)
        textView.text = text

        val descriptionTextView = view.findViewById<TextView>(R.id.description)
        descriptionTextView.text = description
        // The dp value is converted to pixels here. setPadding also sets left, top and bottom to
        // 0, replacing any padding from the layout; the default 0 clears the right padding too.
        descriptionTextView.setPadding(0, 0, view.context.dip2px(descriptionRightPadding), 0)
        if (descriptionColor != 0)
            descriptionTextView.setTextColor(descriptionColor)

        if (onClick != null)
            view.setOnClickListener {
                onClick()
            }

        // setOnClickListener keeps only the last listener, so when both are passed this one
        // replaces the onClick lambda. When neither is passed, the row's existing listener stays.
        if (onClickListener != null)
            view.setOnClickListener(onClickListener)
    }


    /**
     * 用于展示可编辑的属性的视图
     */
    fun setEditableAccessible(view: View, icon: Int = -1, text: String ="", hint: String = "", editText: String="", description: String="", editColor: Int = 0, descriptionColor: Int = 0, textWatcher: OnTextChangeListener? = null, onClickListener: View.OnClickListener? = null) {

        if (icon != -1) {
            val imageView = view.findViewById<ImageView>(R.id.icon)
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(icon)
        }

        val textView = view.findViewById<TextView>(com.gg.image.R.id.text)
        textView.text = text

        val editView = view.findViewById<EditText>(R.id.input)
        editView.hint = hint
        editView.setText(editText)
        if (editColor != 0)
            editView.setTextColor(editColor)

        // textChanges emits the current text first; skipInitialValue drops it, so the setText call
        // above does not fire the listener. debounce waits for 500 ms without edits, so typing
        // "abc" quickly gives one callback with "abc". observeOn brings that callback back to the
        // main thread.
        if (textWatcher != null)
            RxTextView.textChanges(editView)
                    .skipInitialValue()
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        textWatcher.textChange(it.toString())
                    }

        val descriptionTextView = view.findViewById<TextView>(R.id.description)
        descriptionTextView.text = description
        if (descriptionColor != 0)
            descriptionTextView.setTextColor(descriptionColor)

        // The listener goes on the description text, not on the whole row as in setAccessible.
        if (onClickListener != null)
            descriptionTextView.setOnClickListener(onClickListener)
    }
}
