package com.gg.widget.picker

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.gg.widget.R
import com.gg.widget.dialog.AlertDialog

/**
 * Year and month picker (mode 1, the only mode used) shown as a bottom dialog. The months offered
 * follow the chosen year, so no date outside the range can be picked; the picked month is given
 * with two digits ("2019", "03").
 */
class DatePicker(private val activity: Activity?, mode: Int) {

    private var startYear = 1970
    private var startMonth = 1
    private var endYear = 2100
    private var endMonth = 12
    private var selectedYear = 0
    private var selectedMonth = 0
    private var cycleDisable = true
    private var useWeight = false
    private var listener: OnYearMonthPickListener? = null

    /**
     * Share of the screen width kept free at each side, so the wheels' divider lines are shorter.
     */
    var dividerRatio = 0f

    interface OnYearMonthPickListener {
        fun onDatePicked(year: String?, month: String?)
    }

    fun setRangeStart(year: Int, month: Int) {
        startYear = year
        startMonth = month
    }

    fun setRangeEnd(year: Int, month: Int) {
        endYear = year
        endMonth = month
    }

    fun setSelectedItem(year: Int, month: Int) {
        selectedYear = year
        selectedMonth = month
    }

    /**
     * false lets the wheels wrap round from the last value to the first.
     */
    fun setCycleDisable(cycleDisable: Boolean) {
        this.cycleDisable = cycleDisable
    }

    /**
     * true shares the width equally between the year and month wheels.
     */
    fun setUseWeight(useWeight: Boolean) {
        this.useWeight = useWeight
    }

    fun setOnDatePickListener(listener: OnYearMonthPickListener) {
        this.listener = listener
    }

    fun show() {
        val activity = activity ?: return
        val view = activity.layoutInflater.inflate(R.layout.gg_picker_year_month, null)
        val yearPicker = view.findViewById<NumberPicker>(R.id.picker_year)!!
        val monthPicker = view.findViewById<NumberPicker>(R.id.picker_month)!!
        // a selection outside the range falls to the nearest end of it
        val picked = (selectedYear * 12 + selectedMonth - 1)
                .coerceIn(startYear * 12 + startMonth - 1, endYear * 12 + endMonth - 1)
        val year = picked / 12
        yearPicker.minValue = startYear
        yearPicker.maxValue = endYear
        yearPicker.value = year
        yearPicker.wrapSelectorWheel = !cycleDisable
        setMonths(monthPicker, year, picked % 12 + 1)
        yearPicker.setOnValueChangedListener { _, _, newYear -> setMonths(monthPicker, newYear, monthPicker.value) }

        if (useWeight) {
            for (picker in arrayOf(yearPicker, monthPicker)) {
                picker.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
        }
        val inset = (activity.resources.displayMetrics.widthPixels * dividerRatio).toInt()
        view.findViewById<View>(R.id.picker_row)!!.setPadding(inset, 0, inset, 0)

        val dialog = AlertDialog.Builder(activity).setContentView(view).fromBottom(true).fullWidth()
                .setCancelable(true).create()
        view.findViewById<View>(R.id.picker_cancel)!!.setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.picker_confirm)!!.setOnClickListener {
            dialog.dismiss()
            selectedYear = yearPicker.value
            selectedMonth = monthPicker.value
            listener?.onDatePicked(selectedYear.toString(), String.format("%02d", selectedMonth))
        }
        dialog.show()
    }

    private fun setMonths(picker: NumberPicker, year: Int, month: Int) {
        val first = if (year == startYear) startMonth else 1
        val last = if (year == endYear) endMonth else 12
        picker.displayedValues = null
        picker.minValue = first
        picker.maxValue = last
        picker.displayedValues = Array(last - first + 1) { String.format("%02d", first + it) }
        picker.value = month.coerceIn(first, last)
        picker.wrapSelectorWheel = !cycleDisable
    }
}
