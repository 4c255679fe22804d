/*
 * Draws a column of index letters that splits the padded height evenly and maps a touch to the row
 * under the finger. current is the shared state: onTouchEvent and setLetter change it, and onDraw
 * paints that row in the accent colour. The listener gets the letter with isTouch true on press
 * and on each row change, then false on release.
 */
package com.gg.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Vertical index bar (A–Z unless setLetterArray gives other letters). Touching or sliding over
 * it reports the letter under the finger; lifting the finger reports it again with isTouch false.
 */
class LetterSideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Defaults to A to Z, built as 'A' plus offsets 0 to 25.
     */
    private var letters: Array<String> = Array(26) { ('A' + it).toString() }
    // index of the highlighted letter, -1 for none
    private var current = -1
    private var listener: OnTouchLetterListener? = null
    private val normalColor = ContextCompat.getColor(context, R.color.gg_widget_text)
    private val selectedColor = ContextCompat.getColor(context, R.color.gg_widget_accent)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    interface OnTouchLetterListener {
        fun onTouchLetterChange(letter: String, isTouch: Boolean)
    }

    fun setOnTouchLetterListener(listener: OnTouchLetterListener) {
        this.listener = listener
    }

    /**
     * Clears the highlight, because the old index may point at a different letter or past the end
     * of the new array.
     */
    fun setLetterArray(letters: Array<String>) {
        this.letters = letters
        current = -1
        invalidate()
    }

    /**
     * Highlights [letter]; a letter not in the bar clears the highlight.
     */
    fun setLetter(letter: String?) {
        // indexOf gives -1 for null or for a missing letter, the same value that means no
        // highlight.
        val index = letters.indexOf(letter)
        // Redraws only when the index changes.
        if (index != current) {
            current = index
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content is two letters wide, not the whole parent
        val width = (paint.textSize * 2).toInt() + paddingLeft + paddingRight
        // The height is whatever the parent allows; the width uses resolveSize, so an exact spec
        // or a smaller at-most spec takes precedence over the preferred width.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    /**
     * For example, 520 px of padded height with 26 letters gives 20 px rows.
     */
    private fun itemHeight() = (height - paddingTop - paddingBottom).toFloat() / letters.size

    override fun onDraw(canvas: Canvas) {
        val itemHeight = itemHeight()
        val x = (paddingLeft + width - paddingRight) / 2f
        // Ascent is negative, so subtracting half of ascent+descent moves the baseline below the
        // row's middle and centres the glyphs vertically.
        val baseline = itemHeight / 2 - (paint.ascent() + paint.descent()) / 2
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == current) selectedColor else normalColor
            canvas.drawText(letter, x, paddingTop + itemHeight * i + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // With 20 px rows and no top padding, y = 45 gives row 2, the letter C; touches
                // above or below the bar clamp to the first or last letter.
                val index = ((event.y - paddingTop) / itemHeight()).toInt().coerceIn(0, letters.size - 1)
                // DOWN always reports, even on the current row; MOVE reports only when the row
                // changes.
                if (index != current || event.actionMasked == MotionEvent.ACTION_DOWN) {
                    current = index
                    invalidate()
                    listener?.onTouchLetterChange(letters[index], true)
                }
            }
            // The highlight stays after release; with no highlighted letter, nothing is reported.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (current >= 0) listener?.onTouchLetterChange(letters[current], false)
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving.
        return true
    }
}
