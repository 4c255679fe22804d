/*
 * Encodes bitmaps to byte arrays for sharing, either as full-quality PNG or as JPEG reduced step
 * by step to a 32 KB thumbnail cap, and can recycle the bitmap afterwards.
 */
package com.gg.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object BitmapUtil {
    /**
     * 微信缩略图上限 32 KB
     */
    private const val WECHAT_THUMB_MAX = 32 * 1024

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycling comes after encoding, when the bytes are already in output; the caller must
        // not use bmp afterwards.
        if (needRecycle) bmp.recycle()
        return output.toByteArray()
    }

    /**
     * JPEG, lowering the quality until the bytes fit WeChat's thumbnail limit.
     */
    fun WeChatBitmapToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        var quality = 100
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output)
        // Quality drops by 10 per pass down to 10, so there are at most ten encodings; if quality
        // 10 still exceeds 32768 bytes, that result is returned.
        while (output.size() > WECHAT_THUMB_MAX && quality > 10) {
            quality -= 10
            // reset drops the previous attempt, so sizes are not added together.
            output.reset()
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output)
        }
        if (needRecycle) bmp.recycle()
        return output.toByteArray()
    }
}
