/*
 * Turns a push message's extras JSON into navigation. The "type" field picks the branch, and
 * "view" or other fields pick the page. When MainActivity is not alive it is started first in a
 * new task, so the routed page opens on top of it. The boolean result tells the caller whether a
 * page was opened for the message; invalid JSON returns false.
 */
package com.x.client.utils

import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.launcher.ARouter
import com.gg.utils.AppManager
import com.gg.utils.GsonUtil
import com.socks.library.KLog
import com.x.client.App
import com.x.client.activity.MainActivity
import com.x.client.bean.KeyValueBean

import org.json.JSONObject

object MessageUtil {

    private const val FIELD_TYPE = "type"

    private const val FIELD_VIEW = "view"

    private const val FIELD_CARID = "carId"

    private const val FIELD_PID = "pid"

    private const val FIELD_PUSH_MESSAGE_TYPE_ID = "pushMessageTypeId"

    private const val FIELD_PARAMS = "params"

    private const val FIELD_TITLE = "title"

    private const val FIELD_IMG = "img"

    private const val FIELD_DESCRIPTION = "description"

    private const val FIELD_IS_SHARE = "isShare"

    private const val VIEW_1001 = "1001"

    private const val VIEW_1002 = "1002"

    private const val TYPE_CARWIN = "carWin"

    private const val TYPE_NORMAL = "1"

    private const val TYPE_H5 = "2"

    /**
     * 处理收到消息时数据
     * @param extras 接收到的数据
     * @param context 本地上下文
     * @param isNeedJumpToMessageActivity 没有指定跳转的页面时是否打开消息列表页
     * @return true：已经处理了数据；false：接收的Json不合法或未处理
     */
    fun processExtraInfo(extras: String, context: Context, isNeedJumpToMessageActivity: Boolean): Boolean {
        // Set to true only where a route is navigated to, so a type that starts only MainActivity
        // still returns false.
        var isFinish = false
        try {
            val json = JSONObject(extras)
            // optString gives an empty string for a missing type, which falls through to the
            // unknown-type branch.
            val type = json.optString(FIELD_TYPE)
            when (type) {
                TYPE_NORMAL -> {
                    val view = json.optString(FIELD_VIEW)
                    // Example: {"type":"1","view":"1002"} starts MainActivity if needed, opens
                    // mySubscribe and returns true.
                    if (!isMainAlive()) {
                        toIntent(context, getMainIntent(context))
                    }
                    when (view) {
                        VIEW_1001 -> { // 我的收藏
                            ARouter.getInstance().build(RouterClass.collection).navigation()
                            isFinish = true
                        }
                        VIEW_1002 -> { // 我的订阅
                            ARouter.getInstance().build(RouterClass.mySubscribe).navigation()
                            isFinish = true
                        }
                        else -> {
                            // With an unknown view and the flag false, MainActivity may already
                            // have been started, yet the method returns false.
                            if (isNeedJumpToMessageActivity) {
                                ARouter.getInstance().build(RouterClass.message).navigation()
                                isFinish = true
                            }
                        }
                    }
                }
                TYPE_CARWIN -> { // carWin
                    val id = json.optInt(FIELD_PID)
                    val pushMessageTypeId = json.optInt(FIELD_PUSH_MESSAGE_TYPE_ID)
                    if (!isMainAlive()) {
                        toIntent(context, getMainIntent(context))
                    }
                }
                TYPE_H5 -> {
                    if (!isMainAlive()) {
                        toIntent(context, getMainIntent(context))
                    }

                    // Opens the web page with the "view" field as its URL and the share fields as
                    // extras.
                    ARouter.getInstance().build(RouterClass.web)
                        .withString(RouterField.webUrl, json.optString(FIELD_VIEW))
                        .withString(RouterField.shareTitle, json.optString(FIELD_TITLE, "") ?: "")
                        .withString(RouterField.shareImgUrl, App.instance.getImageUrl(json.optString(FIELD_IMG, "")))
                        .withString(RouterField.shareDescription, json.optString(FIELD_DESCRIPTION, "") ?: "")
                        .withBoolean(RouterField.isUseH5Title, true)
                        .withBoolean(RouterField.isShare, json.optInt(FIELD_IS_SHARE, -1) == 1)
                        .navigation()
                    isFinish = true
                }
                else -> {
                    // 未知类型时打开消息列表页
                    if (isNeedJumpToMessageActivity) {
                        // Example: {"type":"x"} with the flag true opens the message list; with it
                        // false nothing opens and the result is false.
                        if (!isMainAlive()) {
                            toIntent(context, getMainIntent(context))
                        }
                        ARouter.getInstance().build(RouterClass.message).navigation()
                        isFinish = true
                    }
                }
            }
        } catch (e: Exception) {
            // JSONObject throws for text that is not a JSON object; the exception is logged and
            // the caller gets false.
            KLog.w("MessageUtil", "Unexpected: extras is not a valid json", e)
            return false
        }

        return isFinish
    }

    /**
     * 判断MainActivity是否存活
     * @return true：MainActivity还活着；false：已经回收了
     */
    private fun isMainAlive() = AppManager.isLive(MainActivity::class.java)

    /**
     * 启动Activity
     */
    private fun toIntent(context: Context, vararg intent: Intent) {
        // startActivities launches the intents in order as a back stack.
        context.startActivities(intent)
    }

    /**
     * 获取MainActivity的Intent
     */
    private fun getMainIntent(context: Context): Intent {
        // NEW_TASK is needed because the context here may not be an Activity, for example when
        // called from a push receiver.
        return Intent(context, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * 通过key获取指定value
     */
    private fun getValueByKey(extrasJson: JSONObject, paramsKey: String): String? {
        // The "params" field holds a JSON list of key/value pairs as a string.
        val params = extrasJson.optString(FIELD_PARAMS)
        val paramsList = GsonUtil.jsonToList(params, KeyValueBean::class.java)
        var value: String? = null
        for (keyValue in paramsList) {
            // Keys match ignoring case, and the first match wins; null is returned when no key
            // matches.
            if (paramsKey.equals(keyValue.key, true)) {
                value = keyValue.value
                break
            }
        }
        return value
    }
}
