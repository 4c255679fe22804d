/*
 * Title bar built from the layout title_default. The nested Builder writes each value into one
 * DefaultNavigationParams object, and create passes that object to the bar. applyViews copies the
 * status bar height, icons, texts, title colour and click listeners into the views with matching
 * ids. Each view is set in turn by the params field of the same name, and listeners and the title
 * colour are skipped when unset.
 */
package com.gg.widget.navigationbar

import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.view.View
import android.view.ViewGroup
import com.gg.widget.R

/**
 * Title bar with a left icon, a middle title, and on the right a text or icon (R.id.right_view)
 * with a second text button beside it.
 */
class DefaultNavigationBar(params: Builder.DefaultNavigationParams) : AbsNavigationBar<DefaultNavigationBar.Builder.DefaultNavigationParams>(params) {

    override fun bindLayoutId(): Int {
        return R.layout.title_default
    }

    override fun applyViews() {
        // A statusBarHeight of 0 leaves the spacer at the layout's 0dp.
        if (params.statusBarHeight != 0)
            // The height is used as a raw pixel value, as setStatusBarHeight received it.
            findViewById<View>(R.id.nav_status_bar).layoutParams.height = params.statusBarHeight
        setIcon(R.id.nav_left, params.mLeftIconId)
        setText(R.id.nav_middle, params.mMiddleText)
        // A colour of 0 is skipped, so fully transparent, which is ColorInt 0, cannot be chosen
        // for the title.
        if (params.mMiddleTextColor != 0)
            setTextColor(R.id.nav_middle, params.mMiddleTextColor)
        setText(R.id.nav_right_text, params.mRightText)
        // The right text and right icon are separate views, so setting both fills both.
        setIcon(R.id.nav_right_icon, params.mRightIconId)
        setText(R.id.nav_to_right, params.mToRightText)
        if (params.mLeftClickListener != null)
            setOnClickListener(R.id.nav_left, params.mLeftClickListener)
        if (params.mRightClickListener != null)
            // The right listener goes on R.id.right_view, not on nav_right_text or nav_right_icon,
            // so a tap on either part reaches it.
            setOnClickListener(R.id.right_view, params.mRightClickListener)
        if (params.mToRightClickListener != null)
            setOnClickListener(R.id.nav_to_right, params.mToRightClickListener)
    }

    /**
     * Each setter writes into the single params object and returns this, so calls can be chained
     * before create().
     */
    class Builder : AbsNavigationBar.Builder {

        /**
         * Each constructor assigns this, with or without the parent ViewGroup it was given.
         */
        internal var params: DefaultNavigationParams

        constructor(context: Context) : super(context) {
            params = DefaultNavigationParams(context, null)
        }

        constructor(context: Context, viewGroup: ViewGroup) : super(context, viewGroup) {
            params = DefaultNavigationParams(context, viewGroup)
        }

        fun setMiddleText(text: String): Builder {
            params.mMiddleText = text
            return this
        }

        /**
         * The title colour is a colour value, not a resource id like the icons take.
         */
        fun setMiddleTextColor(@ColorInt color: Int): Builder {
            params.mMiddleTextColor = color
            return this
        }

        /**
         * The value is in pixels, for example the result of statusBarHeight().
         */
        fun setStatusBarHeight(height: Int): Builder {
            params.statusBarHeight = height
            return this
        }

        fun setLeftIcon(@DrawableRes imgId: Int): Builder {
            params.mLeftIconId = imgId
            return this
        }

        fun setLeftClickListener(listener: View.OnClickListener): Builder {
            params.mLeftClickListener = listener
            return this
        }

        fun setRightText(text: String): Builder {
            params.mRightText = text
            return this
        }

        fun setRightIcon(@DrawableRes imgId: Int): Builder {
            params.mRightIconId = imgId
            return this
        }

        fun setRightClickListener(listener: View.OnClickListener): Builder {
            params.mRightClickListener = listener
            return this
        }

        fun setToRightText(text: String): Builder {
            params.mToRightText = text
            return this
        }

        fun setToRightClickListener(listener: View.OnClickListener): Builder {
            params.mToRightClickListener = listener
            return this
        }

        override fun create(): DefaultNavigationBar {
            // The bar receives the builder's own params object, not a copy.
            return DefaultNavigationBar(params)
        }

        /**
         * A zero or null field means "not set"; applyViews leaves that view hidden or as the
         * layout has it.
         */
        class DefaultNavigationParams(context: Context, parent: ViewGroup?) : AbsNavigationParams(context, parent) {
            var mMiddleText: String? = null
            var mMiddleTextColor: Int = 0
            var statusBarHeight: Int = 0
            var mLeftIconId: Int = 0
            var mRightText: String? = null
            var mRightIconId: Int = 0
            var mToRightText: String? = null
            var mLeftClickListener: View.OnClickListener? = null
            var mRightClickListener: View.OnClickListener? = null
            var mToRightClickListener: View.OnClickListener? = null
        }
    }
}
