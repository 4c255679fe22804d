/*
 * Sets up the app's third-party services, but only in the main process, and makes the running
 * object reachable through a static instance that is assigned at construction. Networking is
 * configured first. An OkHttp interceptor attaches the stored token to each request and picks up a
 * refreshed token from responses. On 401 or 715 it signs the user out; other JSON bodies are
 * rewritten before callers see them. The signed-in user, the token and the car history live in
 * preference-backed properties, and the history is mirrored in a lazily parsed list that each
 * change writes back as JSON.
 */
package com.x.client

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.support.multidex.MultiDexApplication
import android.util.Log
import cn.jpush.android.api.JPushInterface
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.RouteRegistry
import com.gg.net.widget.OkHttpFactory
import com.gg.utils.DelegatesExt
import com.gg.utils.GsonUtil
import com.gg.utils.curProcessName
import com.gg.utils.isApkInDebug
import com.gg.utils.versionName
import com.google.gson.reflect.TypeToken
import com.lorsalix.apollo.core.Apollo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.socks.library.KLog
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.x.client.activity.MainActivity
import com.x.client.bean.Car
import com.x.client.bean.User
import com.x.client.net.ApiFactory
import com.x.client.utils.JPushUtils
import com.x.client.utils.VersionUtils
import com.x.client.view.JZExoPlayer
import com.zchu.rxcache.RxCache
import com.zchu.rxcache.diskconverter.GsonDiskConverter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.ResponseBody

class App : MultiDexApplication() {

    init {
        // Assigned while the object is built, so the companion can hand out the app before
        // onCreate runs.
        instance = this
    }

    private lateinit var refWatcher: RefWatcher

    companion object {
        lateinit var instance: App
        /**
         * refWatcher is only set in onCreate, so calling this earlier throws because the property
         * is lateinit.
         */
        fun getRefWatcher(context: Context): RefWatcher = (context.applicationContext as App).refWatcher
    }


    /**
     * Built on first access, which RxCache.initializeDefault in initNet triggers; it allows 2 MiB
     * in memory and 20 MiB on disk under cacheDir/data-cache.
     */
    val rxCache: RxCache by lazy {
        RxCache.Builder()
                .appVersion(1)
                .diskDir(File(this.cacheDir.path + File.separator + "data-cache"))
                .diskConverter(GsonDiskConverter())
                .memoryMax(2 * 1024 * 1024)
                .diskMax(20 * 1024 * 1024.toLong())
                .build()
    }

    override fun onCreate() {
        super.onCreate()

        // Runs in every process, before the main-process check, so getRefWatcher works in any
        // process.
        refWatcher = LeakCanary.install(this)

        // Only initialise in the main process
        if (applicationInfo.packageName == curProcessName(this)) {
            // Called first in this block, so the client and the default RxCache exist before the
            // later steps run.
            initNet()
            Apollo.init(AndroidSchedulers.mainThread(), this, true)
            val isDebug = isApkInDebug(this)
            KLog.init(isDebug)
            // Debug builds only: verbose push and router logging.
            if (isDebug) {
                JPushInterface.setDebugMode(true)
                ARouter.openLog()
                ARouter.openDebug()
                ARouter.printStackTrace()
            }
            JPushInterface.init(this)
            JPushUtils.setTags(this)
            Bugly()
            // Routes are registered before ARouter.init in this sequence.
            RouteRegistry.register()
            ARouter.init(this)
            VersionUtils.checkVersion()
            setUmeng()
            videoPlayer()
            initSmartRefresh()
        }
    }

    private fun initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            ClassicsFooter(context)
        }
    }

    private fun videoPlayer() {
        Jzvd.SAVE_PROGRESS = false
        Jzvd.releaseAllVideos()
        // Handler() binds to the main looper here, so the ExoPlayer-based interface is swapped in
        // 1000 ms after startup, on the main thread.
        Handler().postDelayed({ Jzvd.setMediaInterface(JZExoPlayer()) }, 1000)
    }


    private fun setUmeng() {
        // The channel is passed as an empty string and the push secret as null.
        UMConfigure.init(this, getUmeng(), "",
                UMConfigure.DEVICE_TYPE_PHONE, null);//友盟统计
        MobclickAgent.openActivityDurationTrack(false)
    }

    private fun Bugly() {
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // 1000 * 60 ms is one minute between upgrade checks.
        Beta.upgradeCheckPeriod = 1000 * 60L
        Beta.enableNotification = false
        Beta.autoDownloadOnWifi = true
        // Automatic upgrade checks are off for beta packages, and beta is also passed as Bugly's
        // third init argument.
        Beta.autoCheckUpgrade = !beta // 自动检查更新
        Bugly.init(applicationContext, getString(R.string.bugly_id), beta)
    }

    private fun initNet() {
        ApiFactory.setOkHttpClient(OkHttpFactory.create(
                Interceptor { chain ->
                    //获取request
                    val request = chain.request()
                    // token is read from preferences on each request, so a token saved from an
                    // earlier response applies to the next one.
                    val newRequest = request.newBuilder().addHeader("Authorization", token)
                            .addHeader("source", "android_csc")
                            .addHeader("version", versionName(this))
                            .url(request.url().newBuilder().build())
                            .build()
                    val response = chain.proceed(newRequest)
                    val newResponse = response.newBuilder()
                    KLog.w("code", response.code())

                    when (response.code()) {
                        // Session rejected: push is stopped and its tags are removed, the stored
                        // user is cleared and "signOut" is broadcast. MainActivity then starts
                        // with FLAG_ACTIVITY_NEW_TASK because the application context has no task.
                        401, 715 -> {
                            KLog.w("----", "_______")
                            JPushUtils.stop(this)
                            JPushUtils.removeTags(this)
                            setUser("")
                            Apollo.emit("signOut")
                            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        else -> {
                            // The token is only replaced when the header is present and not blank.
                            val msetoken = response.headers().get("Authorization")
                            if (!msetoken.isNullOrBlank())
                                this.token = msetoken.toString()
                            val body = response.body()
                            // The body can only be read once
                            val bodyString = body?.string()
                            var response: com.x.client.net.Response<Any>? = null
                            try {
                                // Two parses run in turn. The second overwrites the first only if
                                // it succeeds. If both throw, response stays null and the raw text
                                // is passed on.
                                response = GsonUtil.fromJson<com.x.client.net.Response<Any>>(bodyString.toString(), object : TypeToken<com.x.client.net.Response<Any>>() {}.type)
                            } catch (e: Exception) {
                                Log.e("initNet", "interceptor response" + e)
                            }
                            try {
                                response = GsonUtil.fromJson<com.x.client.net.Response<Any>>(bodyString.toString(), object : TypeToken<com.x.client.net.Response<List<Any>>>() {}.type)
                            } catch (e: Exception) {
                                Log.e("initNet", "interceptor response" + e)
                            }
                            // Any code other than 1 drops the payload. For example
                            // {"code":0,"result":{...}} reaches callers with result cleared.
                            if (response != null && response.code != 1) {
                                response.result = null
                            }
                            // The original body has already been consumed by string(), so a new
                            // body is built from the JSON, or from the text as read when it did not parse.
                            newResponse.body(ResponseBody.create(body?.contentType(), if (response != null) GsonUtil.toJson(response) else bodyString ?: ""))
                        }
                    }
                    KLog.w("code----", response.code())
                    // Status codes 400 through 500 are reported as 200; for example 404 becomes
                    // 200, and so does 401, while 501 is kept.
                    newResponse.code(if (response.code() in 400..500) 200 else response.code())
                    return@Interceptor newResponse.build()
                },
                false,
                null,
                Cache(File(cacheDir, "http_cache"), 200 * 1024 * 1024L),
                "qiyuanclient"))
        RxCache.initializeDefault(rxCache)
    }


    /**
     * True when the package name contains "beta".
     */
    private val beta by lazy { packageName.contains("beta") }
    var isFirstInstall by DelegatesExt.preference(this, "first_install", true)
    var firstOpen by DelegatesExt.preference(this, "GUIDE", false)
    /**
     * Defaults to "", so requests carry an empty Authorization header until a token is stored.
     */
    private var token by DelegatesExt.preference(this, "TOKEN", "")
    private var userInfo by DelegatesExt.preference(this, "USER", "")
    private var carHistory by DelegatesExt.preference(this, "carHistory", "")
    /**
     * Parsed from carHistory once, on first access; afterwards the list is the working copy and
     * carHistory is only written from it.
     */
    private val carList: ArrayList<Car> by lazy { GsonUtil.jsonToList<Car>(carHistory, Car::class.java) }

    // android-all has the framework's hidden Context.getUser() (a UserHandle); this one is the
    // signed-in user
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun getUser() : User? {
        // A blank value means nobody is signed in. JSON that yields null becomes an empty User.
        return if (userInfo.isBlank()) null
        else GsonUtil.jsonToBean<User>(userInfo, User::class.java)?:User()
    }

    fun setUser(user: User) {
        userInfo = GsonUtil.toJson(user)
    }

    /**
     * setUser("") is the sign-out path, and after it getUser returns null.
     */
    fun setUser(user: String) {
        userInfo = user
    }

    /**
     * Moves the car to the front, matching by Car equality. For example [A, B, C] with B gives [B,
     * A, C], and a new D gives [D, B, A, C].
     */
    fun setHistory(car: Car) {
        if (carList.contains(car)) {
            carList.remove(car)
        }
        carList.add(0, car)
        carHistory = GsonUtil.toJson(carList)
    }

    /**
     * A null or unknown car leaves the list as it is, but it is still written back.
     */
    fun deleteHistory(car: Car?) {
        carList.remove(car)
        carHistory = GsonUtil.toJson(carList)
    }

    /**
     * Clears both the stored string and the in-memory list, so the two stay in step.
     */
    fun setHistoryEmpty() {
        carHistory = ""
        carList.clear()
        KLog.w("carHistory", carHistory)
    }

    /**
     * Returns the live list, so a caller's edits change the history but are saved only on the next
     * set or delete.
     */
    fun getHistory(): MutableList<Car> = carList

    fun getWxAppId() = this.getString(R.string.wx_app_id) ?: ""

    fun getUmeng() = this.getString(R.string.umeng_id) ?: ""

    fun getImageUrl(url: String? = "", extra: String? = ""): String {
        // Absolute URLs (http or https) are kept. Otherwise the image_url resource is prefixed, so
        // "a.jpg" with "?w=100" gives image_url + "a.jpg?w=100".
        return if (url?.startsWith("http") == true)
            url + extra
        else
            (getString(R.string.image_url)
                    ?: "") + url + extra
    }

    fun getErpUrl(): String = (getString(R.string.erp_url) ?: "")

    fun getClientWebUrl(): String = (getString(R.string.client_url) ?: "")

    fun getHotFixVersion(): Int = resources.getInteger(R.integer.hot_fix_version)

    fun getWxUrl(): String = (getString(R.string.wx_base_url) ?: "")

    fun getMsgUrl(): String? = getString(R.string.msg_base_url)
}
