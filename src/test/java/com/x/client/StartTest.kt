/*
 * Robolectric tests that drive the splash, guide and main screens through the app's own
 * activities. Each test checks what follows from a user step: the next started intent, the showing
 * dialog, the latest toast, the pager page or the app's isFirstInstall and firstOpen flags. The
 * splash tests depend on idle time, with the protocol dialog and the forward to the next screen
 * both appearing only after about two seconds. The main screen's pager is also moved by Apollo
 * events ("jump", "search", "signOut"), which the tests await with waitFor.
 */
package com.x.client

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.lorsalix.apollo.core.Apollo
import com.x.client.activity.GuideActivity
import com.x.client.activity.MainActivity
import com.x.client.activity.SplashActivity
import com.x.client.activity.WebActivity
import kotlinx.android.synthetic.main.activity_guide.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_web.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J1–J3: start, guide and the main shell. */
class StartTest : AppTestBase() {

    @Test
    fun firstInstallShowsTheProtocolDialogWhoseLinksOpenTheBundledPages() {
        launch(SplashActivity::class.java)
        // The protocol dialog is absent right after launch and is first found after idle(2000).
        assertNull(latestDialog())
        idle(2000)
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        val title = dialog.findViewById<TextView>(R.id.tvTitle)
        val links = (title.text as Spanned).getSpans(0, title.text.length, ClickableSpan::class.java)
        // zip pairs the spans with the page names in the order getSpans returns them, so the first
        // span must open the user protocol and the second the privacy policy.
        for ((link, page) in links.zip(listOf("userProtocol.html", "privacyPolicy.html"))) {
            idle(600)
            link.onClick(title)
            val web = follow() as WebActivity
            // Both pages load from the APK's assets folder, and the WebView shadow records the
            // last URL it was told to load.
            assertEquals("file:///android_asset/$page", shadowOf(web.wv_web).lastLoadedUrl)
            web.finish()
        }
        dialog.findViewById<View>(R.id.tvDialogConfirm).performClick()
        idle(10)
        // Confirming clears isFirstInstall, so a later launch skips the dialog, as the next test
        // sets up directly.
        assertFalse(app.isFirstInstall)
        assertEquals(GuideActivity::class.java.name, nextIntent()!!.component!!.className)
    }

    @Test
    fun laterLaunchGoesOnAfterTwoSecondsToGuideOrMain() {
        app.isFirstInstall = false
        launch(SplashActivity::class.java)
        // With 1900 of idle time nothing has started yet, and after 200 more (2100 in all) the
        // guide has, which pins the forward between those two times.
        idle(1900)
        assertNull(shadowOf(app).nextStartedActivity)
        idle(200)
        assertEquals(GuideActivity::class.java.name, nextIntent()!!.component!!.className)
        // With firstOpen set, which the guide's last page does in the test below, the splash goes
        // to the main screen instead of the guide.
        app.firstOpen = true
        launch(SplashActivity::class.java)
        idle(2100)
        assertNull(latestDialog())
        assertEquals(MainActivity::class.java.name, nextIntent()!!.component!!.className)
    }

    @Test
    fun guideShowsThreePagesAndTheLastOneOpensMainAndIsRemembered() {
        val guide = launch(GuideActivity::class.java)
        assertEquals(3, guide.recyclerView.adapter!!.itemCount)
        assertEquals(View.GONE, guide.clickNow.visibility)
        guide.recyclerView.smoothScrollToPosition(2)
        // Polls at most 50 times with idle(50), so at most 2500 of idle time, for the smooth
        // scroll to reach the third page (index 2).
        for (i in 0 until 50) if (guide.clickNow.visibility != View.VISIBLE) idle(50)
        assertEquals(View.VISIBLE, guide.clickNow.visibility)
        guide.clickNow.performClick()
        assertTrue(app.firstOpen)
        assertTrue(guide.isFinishing)
        assertEquals(MainActivity::class.java.name, nextIntent()!!.component!!.className)
    }

    @Test
    fun guideExitsOnDoubleBack() {
        val guide = launch(GuideActivity::class.java)
        // The first back press only shows the exit toast, and a second one right after finishes
        // the activity.
        guide.onBackPressed()
        assertEquals(app.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(guide.isFinishing)
        guide.onBackPressed()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun mainTabsAndBottomBarMoveInStepWithTheFloatingButtonOnTheFirstTwo() {
        val main = launch(MainActivity::class.java)
        assertEquals(4, main.viewPager.adapter!!.count)
        main.viewPager.currentItem = 2
        // On the third page (index 2) the floating button is hidden.
        assertEquals(View.GONE, main.flatButton.visibility)
        ((main.bottomBar as android.view.ViewGroup).getChildAt(1)).performClick()
        assertEquals(1, main.viewPager.currentItem)
        assertEquals(View.VISIBLE, main.flatButton.visibility)
        main.flatButton.performClick()
        assertEquals("com.x.client.activity.CarSubscribeActivity", nextIntent()!!.component!!.className)
    }

    @Test
    fun mainFollowsJumpSearchAndSignOutEventsAndWarnsBeforeExit() {
        val main = launch(MainActivity::class.java)
        var userUpdates = 0
        // The subscription is made before "signOut" is emitted, so userUpdates counts only the
        // "updateUser" events caused by signing out.
        Apollo.toFlowable("updateUser").subscribe { userUpdates++ }
        Apollo.emit("jump", 3)
        waitFor { main.viewPager.currentItem == 3 }
        assertEquals(3, main.viewPager.currentItem)
        // Whatever the keyword, a "search" event brings the pager to index 1.
        Apollo.emit("search", "宝马")
        waitFor { main.viewPager.currentItem == 1 }
        assertEquals(1, main.viewPager.currentItem)
        Apollo.emit("signOut")
        waitFor { userUpdates > 0 }
        assertEquals("登录信息出现错误，请重新登录", ShadowToast.getTextOfLatestToast())
        // The exit toast proves the first back press after the events is still only a warning.
        main.onBackPressed()
        assertEquals(app.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
    }
}
