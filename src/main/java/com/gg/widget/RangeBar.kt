/*
 * Draws a track with two round thumbs that snap to evenly spaced indices, and lets a touch drag
 * whichever thumb is nearer. trackLeft, step and xOf turn an index into an x position, and
 * onTouchEvent reverses that by rounding. ACTION_DOWN records the chosen thumb in dragging, and
 * moveThumb uses it until ACTION_UP or ACTION_CANCEL clears it. A drag keeps the left index below
 * the right one, and it redraws and calls the listener only when an index really changes. setRange
 * clamps its arguments and redraws without calling the listener.
 */
package com.gg.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Bar with two thumbs over the indices 0 until tickCount (attribute `tickCount`). Thumbs snap to
 * the indices and the left one stays below the right one. Dragging reports the indices whenever
 * they change; setRange only moves the thumbs.
 */
class RangeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val tickCount: Int
    private var leftIndex = 0
    /**
     * Set in init to the last index, tickCount - 1, so both thumbs start at the two ends.
     */
    private var rightIndex: Int
    // thumb being dragged: -1 none, 0 left, 1 right
    private var dragging = -1
    private var listener: OnRangeSelectedListener? = null

    private val density = resources.displayMetrics.density
    private val thumbRadius = 10 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.gg_widget_track)
        strokeWidth = 3 * density
    }
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.gg_widget_accent)
        strokeWidth = 3 * density
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar)
        // An attribute below 2 is raised to 2, so tickCount - 1 is at least 1 and step() never
        // divides by zero.
        tickCount = a.getInt(R.styleable.RangeBar_tickCount, 2).coerceAtLeast(2)
        a.recycle()
        rightIndex = tickCount - 1
    }

    fun interface OnRangeSelectedListener {
        fun onRangeSelected(start: Int, end: Int)
    }

    fun setOnRangeSelectedListener(listener: OnRangeSelectedListener) {
        this.listener = listener
    }

    fun setRange(leftIndex: Int, rightIndex: Int) {
        this.rightIndex = rightIndex.coerceIn(0, tickCount - 1)
        // The left index is clamped after the right one so it cannot pass the new right. With
        // tickCount 10, setRange(5, 3) gives right 3 and left 3, so here the two may be equal,
        // unlike after a drag.
        this.leftIndex = leftIndex.coerceIn(0, this.rightIndex)
        invalidate()
    }

    private fun trackLeft() = paddingLeft + thumbRadius

    /**
     * This is the pixel distance between neighbouring indices. For example, at width 300, no
     * padding, density 1 (thumbRadius 10) and tickCount 5, it gives (300 - 10 - 10) / 4 = 70, so
     * xOf(2) = 10 + 140 = 150.
     */
    private fun step() = (width - paddingRight - thumbRadius - trackLeft()) / (tickCount - 1)

    private fun xOf(index: Int) = trackLeft() + step() * index

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted height is the thumb diameter plus 4dp plus the vertical padding, and
        // resolveSize still lets the parent's spec cap or fix it.
        val height = (thumbRadius * 2 + 4 * density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = (paddingTop + height - paddingBottom) / 2f
        canvas.drawLine(xOf(0), y, xOf(tickCount - 1), y, trackPaint)
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, activePaint)
        for (x in floatArrayOf(xOf(leftIndex), xOf(rightIndex))) {
            canvas.drawCircle(x, y, thumbRadius, activePaint)
            canvas.drawCircle(x, y, thumbRadius - 2 * density, thumbPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // This is the nearest index to the finger. With trackLeft 10 and step 70, x = 120 gives
        // 110 / 70 = 1.57, which rounds to 2. Touches past either end clamp to the first or last
        // index.
        val index = Math.round((event.x - trackLeft()) / step()).coerceIn(0, tickCount - 1)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // the nearer thumb; when both sit together, the side the finger is on decides
                val toLeft = Math.abs(event.x - xOf(leftIndex))
                val toRight = Math.abs(event.x - xOf(rightIndex))
                // A finger at the same distance from both thumbs, which happens when they share an
                // index, picks the left thumb only if it is left of them.
                dragging = if (toLeft < toRight || (toLeft == toRight && event.x < xOf(leftIndex))) 0 else 1
                // This keeps a scrolling parent from taking the gesture over until ACTION_UP or
                // ACTION_CANCEL hands it back.
                parent?.requestDisallowInterceptTouchEvent(true)
                moveThumb(index)
            }
            MotionEvent.ACTION_MOVE -> moveThumb(index)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = -1
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Returning true for ACTION_DOWN is what makes the view receive the later MOVE and UP
        // events.
        return true
    }

    private fun moveThumb(index: Int) {
        // The left thumb is capped one index short of the right one. With the right thumb at 3, a
        // drag to 5 leaves left at 2. When dragging is -1, both values stay the same and nothing
        // happens.
        val left = if (dragging == 0) index.coerceAtMost(rightIndex - 1).coerceAtLeast(0) else leftIndex
        val right = if (dragging == 1) index.coerceAtLeast(leftIndex + 1).coerceAtMost(tickCount - 1) else rightIndex
        // Repeated MOVE events over the same index change nothing, so they neither redraw nor
        // notify.
        if (left != leftIndex || right != rightIndex) {
            leftIndex = left
            rightIndex = right
            invalidate()
            listener?.onRangeSelected(left, right)
        }
    }
}
