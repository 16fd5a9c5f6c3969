package com.SOLRERA.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import server.ApiServer

/**
 * The API stand-in from stubs/, started once in this JVM on a free port of 127.0.0.1, with the app
 * pointed at it through the README's system properties.
 */
object TestServer {
    val server: ApiServer by lazy {
        ApiServer.start(0).also {
            System.setProperty("api.base.url", it.baseUrl())
            System.setProperty("ads.base.url", it.adsUrl())
        }
    }

    /** Idles the main looper, where Retrofit delivers its replies, until [done] holds. */
    fun waitFor(millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for the app" }
            Thread.sleep(20)
        }
    }
}
