/*
 * Tests MainActivity under Robolectric through open, which starts a local server listing the given
 * URLs and waits for the WebView to load a page. One test checks which URL is loaded and the
 * WebView settings. The other drives the chrome client through full-screen show and hide.
 */
package com.example.xbmh

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun opensFirstAvailableUrlWithItsSettings() {
        val webView = open(listOf("https://example.com/first", "https://example.com/second"))
        assertEquals("https://example.com/first", shadowOf(webView).lastLoadedUrl)
        with(webView.settings) { assertTrue(javaScriptEnabled && domStorageEnabled && !mediaPlaybackRequiresUserGesture) }
        // A list holding only a file URL is expected to load an empty URL rather than that entry.
        assertEquals("", shadowOf(open(listOf("file:///a"))).lastLoadedUrl)
        // not 200
        assertNull(shadowOf(open(emptyList(), "/unknown")).lastLoadedUrl)
    }

    @Test
    fun showsAndHidesFullScreenVideo() {
        val webView = open(emptyList())
        val parent = webView.parent as ViewGroup
        val video = FrameLayout(webView.context)
        var hidden = false
        val client = shadowOf(webView).webChromeClient
        client.onShowCustomView(video) { hidden = true }
        assertEquals(View.GONE, webView.visibility)
        // Index 1 means the video is added after the WebView.
        assertSame(video, parent.getChildAt(1))
        client.onHideCustomView()
        assertEquals(View.VISIBLE, webView.visibility)
        // The video view must be removed again on hide.
        assertEquals(1, parent.childCount)
        assertTrue(hidden)
    }
}
