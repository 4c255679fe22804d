package com.gg.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.gg.widget.R

/**
 * Dialog around a caller's view, set up through [Builder]: where it sits, whether it spans the
 * screen width, whether it slides up from the bottom and whether back/outside taps close it.
 */
class AlertDialog(context: Context) : Dialog(context, R.style.gg_alert_dialog) {

    class Builder(private val context: Context) {
        private var contentView: View? = null
        private var gravity = Gravity.CENTER
        private var cancelable = true
        private var fromBottom = false
        private var fullWidth = false

        fun setContentView(view: View): Builder {
            contentView = view
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * true puts the dialog at the bottom and slides it in and out.
         */
        fun fromBottom(isAnimation: Boolean): Builder {
            fromBottom = isAnimation
            if (isAnimation) gravity = Gravity.BOTTOM
            return this
        }

        fun fullWidth(): Builder {
            fullWidth = true
            return this
        }

        fun create(): AlertDialog {
            val dialog = AlertDialog(context)
            contentView?.let { dialog.setContentView(it) }
            dialog.setCancelable(cancelable)
            val window = dialog.window!!
            window.setGravity(gravity)
            if (fromBottom) window.setWindowAnimations(R.style.gg_dialog_from_bottom)
            if (fullWidth) {
                window.decorView.setPadding(0, 0, 0, 0)
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
            return dialog
        }
    }
}
