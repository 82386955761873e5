package com.example.xbmh

import android.os.Looper
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import startApiServer

// The start: opens MainActivity with -Durls served and prints the page loaded.
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        // An unset property splits into one empty URL, not an empty list.
        println(shadowOf(open(System.getProperty("urls", "").split(" "))).lastLoadedUrl)
    }
}

// Starts MainActivity on a stand-in server serving urls at path; waits for its page.
fun open(urls: List<String>, path: String = ""): WebView {
    System.setProperty("api", startApiServer(urls) + path)
    val webView = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<WebView>(R.id.webView)
    // Waits at most 50 × 100 ms, about 5 s; passes after the first load do nothing.
    repeat(50) {
        if (shadowOf(webView).lastLoadedUrl == null) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
    return webView
}
