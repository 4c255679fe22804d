package com.x.client

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.view.View
import com.x.client.activity.SplashActivity
import kotlinx.android.synthetic.main.activity_guide.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): what a device does when the app is launched for the first time, under
 * Robolectric with the stand-in server up. The manifest's Application, then the launcher activity:
 * the protocol dialog, the guide, and the four main tabs. Prints what each screen shows and saves a
 * PNG of each under target/screens. Run: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTestBase() {
    private val dir = File("target/screens").apply { mkdirs() }
    private var count = 0

    @Test
    fun start() {
        val splash = launch(SplashActivity::class.java)
        show("splash", splash.window.decorView)
        idle(2000)
        val dialog = latestDialog()!!
        show("protocol-dialog", dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.tvDialogConfirm).performClick()
        val guide = follow()
        show("guide", guide.window.decorView)
        guide.recyclerView.smoothScrollToPosition(2)
        for (i in 0 until 50) if (guide.clickNow.visibility != View.VISIBLE) idle(50)
        show("guide-last-page", guide.window.decorView)
        guide.clickNow.performClick()
        val main = follow() as FragmentActivity
        val tabs = listOf("home 首页", "buy 买车", "sell 卖车", "mine 我的")
        for ((index, tab) in tabs.withIndex()) {
            main.viewPager.currentItem = index
            settle()
            val page = main.supportFragmentManager.fragments.first { it.userVisibleHint }.view!!
            show("main-$tab", main.window.decorView, page)
        }
    }

    /** Lets the screen's server calls answer and its images load. */
    private fun settle() {
        for (i in 0 until 30) {
            idle(100)
            Thread.sleep(30)
        }
    }

    private fun show(name: String, view: View, content: View = view) {
        settle()
        println("== ${++count}. $name")
        texts(content).forEach { println("   $it") }
        val metrics = view.resources.displayMetrics
        val width = if (view.width > 0) view.width else metrics.widthPixels
        val height = if (view.height > 0) view.height else metrics.heightPixels
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        view.draw(Canvas(bitmap))
        val file = File(dir, "%02d-%s.png".format(count, name.substringBefore(' ').replace(Regex("[^A-Za-z]+"), "_")))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   -> $file")
    }
}
