/*
 * Spaces and paints the gaps of a RecyclerView grid. getItemOffsets reserves left, right and
 * bottom space for each cell from its column and row. onDraw fills that reserved space around each
 * child with the paint colour.
 */
package com.gg.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Gaps of [space] dp between the cells of a GridLayoutManager grid, filled with [color]. Every
 * column keeps the same width: a row's gaps are shared out over its cells.
 */
class GridItemDecoration(context: Context, space: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val spacePx = (space * context.resources.displayMetrics.density + 0.5f).toInt()
    private val paint = Paint().apply { this.color = color }
    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any other layout manager is treated as a single column.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Taking the column from the adapter position assumes that every item spans one cell.
        val column = position % spanCount
        outRect.left = column * spacePx / spanCount
        // With spanCount 3 and spacePx 30, left/right are 0/20, 10/10 and 20/0, so each cell gives
        // up 20 px and 30 px gaps sit only between columns.
        outRect.right = spacePx - (column + 1) * spacePx / spanCount
        // No gap under the last row.
        val lastRowStart = (state.itemCount - 1) / spanCount * spanCount
        // With 7 items and 3 columns, lastRowStart is 6/3*3 = 6, so only position 6 loses its
        // bottom gap.
        outRect.bottom = if (position >= lastRowStart) 0 else spacePx
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // These bounds include the offsets set above, so the three rects cover the left, right
            // and bottom gaps; adding translation keeps them aligned during item animations.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val left = child.left + child.translationX
            val right = child.right + child.translationX
            val bottom = child.bottom + child.translationY
            c.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), left, bounds.bottom.toFloat(), paint)
            c.drawRect(right, bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), paint)
            c.drawRect(left, bottom, right, bounds.bottom.toFloat(), paint)
        }
    }
}
