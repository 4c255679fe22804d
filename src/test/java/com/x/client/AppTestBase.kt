package com.x.client

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.gg.utils.AppManager
import com.gg.utils.Utils
import com.x.client.net.ApiFactory
import com.x.client.net.ClientApi
import com.x.client.net.ErpApi
import com.x.client.net.MsgApi
import com.x.client.stub.StubServer
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * The app as a device runs it: the manifest's Application (SophixStubApplication hands on to App)
 * with the stand-in server up; activities are started as the app starts them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val app: App get() = App.instance

    @Before
    fun startServerAndApp() {
        StubServer.start()
        StubServer.reset()
        freshProcess()
    }

    /**
     * Robolectric creates the Application anew for each test in one JVM, where a device starts a new
     * process: the singletons that outlive it are put back as a new process has them.
     */
    private fun freshProcess() {
        setStatic(Utils::class.java, "lastClickTime", -500L, Utils)
        AppManager.finishAllActivity()
        RuntimeEnvironment.getApplication()
        for (cls in listOf(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), LogisticsCenter::class.java)) setStatic(cls, "mContext", app)
        val builder = field(com.gg.net.ApiFactory::class.java, "mRetrofitBuilder").get(ApiFactory) as Retrofit.Builder
        setStatic(ApiFactory::class.java, "clientApi", builder.baseUrl(app.getClientWebUrl()).build().create(ClientApi::class.java), ApiFactory)
        setStatic(ApiFactory::class.java, "erpApiInstance", builder.baseUrl(app.getErpUrl()).build().create(ErpApi::class.java), ApiFactory)
        setStatic(ApiFactory::class.java, "msgApiInstance", builder.baseUrl(app.getMsgUrl()!!).build().create(MsgApi::class.java), ApiFactory)
    }

    private fun field(cls: Class<*>, name: String) = cls.getDeclaredField(name).apply { isAccessible = true }

    private fun setStatic(cls: Class<*>, name: String, value: Any?, owner: Any? = null) = field(cls, name).set(owner, value)

    /** Runs the main looper and lets the io threads answer until [done] holds. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun idle(millis: Long) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /** The next activity the app started (directly or through ARouter), waited for. */
    fun nextIntent(): Intent? {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity.also { intent = it } != null }
        return intent
    }

    /** Follows the next started activity and creates it as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun follow(): Activity {
        val intent = nextIntent() ?: throw AssertionError("no activity was started")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Runs [block] while the stand-in server answers [endpoint] with a server error, after [delayMs]. */
    fun failing(endpoint: String, delayMs: Long = 0, block: () -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val routes = StubServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(null) as MutableMap<String, Any>
        val real = routes.getValue(endpoint)
        val handler = real.javaClass.interfaces[0]
        // the server answers under its class's lock: wait, unlike sleep, lets the other requests through meanwhile
        routes[endpoint] = Proxy.newProxyInstance(handler.classLoader, arrayOf(handler)) { _, _, _ ->
            if (delayMs > 0) (StubServer::class.java as java.lang.Object).wait(delayMs)
            throw IllegalStateException("down")
        }
        try { block() } finally { routes[endpoint] = real }
    }

    /** The texts a person sees on [view], in order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().replace('\n', ' '))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }
}
