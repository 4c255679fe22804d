/*
 * Handles JPush broadcasts by logging every intent together with a readable dump of its extras.
 * Registration, custom-message and notification-received actions are only logged. Only the
 * notification-opened action does more: it hands the push's extra payload string to
 * MessageUtil.processExtraInfo. Other actions fall through to a generic log line.
 */
package com.x.client.server

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface
import com.socks.library.KLog
import com.x.client.utils.MessageUtil

import org.json.JSONException
import org.json.JSONObject

class JPushReceiver : BroadcastReceiver() {
    private var nm: NotificationManager? = null

    private val TAG = "MyReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        if (null == nm) {
            nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        // A null extras bundle is dumped as Bundle.EMPTY for the log. openNotification still
        // receives the original, possibly null, bundle.
        val bundle = intent.extras
        KLog.d(TAG, "onReceive - " + intent.action + ", extras: " + printBundle(bundle ?: Bundle.EMPTY))
        when (intent.action) {
            JPushInterface.ACTION_REGISTRATION_ID -> KLog.d(TAG, "JPush用户注册成功")

            JPushInterface.ACTION_MESSAGE_RECEIVED -> {
                KLog.d(TAG, "接受到推送下来的自定义消息")

            }
            JPushInterface.ACTION_NOTIFICATION_RECEIVED -> {
                KLog.d(TAG, "接受到推送下来的通知")

            }

            JPushInterface.ACTION_NOTIFICATION_OPENED -> {
                KLog.d(TAG, "用户点击打开了通知")
                openNotification(context, bundle)

            }
            else -> KLog.d(TAG, "Unhandled intent - " + intent.action!!)
        }
    }

    // 打印所有的 intent extra 数据
    private fun printBundle(bundle: Bundle): String {
        // Each key is read with the type its value holds: the notification id as an int, the
        // connection flag as a boolean, the extra payload as a JSON object, and every other key as
        // a string.
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            when (key) {
                JPushInterface.EXTRA_NOTIFICATION_ID -> sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))
                JPushInterface.EXTRA_CONNECTION_CHANGE -> sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))
                JPushInterface.EXTRA_EXTRA -> {
                    // An empty or absent extra payload is logged once and skipped, so it adds
                    // nothing to the dump.
                    if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                        KLog.i(TAG, "This message has no Extra data")
                        continue
                    }

                    try {
                        // Each top-level JSON pair is listed under the extra key. For example, a
                        // payload of {"a":"1"} adds "value: [a - 1]".
                        val json = JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA))

                        val it = json.keys()

                        while (it.hasNext()) {
                            val myKey = it.next()
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]")
                        }
                    } catch (e: JSONException) {
                        // On malformed JSON only this error is logged, and no pairs from the
                        // payload are appended.
                        KLog.e(TAG, "Get message extra JSON error!")
                    }
                }

                else -> sb.append("\nkey:" + key + ", value:" + bundle.getString(key))
            }
        }
        return sb.toString()
    }

    private fun openNotification(context: Context, bundle: Bundle?) {
        // A null bundle or a missing extra becomes an empty string, so processExtraInfo always
        // gets a non-null payload.
        val extra=bundle?.getString(JPushInterface.EXTRA_EXTRA) ?: ""

        MessageUtil.processExtraInfo(extra,context,true)

    }

}
