/*
 * Runs the app's background work against StubServer: request headers and HTTP status mapping in
 * the network layer, opened push notifications delivered as the manifest's receiver gets them, and
 * the version check that decides whether Sophix is asked for a hot-fix patch. Helpers log in
 * through the real ClientApi, build Retrofit from the app's own configured builder aimed at other
 * servers, and read Robolectric's started-activity queue in start order. The @After step puts back
 * the served version and RxJava's scheduler hooks, which checkAsksForPatch changes.
 */
package com.x.client

import android.content.Context
import android.content.Intent
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.gg.utils.versionName
import com.taobao.sophix.SophixManager
import com.x.client.activity.CollectionActivity
import com.x.client.activity.MainActivity
import com.x.client.activity.MessageActivity
import com.x.client.activity.MySubscribeActivity
import com.x.client.activity.WebActivity
import com.x.client.net.ApiFactory
import com.x.client.net.ClientApi
import com.x.client.stub.StubServer
import com.x.client.utils.JPushUtils
import com.x.client.utils.VersionUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_web.*
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Retrofit

/** J36 network layer, J37 push, J39 version check and hot fix. */
class BackgroundTest : AppTestBase() {
    /**
     * The mobile every login here uses; StubServer.codeFor gives the verification code the server
     * expects for it.
     */
    private val mobile = StubServer.KNOWN_MOBILE
    /**
     * Read from the "default" preferences on each access, so assertions see the token as it is at
     * that moment.
     */
    private val token get() = app.getSharedPreferences("default", Context.MODE_PRIVATE).getString("TOKEN", "")

    /**
     * Read by reflection on each access, so it shows the alias as the last sign-in or sign-out
     * left it; null after a sign-out.
     */
    private val alias get() = JPushInterface::class.java.getDeclaredField("alias").apply { isAccessible = true }.get(null)

    /** The app's Retrofit setup (with initNet's client), pointed at [baseUrl]. */
    private fun retrofit(baseUrl: String): Retrofit {
        // mRetrofitBuilder is declared in com.gg.net.ApiFactory and read from the app's ApiFactory
        // object, so it carries the converters and OkHttp client initNet set up.
        val builder = com.gg.net.ApiFactory::class.java.getDeclaredField("mRetrofitBuilder").apply { isAccessible = true }.get(ApiFactory) as Retrofit.Builder
        // build() needs the base URL freshProcess last set on the shared builder; newBuilder()
        // then copies it, so the new base URL leaves the builder freshProcess reuses untouched.
        return builder.build().newBuilder().baseUrl(baseUrl).build()
    }

    /** Logs in as LoginActivity does: a code, then C.login, whose response header the interceptor keeps. */
    private fun logIn() {
        // A code has to be requested first so the server has one to check at login; blockingFirst
        // keeps both calls on the test thread.
        ApiFactory.clientWebApi.getLoginValidCode(mobile).blockingFirst()
        // The token itself comes from the login response header, which the interceptor saves;
        // setUser only stores the user.
        app.setUser(ApiFactory.clientWebApi.login(mobile, StubServer.codeFor(mobile)).blockingFirst().result!!)
    }

    /** The next [n] started activities in the order they were started (Robolectric hands out the latest first). */
    private fun started(n: Int): List<Intent> {
        // Each poll drains the whole queue, since nextStartedActivity returns the latest start and
        // null when empty.
        val out = ArrayList<Intent>()
        // Example: Main then Collection started gives Collection, Main from the queue; reversed
        // that is Main, Collection. If fewer than n arrive before waitFor times out, the list is
        // short and destructuring it fails.
        waitFor { generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed().let { out.addAll(it) }; out.size >= n }
        return out
    }

    /**
     * The default is evaluated at each call, so it waits for the next started activity.
     */
    private fun assertMainBroughtUp(intent: Intent = nextIntent()!!) {
        // Android requires FLAG_ACTIVITY_NEW_TASK for starts from a non-activity context such as a
        // receiver.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    /** JPush's broadcast for a tapped notification, as the manifest registers JPushReceiver. */
    private fun push(extra: String) = app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
            .addCategory("com.x.client").putExtra(JPushInterface.EXTRA_EXTRA, extra))

    @After
    fun servedVersionBack() {
        StubServer.setApk("1.0.0", 1)  // the next test's App starts before its server reset
        // Undoes the io scheduler handler from checkAsksForPatch, so the next test's io work runs
        // on real threads again.
        RxJavaPlugins.reset()
    }

    // ---- J36 ----

    @Test
    fun requestsCarryTheTokenTheLoginAnsweredAndA401SignsOut() {
        logIn()
        assertTrue(token!!.startsWith("TK"))
        // Starting MainActivity with a user present sets the push alias to that user's id.
        launch(MainActivity::class.java)
        assertEquals(StubServer.KNOWN_USER_ID, alias)
        launch(CollectionActivity::class.java)
        val endpoint = "token/carFavorite/selectCarFavoriteList"
        // The list request runs off the main thread, so the test waits until the server has
        // recorded it.
        assertTrue(waitFor { StubServer.lastRequest(endpoint) != null })
        val rq = StubServer.lastRequest(endpoint)
        // Maps each header name to the value the request carried: the saved token, the source, and
        // the app's version name.
        assertEquals(listOf(token, "android_csc", app.versionName()), listOf("Authorization", "source", "version").map { rq.getHeader(it) })

        StubServer.reset()  // the server no longer knows the token
        // Empties the started-activity queue so nextIntent sees only what the rejected token
        // causes.
        shadowOf(app).clearNextStartedActivities()
        launch(CollectionActivity::class.java)
        assertMainBroughtUp()
        assertNull(app.getUser())
        assertTrue(JPushInterface.isPushStopped(app))
        assertNull(alias)
        // The toast is shown after the answer arrives, so it is waited for.
        assertTrue(waitFor { ShadowToast.showedToast("登录信息出现错误，请重新登录") })
    }

    @Test
    fun http400To500ReachTheCallerAs200ACodeOtherThan1DropsTheResultAnd715SignsOut() {
        // The client from initNet, with the interceptors every app request passes through.
        val client = retrofit(StubServer.url("/client/")).callFactory() as OkHttpClient
        // An unknown path is answered 404, and the interceptor hands it on as 200 with the status
        // in the JSON body.
        val unknown = client.newCall(Request.Builder().url(StubServer.url("/client/controller/none")).build()).execute()
        assertEquals(200, unknown.code())
        assertTrue(unknown.body()!!.string().contains("\"code\":404"))

        logIn()
        // Push tags are set for the signed-in user, so the later checks show that the 715 answer
        // stops push and clears the alias.
        JPushUtils.setTags(app)
        // MockWebServer answers in enqueue order, one response per call: the four login calls
        // below get 500, 503, 502 and 715 in that order.
        MockWebServer().use { own ->
            fun answer(status: Int, body: String) = own.enqueue(MockResponse().setResponseCode(status).setBody(body))
            // Example: 500 with code 0 reaches the caller as 200, and because the code is not 1
            // the result, although the body has a userId, is dropped.
            answer(500, """{"code":0,"msg":"busy","result":{"userId":"U9"}}""")
            answer(503, """{"code":0,"msg":"down"}""")
            answer(502, "<html>Bad Gateway</html>")
            answer(715, """{"code":715}""")
            val api = retrofit(own.url("/client/").toString()).create(ClientApi::class.java)
            val refused = api.login(mobile, "000000").blockingFirst()
            assertEquals(listOf(0, null), listOf(refused.code, refused.result))
            // 503 lies outside 400 to 500, so it stays an HTTP error.
            assertEquals(503, runCatching { api.login(mobile, "000000").blockingFirst() }.exceptionOrNull().let { (it as HttpException).code() })
            // a body that is not JSON reaches the caller as the HTTP error it is
            assertEquals(502, runCatching { api.login(mobile, "000000").blockingFirst() }.exceptionOrNull().let { (it as HttpException).code() })
            // None of the three answers above signs the user out.
            assertTrue(app.getUser() != null)
            // Only the 715 answer matters here; whatever the call returns or throws is ignored.
            runCatching { api.login(mobile, "000000").blockingFirst() }
            assertMainBroughtUp()
            assertNull(app.getUser())
            assertTrue(JPushInterface.isPushStopped(app))
            assertNull(alias)
        }
    }

    // ---- J37 ----

    @Test
    fun anOpenedNotificationBringsMainUpFirstThenTheScreenItNames() {
        JPushInterface.stopPush(app)  // as a sign-out leaves it
        logIn()
        // Type 1 with view 1001 names the favourites screen.
        push("""{"type":"1","view":"1001"}""")
        val (main, favourites) = started(2)
        assertMainBroughtUp(main)
        assertEquals(CollectionActivity::class.java.name, favourites.component!!.className)
        // Creating Main from the push's own intent restarts push and sets the alias again.
        launch(MainActivity::class.java, main)
        assertFalse(JPushInterface.isPushStopped(app))
        assertEquals(StubServer.KNOWN_USER_ID, alias)
    }

    @Test
    fun eachPushTypeOpensItsScreenWithoutStartingALiveMainAgain() {
        logIn()
        // Main is alive, so a push must open only its target screen.
        launch(MainActivity::class.java)
        shadowOf(app).clearNextStartedActivities()
        // Each pair is a push extra and the screen it should open; the third has a type but no
        // view.
        for ((extra, screen) in listOf("""{"type":"1","view":"1002"}""" to MySubscribeActivity::class.java,
                """{"type":"1","view":"9"}""" to MessageActivity::class.java, """{"type":"5"}""" to MessageActivity::class.java)) {
            push(extra)
            // nextIntent returns only the latest start, so any extra Main start is left in the
            // queue.
            assertEquals(extra, screen.name, nextIntent()!!.component!!.className)
        }
        // a notification with no extras at all opens nothing, and does not crash the receiver
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.x.client"))
        // Lets the broadcast reach the receiver.
        idle(10)
        // Null also means no Main start is left in the queue from the loop's pushes.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun anH5PushOpensThePageWithItsShareFieldsAndTheTitleThePageGives() {
        val page = StubServer.url("/client/news/4.html")
        // Type 2 carries a page URL in view plus the share fields.
        push("""{"type":"2","view":"$page","title":"购车资讯4","img":"news/4.png","description":"选购指南","isShare":1}""")
        val (main, h5) = started(2)
        assertMainBroughtUp(main)
        val web = launch(WebActivity::class.java, h5)
        val extras = web.intent.extras!!
        // The image path is resolved through getImageUrl, isShare 1 arrives as true, and an H5
        // push also asks for the page's own title.
        assertEquals(listOf(page, "购车资讯4", app.getImageUrl("news/4.png"), "选购指南", true, true),
                listOf("webUrl", "shareTitle", "shareImgUrl", "shareDescription", "isShare", "isUseH5Title").map { extras.get(it) })
        assertEquals(page, shadowOf(web.wv_web).lastLoadedUrl)
        // Plays the title the loaded page reports; with isUseH5Title it replaces the navigation
        // title.
        web.wv_web.webChromeClient!!.onReceivedTitle(web.wv_web, "二手车选购指南")
        assertEquals("二手车选购指南", web.findViewById<TextView>(R.id.nav_middle).text.toString())
    }

    // ---- J39 ----

    /** Runs the check as App's start does, answered at once; true when Sophix was asked for a patch. */
    private fun checkAsksForPatch(hotVersion: Int): Boolean {
        var asked = false
        // The stub runs when Sophix is asked to load a patch, which flips asked.
        SophixManager.getInstance().setPatchLoadStatusStub { _, _, _, _ -> asked = true }
        // io work runs at once on the calling thread, so the version request finishes inside
        // checkVersion.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The hot version the server answers with; the APK version stays 1.0.0.
        StubServer.setApk("1.0.0", hotVersion)
        VersionUtils.checkVersion()
        // Runs what the answer posted to the main looper, where the patch decision is made.
        idle(0)
        return asked
    }

    @Test
    fun aHotVersionAboveTheBuiltOneAsksSophixForThePatch() {
        // a build that is not debuggable leaves Sophix's debug mode, which skips the patch's signature check, off
        assertFalse(SophixManager::class.java.getDeclaredField("debug").apply { isAccessible = true }.getBoolean(SophixManager.getInstance()))
        val built = app.resources.getInteger(R.integer.hot_fix_version)
        assertTrue(checkAsksForPatch(built + 1))
        // The check asks getApk with the app key and the installed version name.
        assertEquals(mapOf("apkKey" to "androidClientApp", "apkVersion" to app.versionName()), StubServer.lastForm("getApk"))
    }

    @Test
    fun aHotVersionAtOrBelowTheBuiltOneAsksForNoPatch() {
        val built = app.resources.getInteger(R.integer.hot_fix_version)
        // Example: with a built value of 3, served 3 and 2 both ask for no patch; only a higher
        // value does.
        assertFalse(checkAsksForPatch(built))
        assertFalse(checkAsksForPatch(built - 1))
    }
}
