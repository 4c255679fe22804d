/*
 * Keeps at most one loading dialog on screen through a single static reference. Each show call
 * first removes any earlier dialog via hidden, then builds a new LoadingDialog on the given
 * Activity. hidden dismisses the dialog and clears the reference, and a cancel also runs hidden.
 * Exceptions are caught and printed, so a failed show leaves no dialog.
 */
package com.gg.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log

object LoadUtils {


    /**
     * The dialog is bound to an Activity but held statically, so hidden should run before that
     * Activity ends.
     */
    @SuppressLint("StaticFieldLeak")
    private var loadingDialog: LoadingDialog? = null


    /**
     * 打开本地加载dialog
     */
    fun show(context: Context) {
        try {
            if (loadingDialog != null) {
                hidden()
            }
            // A non-Activity context throws ClassCastException here, which the catch prints, so
            // nothing is shown.
            if ((context as Activity).isDestroyed) {
                return
            }
            loadingDialog = LoadingDialog(context)
            loadingDialog?.setCancelable(true)
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setOnCancelListener { hidden() }
            loadingDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 打开本地加载dialog
     */
    fun show(context: Context, msg: String) {
        try {
            if (loadingDialog != null) {
                hidden()
            }
            if ((context as Activity).isDestroyed) {
                return
            }
            loadingDialog = LoadingDialog(context)
            loadingDialog?.setText(msg)
            // Without setCancelable(true), the setCancelable(false) from LoadingDialog.init stays,
            // so back press does not cancel this dialog.
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setOnCancelListener { hidden() }
            loadingDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    /**
     * 取消本地加载dialog
     */
    fun hidden() {
        try {
            Log.d("LoadUtils", "销毁")
            if (loadingDialog != null) {
                loadingDialog?.dismiss()
                loadingDialog?.setTextViewNull()
                loadingDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
