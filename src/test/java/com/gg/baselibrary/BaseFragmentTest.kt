/*
 * Checks with Robolectric the order in which BaseFragment calls its hooks: initView once the
 * layout is inflated, then initData, and onVisible only when the visibility hint turns true again
 * after the fragment is added.
 */
package com.gg.baselibrary

import android.support.v4.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    /**
     * Records each hook call; initView notes whether text1 is found, which shows the layout view
     * exists when it runs.
     */
    class PageFragment : BaseFragment() {
        val calls = ArrayList<String>()
        override fun getLayoutResId() = android.R.layout.simple_list_item_1
        override fun initView() {
            calls.add("initView:" + (view?.findViewById<android.view.View>(android.R.id.text1) != null))
        }
        override fun initData() { calls.add("initData") }
        override fun onVisible() { calls.add("onVisible") }
    }

    @Test
    fun hooksRunAfterTheViewAndOnVisibleFollowsTheHint() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PageFragment()
        fragment.userVisibleHint = true
        // Setting the hint before the fragment is added calls no hook.
        assertTrue(fragment.calls.isEmpty())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(listOf("initView:true", "initData"), fragment.calls)
        // Going false and then true gives exactly one onVisible, and neither initView nor initData
        // again.
        fragment.userVisibleHint = false
        fragment.userVisibleHint = true
        assertEquals(listOf("initView:true", "initData", "onVisible"), fragment.calls)
    }
}
