package com.x.client.utils

import android.graphics.Color
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.widget.TextView

class StringUtil private constructor() {

    private object Holder {
        val instance = StringUtil()
    }

    companion object {
        val instance: StringUtil
            get() = Holder.instance
    }

    /**
     * front + middle + after in one TextView; front and after get their own size (px) and colour,
     * middle keeps the TextView's. Used for prices such as "¥12.5万".
     */
    fun setFrontAfterTextSizeSpan(tv: TextView, front: String, middle: String, after: String,
                                  frontSize: Int, afterSize: Int, frontColor: Int, afterColor: Int) {
        val spannable = SpannableString(front + middle + after)
        val afterStart = front.length + middle.length
        spannable.setSpan(AbsoluteSizeSpan(frontSize), 0, front.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(frontColor), 0, front.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(afterSize), afterStart, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(afterColor), afterStart, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = spannable
    }

    /**
     * prefix followed by the names joined with separator; the n-th name gets the n-th span and the
     * colour, e.g. "登录即视为同意《用户使用协议》&《隐私协议》".
     */
    fun setTextSpannableString(tv: TextView, prefix: String, names: Array<String>, separator: String,
                               spans: List<CharacterStyle>, color: Int) {
        val spannable = SpannableString(prefix + names.joinToString(separator))
        var start = prefix.length
        names.forEachIndexed { index, name ->
            setSpan(spannable, spans.getOrNull(index), color, start, start + name.length)
            start += name.length + separator.length
        }
        showLinks(tv, spannable)
    }

    /**
     * Each part of text from open to close, both included, gets the next span and the colour, e.g.
     * the two titles in "请充分阅读并理解\n《用户服务协议》和《隐私政策》".
     */
    fun setWebSpannableString(tv: TextView, text: String, open: String, close: String,
                              spans: List<CharacterStyle>, color: Int) {
        val spannable = SpannableString(text)
        var index = 0
        var start = text.indexOf(open)
        while (start >= 0) {
            val end = text.indexOf(close, start + open.length)
            if (end < 0) break
            setSpan(spannable, spans.getOrNull(index++), color, start, end + close.length)
            start = text.indexOf(open, end + close.length)
        }
        showLinks(tv, spannable)
    }

    private fun setSpan(spannable: SpannableString, span: CharacterStyle?, color: Int, start: Int, end: Int) {
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (span != null) spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun showLinks(tv: TextView, spannable: SpannableString) {
        tv.text = spannable
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor = Color.TRANSPARENT
    }

    /**
     * Keeps emoji out of an EditText as it is typed.
     */
    val emojiFilter = InputFilter { source, start, end, _, _, _ ->
        val typed = source.subSequence(start, end).toString()
        val kept = filterCharToNormal(typed)
        if (kept == typed) null else kept
    }

    /**
     * The text without emoji.
     */
    fun filterCharToNormal(s: String): String {
        val builder = StringBuilder()
        var i = 0
        while (i < s.length) {
            val codePoint = s.codePointAt(i)
            if (!isEmoji(codePoint)) builder.appendCodePoint(codePoint)
            i += Character.charCount(codePoint)
        }
        return builder.toString()
    }

    private fun isEmoji(codePoint: Int): Boolean =
            codePoint in 0x1F000..0x1FAFF ||
                    codePoint in 0x2600..0x27BF ||
                    codePoint in 0x2B00..0x2BFF ||
                    codePoint == 0x200D || codePoint in 0xFE00..0xFE0F
}
