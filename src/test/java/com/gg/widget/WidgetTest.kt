/*
 * Robolectric tests of the gg widgets, each driving a view through its public calls or synthetic
 * touches and checking the listener reports collected in calls and the state the view shows. They
 * cover the bottom tab bar, the two-thumb range bar, dialog builder options, the year-month
 * picker's range clamping, the letter index bar, the tag flow layout following its adapter, the
 * search bar's digit filter and the single shared loading dialog.
 */
package com.gg.widget

import android.app.Activity
import android.app.Application
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.text.method.DigitsKeyListener
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.gg.widget.bottomnavygation.BottomNav
import com.gg.widget.bottomnavygation.ItemNav
import com.gg.widget.dialog.AlertDialog
import com.gg.widget.flowLayout.FlowLayout
import com.gg.widget.flowLayout.TagAdapter
import com.gg.widget.flowLayout.TagFlowLayout
import com.gg.widget.navigationbar.SearchNavigationBar
import com.gg.widget.picker.DatePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the widgets need no app start-up
class WidgetTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own activity and an empty
     * calls list.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = ArrayList<String>()

    /**
     * Sends one synthetic event at time 0 straight to the view's dispatchTouchEvent.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun bottomNavSelectsTappedTabOnce() {
        val nav = BottomNav(activity)
        val items = (0..2).map {
            ItemNav(activity, android.R.drawable.star_off, android.R.drawable.star_on, "t$it")
                .addColorAtive(R.color.gg_widget_accent).addColorInative(R.color.gg_widget_text)
        }
        items.forEach { nav.addItemNav(it) }
        nav.build()
        nav.setTabSelectedListener(object : BottomNav.OnTabSelectedListener {
            override fun onTabSelected(position: Int) { calls.add("tap$position") }
            override fun onTabLongSelected(position: Int) { calls.add("long$position") }
        })
        // After build the first tab is selected before any tap.
        assertTrue(items[0].isSelected)
        items[2].performClick()
        // A second tap on the tab already selected reports nothing, and the long press on tab 0
        // reports without moving the selection.
        items[2].performClick()
        items[0].performLongClick()
        assertEquals(listOf("tap2", "long0"), calls)
        assertEquals(listOf(false, false, true), items.map { it.isSelected })
        // selectTab (from the pager) moves the selection without reporting it
        nav.selectTab(1)
        assertEquals(listOf(false, true, false), items.map { it.isSelected })
        assertEquals(2, calls.size)
    }

    @Test
    fun rangeBarDragReportsIndicesAndKeepsOrder() {
        // A tick count of 9 gives indices 0 to 8.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tickCount, "9").build()
        val bar = RangeBar(activity, attrs)
        bar.layout(0, 0, 820, 40) // thumb radius 10: index i sits at x = 10 + 100 * i
        bar.setOnRangeSelectedListener { l, r -> calls.add("$l-$r") }
        bar.setRange(2, 6)
        assertTrue("setRange reports nothing", calls.isEmpty())
        // x 612 is nearest index 6, the right thumb. Moving to 405 reports 2-4. At 100 the thumb
        // stops at 3, one step right of the left thumb, so the thumbs never share an index, and
        // ACTION_UP reports nothing.
        touch(bar, MotionEvent.ACTION_DOWN, 612f, 20f) // right thumb
        touch(bar, MotionEvent.ACTION_MOVE, 405f, 20f)
        touch(bar, MotionEvent.ACTION_MOVE, 100f, 20f) // cannot pass the left thumb
        touch(bar, MotionEvent.ACTION_UP, 100f, 20f)
        touch(bar, MotionEvent.ACTION_DOWN, 205f, 20f) // left thumb
        // Dragging the left thumb past the right changes nothing and reports nothing; dragging to
        // 0 reports 0-3.
        touch(bar, MotionEvent.ACTION_MOVE, 800f, 20f)
        touch(bar, MotionEvent.ACTION_MOVE, 0f, 20f)
        touch(bar, MotionEvent.ACTION_UP, 0f, 20f)
        bar.setRange(5, 99) // clamped to 5..8
        // After setRange(5, 99) the right thumb sits at index 8 (x 810); moving to 710 reports
        // 5-7.
        touch(bar, MotionEvent.ACTION_DOWN, 810f, 20f)
        touch(bar, MotionEvent.ACTION_MOVE, 710f, 20f)
        assertEquals(listOf("2-4", "2-3", "0-3", "5-7"), calls)
    }

    @Test
    fun alertDialogBuilderOptions() {
        val bottom = AlertDialog.Builder(activity).setContentView(View(activity))
            .fromBottom(true).fullWidth().setCancelable(false).create()
        bottom.show()
        val lp = bottom.window!!.attributes
        assertEquals(Gravity.BOTTOM, lp.gravity)
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width)
        assertEquals(R.style.gg_dialog_from_bottom, lp.windowAnimations)
        bottom.onBackPressed()
        assertTrue("not cancelable", bottom.isShowing)

        val center = AlertDialog.Builder(activity).setContentView(View(activity))
            .setGravity(Gravity.CENTER).setCancelable(true).create()
        center.show()
        assertEquals(Gravity.CENTER, center.window!!.attributes.gravity)
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, center.window!!.attributes.width)
        center.onBackPressed()
        assertFalse(center.isShowing)
    }

    @Test
    fun datePickerClampsToRangeAndReportsPick() {
        val picker = DatePicker(activity, 1)
        picker.setRangeStart(1999, 3)
        // The range runs from March 1999 to May 2020.
        picker.setRangeEnd(2020, 5)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthPickListener {
            override fun onDatePicked(year: String?, month: String?) { calls.add("$year-$month") }
        })
        fun open(year: Int, month: Int): List<NumberPicker> {
            picker.setSelectedItem(year, month)
            picker.show()
            val d = ShadowDialog.getLatestDialog()
            return listOf(d.findViewById(R.id.picker_year), d.findViewById(R.id.picker_month))
        }
        fun List<NumberPicker>.state() = map { listOf(it.minValue, it.value, it.maxValue) }

        // 2030-08 is clamped to 2020-05, and in the end year the month wheel stops at 5.
        assertEquals(listOf(listOf(1999, 2020, 2020), listOf(1, 5, 5)), open(2030, 8).state())
        // A year inside the range keeps its month and offers all twelve.
        assertEquals(listOf(listOf(1999, 2005, 2020), listOf(1, 7, 12)), open(2005, 7).state())
        // 1990-01 is clamped to 1999-03, and in the start year the month wheel starts at 3.
        assertEquals(listOf(listOf(1999, 1999, 2020), listOf(3, 3, 12)), open(1990, 1).state())
        // Confirm reports the shown pick with the month padded to two digits, then closes the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.picker_confirm).performClick()
        assertEquals(listOf("1999-03"), calls)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun letterSideBarReportsLetterUnderFinger() {
        val bar = LetterSideBar(activity)
        bar.setOnTouchLetterListener(object : LetterSideBar.OnTouchLetterListener {
            override fun onTouchLetterChange(letter: String, isTouch: Boolean) { calls.add("$letter$isTouch") }
        })
        // Twenty-six letters over 260 px is 10 px each, so y 25 is index 2, C; DOWN reports it
        // with true and UP with false.
        bar.layout(0, 0, 40, 260) // A..Z, 10 px each
        touch(bar, MotionEvent.ACTION_DOWN, 20f, 25f)
        touch(bar, MotionEvent.ACTION_UP, 20f, 25f)
        bar.setLetterArray(arrayOf("热", "#", "A", "B"))
        // Four letters over 400 px is 100 px each, so y 150 is index 1, #.
        bar.layout(0, 0, 40, 400)
        touch(bar, MotionEvent.ACTION_DOWN, 20f, 150f)
        touch(bar, MotionEvent.ACTION_MOVE, 20f, 160f) // same letter: no report
        touch(bar, MotionEvent.ACTION_MOVE, 20f, 999f) // below the bar: last letter
        touch(bar, MotionEvent.ACTION_UP, 20f, 999f)
        assertEquals(listOf("Ctrue", "Cfalse", "#true", "Btrue", "Bfalse"), calls)
    }

    @Test
    fun tagFlowLayoutFollowsAdapterAndReportsClicks() {
        val layout = TagFlowLayout(activity)
        val adapter = object : TagAdapter<String>(ArrayList()) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View =
                TextView(activity).apply { text = t }
        }
        layout.adapter = adapter
        layout.setOnTagClickListener { _, position, _ -> calls.add(adapter.tagDatas[position]); true }
        adapter.setNewData(listOf("a", "b"))
        adapter.addData(0, "c")
        // setNewData and an insert at 0 rebuild the children in data order.
        assertEquals(listOf("c", "a", "b"), (0 until layout.childCount).map { (layout.getChildAt(it) as TextView).text })
        // The click reports position 1, which now holds "a".
        layout.getChildAt(1).performClick()
        assertEquals(listOf("a"), calls)
        adapter.clearData()
        assertEquals(0, layout.childCount)
    }

    @Test
    fun searchBarKeepsOnlyItsDigitsTypable() {
        val parent = FrameLayout(activity)
        // setDigits puts a DigitsKeyListener on the bar's edit field, so only those characters can
        // be typed.
        SearchNavigationBar.Builder(activity, parent).setDigits("0123456789").create()
        val edit = parent.findViewById<EditText>(R.id.edit)
        assertTrue(edit.keyListener is DigitsKeyListener)
    }

    @Test
    fun aSecondLoadingDialogReplacesTheShownOne() {
        // LoadUtils holds one dialog: a second show dismisses the first, and hidden dismisses the
        // latest.
        LoadUtils.show(activity)
        val first = ShadowDialog.getLatestDialog()
        LoadUtils.show(activity, "加载中")
        assertFalse(first.isShowing)
        LoadUtils.hidden()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
