/*
 * Wraps the JPush SDK for this app: it stops and resumes the push service only when the SDK
 * reports the opposite state, and binds the logged-in user's id to the device as an alias. The
 * alias calls are skipped when App has no user or the user id is null or blank.
 */
package com.x.client.utils

import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.x.client.App

object JPushUtils {
    /**
     * 停止推送服务
     */
    fun stop(context: Context) {
        // Checking the state first makes repeated calls harmless.
        if (!JPushInterface.isPushStopped(context)) {
            JPushInterface.stopPush(context)
        }
    }

    /**
     * 恢复推送服务
     */
    fun resume(context: Context) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context)
        }
    }

    /**
     * 设置Alias/Tags
     */
    fun setTags(context: Context) {
        val user = App.instance.getUser()
        if (user != null) {
            // A blank id would register a useless alias, so nothing is sent to JPush then.
            if (!user.userId.isNullOrBlank()) {
                JPushInterface.setAlias(context, ALIAS_SEQUENCE, user.userId)
            }
        }
    }

    /**
     * 删除Alias
     */
    fun removeTags(context: Context) {
        val user = App.instance.getUser()
        if (user != null) {
            if (!user.userId.isNullOrBlank()) {
                // The user id only gates this call; deleteAlias takes just the sequence, so it
                // clears whatever alias is currently bound.
                JPushInterface.deleteAlias(context, ALIAS_SEQUENCE)
            }
        }
    }

    /**
     * Sequence number handed to JPush with alias operations, so their results can be matched to
     * these calls.
     */
    const val ALIAS_SEQUENCE = 546

    const val TAG_SEQUENCE = 819
}
