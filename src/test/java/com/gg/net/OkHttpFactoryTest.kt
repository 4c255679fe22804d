/*
 * Checks that a client from OkHttpFactory.create, once set into an ApiFactory, serves a Retrofit
 * call against a MockWebServer: the JSON body comes back as a map, the request carries the
 * interceptor's header, and the given Cache is the client's cache.
 */
package com.gg.net

import com.gg.net.widget.OkHttpFactory
import io.reactivex.Observable
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import retrofit2.http.GET

class OkHttpFactoryTest {
    interface EchoApi {
        @GET("echo")
        fun echo(): Observable<Map<String, String>>
    }

    /**
     * Exposes mRetrofitBuilder so an API can be built against the mock server's own URL.
     */
    object TestApiFactory : ApiFactory() {
        fun echoApi(url: String): EchoApi = mRetrofitBuilder.baseUrl(url).build().create(EchoApi::class.java)
    }

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun retrofitCallGoesThroughTheInterceptor() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("{\"code\":\"1\"}"))
        server.start()
        // A 1 MiB cache in a temporary folder that the rule deletes after the test.
        val cache = Cache(folder.newFolder("http_cache"), 1024 * 1024L)
        val client = OkHttpFactory.create(Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().addHeader("source", "android_csc").build())
        }, false, null, cache, "test")
        TestApiFactory.setOkHttpClient(client)

        val result = TestApiFactory.echoApi(server.url("/").toString()).echo().blockingFirst()

        assertEquals("1", result["code"])
        // takeRequest returns the request the server received, so the header shows the interceptor
        // ran on the real call.
        assertEquals("android_csc", server.takeRequest().getHeader("source"))
        assertEquals(cache, client.cache())
        server.shutdown()
    }
}
