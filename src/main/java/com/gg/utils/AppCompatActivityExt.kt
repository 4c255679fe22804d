/*
 * Kotlin extensions for toasts, system values, number and phone checks, compat resources and
 * process info, several with top-level twins for Java. Each @JvmName twin forwards to its
 * extension. The extension and the twin both compile to a static method taking a Context, String
 * or Number, so without a distinct JVM name the two would clash.
 */
package com.gg.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Process
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.widget.Toast

fun Context.toast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, msg, duration).show()
}

fun Context.toast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, resId, duration).show()
}

/**
 * Nothing is shown once the fragment is detached.
 */
fun Fragment.toast(msg: String) {
    context?.toast(msg)
}

/**
 * Delegates to StatusUtils, which reads the dimension from this context's resources.
 */
fun Context.statusBarHeight(): Int = StatusUtils.getStatusBarHeight(this)

@JvmName("statusBarHeightOf")
fun statusBarHeight(context: Context): Int = context.statusBarHeight()

/**
 * Looks up this app's own package with no extra flags; a null versionName becomes an empty string.
 */
fun Context.versionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

@JvmName("versionNameOf")
fun versionName(context: Context): String = context.versionName()

/**
 * Compares as Double, so 0, 0L and 0.0f all count as zero.
 */
fun Number?.isNullOrZero(): Boolean = this == null || this.toDouble() == 0.0

@JvmName("isNullOrZeroOf")
fun isNullOrZero(n: Number?): Boolean = n.isNullOrZero()

/**
 * 11 位大陆手机号
 */
fun String.isPhoneNum(): Boolean = matches(Regex("^1[3-9]\\d{9}$"))

/**
 * "13812345678" passes; "12812345678" fails on its second digit, and any string not exactly 11
 * digits long fails.
 */
@JvmName("isPhoneNumOf")
fun isPhoneNum(s: String): Boolean = s.isPhoneNum()

fun Context.getCompatColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/**
 * Nullable because ContextCompat.getDrawable can return null.
 */
fun Context.getCompatDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

@JvmName("getCompatDrawableOf")
fun getCompatDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getCompatDrawable(id)

/**
 * Rounds to the nearest pixel through Utils: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
 */
fun Context.dip2px(dp: Int): Int = Utils.dip2px(this, dp)

/**
 * Addresses are stored with their region parts joined by "/"; the divider is dropped for display.
 */
fun String.replaceQyDiv(): String = replace("/", "")

/**
 * Finds this process by pid among the running app processes; returns null when that list is null
 * or holds no match.
 */
fun curProcessName(context: Context): String? {
    val pid = Process.myPid()
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
}

/**
 * True when the debuggable flag is set in the app's ApplicationInfo.
 */
fun isApkInDebug(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
