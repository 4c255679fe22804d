/*
 * Robolectric tests for com.gg.utils helpers: the preference delegates, the AppManager activity
 * stack, GsonUtil on blank and malformed JSON, the number and phone checks, the fast-click guard
 * and the decimal limit of an EditText filter.
 */
package com.gg.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    class Prefs(context: Context) {
        /**
         * A string and a boolean preference, with defaults "" and false.
         */
        var token by DelegatesExt.preference(context, "TOKEN", "")
        var guide by DelegatesExt.preference(context, "GUIDE", false)
    }

    /** Like App: the delegates exist before the base context is attached. */
    class LateContext : ContextWrapper(null) {
        fun attach(base: Context) = attachBaseContext(base)
    }

    class FirstActivity : Activity()
    class SecondActivity : Activity()

    data class Item(val name: String? = null)

    @Test
    fun preferenceDefaultsThenStoredValues() {
        val late = LateContext()
        /**
         * The delegates are created while the context has no base, so the reads below only work if
         * the preferences are looked up after attach.
         */
        val prefs = Prefs(late)
        late.attach(RuntimeEnvironment.getApplication())
        assertEquals("", prefs.token)
        assertFalse(prefs.guide)
        prefs.token = "abc"
        prefs.guide = true
        /**
         * A new Prefs on the application reads the stored values, so the writes reached the shared
         * preferences and were not only kept in the delegate.
         */
        val again = Prefs(RuntimeEnvironment.getApplication())
        assertEquals("abc", again.token)
        assertTrue(again.guide)
    }

    @Test
    fun appManagerStack() {
        // Clears any stack left by another test, since AppManager is a single object.
        AppManager.finishAllActivity()
        val first = Robolectric.buildActivity(FirstActivity::class.java).create().get()
        val second = Robolectric.buildActivity(SecondActivity::class.java).create().get()
        AppManager.attach(first)
        AppManager.attach(second)
        assertSame(second, AppManager.currentActivity())
        assertTrue(AppManager.isLive(FirstActivity::class.java))
        // Finishing by class finishes that instance and drops it, while the newest activity stays
        // current.
        AppManager.finishActivity(FirstActivity::class.java)
        assertTrue(first.isFinishing)
        assertFalse(AppManager.isLive(FirstActivity::class.java))
        assertSame(second, AppManager.currentActivity())
        AppManager.detach(second)
        // isLive also takes an instance; after detach the activity is no longer on the stack.
        assertFalse(AppManager.isLive(second))
    }

    @Test
    fun gsonListAndBeanOnBlankOrBadInput() {
        // Blank and malformed input give an empty list or null instead of throwing.
        assertTrue(GsonUtil.jsonToList("", Item::class.java).isEmpty())
        assertTrue(GsonUtil.jsonToList("not json", Item::class.java).isEmpty())
        val json = GsonUtil.toJson(listOf(Item("a"), Item("b")))
        assertEquals(arrayListOf(Item("a"), Item("b")), GsonUtil.jsonToList(json, Item::class.java))
        assertNull(GsonUtil.jsonToBean("", Item::class.java))
        assertNull(GsonUtil.jsonToBean("{bad", Item::class.java))
        assertEquals(Item("a"), GsonUtil.jsonToBean("{\"name\":\"a\"}", Item::class.java))
    }

    @Test
    fun numberAndPhoneChecks() {
        val none: Int? = null
        assertTrue(none.isNullOrZero())
        assertTrue(isNullOrZero(0))
        assertTrue((0.0 as Double?).isNullOrZero())
        assertFalse(5.isNullOrZero())
        assertFalse(isNullOrZero(0.5))
        // Eleven digits starting 13 pass; a 12 prefix, ten digits or a letter fail; the extension
        // and plain-function forms are both tested.
        assertTrue("13812345678".isPhoneNum())
        assertFalse("12812345678".isPhoneNum())
        assertFalse(isPhoneNum("1381234567"))
        assertFalse(isPhoneNum("1381234567a"))
    }

    @Test
    fun fastClickGuardWindow() {
        // Advances the clock until a call returns true, so the test starts at the beginning of a
        // window whatever earlier calls did.
        while (!Utils.isFastClick()) ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        assertFalse(Utils.isFastClick())
        // After a true result, calls return false until 500 ms have passed; at 499 ms it is still
        // false.
        ShadowSystemClock.advanceBy(Duration.ofMillis(499))
        assertFalse(Utils.isFastClick())
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        assertTrue(Utils.isFastClick())
    }

    @Test
    fun editFilterLimitsDecimals() {
        val edit = EditText(RuntimeEnvironment.getApplication())
        // With 4 decimals allowed, a fifth digit after the point is rejected, so "12.3456" stays
        // as it was.
        Utils.setEditFilter(edit, 4)
        edit.setText("12.3456")
        edit.append("7")
        assertEquals("12.3456", edit.text.toString())
    }
}
