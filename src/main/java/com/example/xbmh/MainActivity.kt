/*
 * Fetches a list of URLs from an HTTP endpoint and shows the first usable one in a full-screen
 * WebView. onCreate configures the WebView and a chrome client that swaps in the page's fullscreen
 * video view, then starts the fetch. The fetch runs on a background coroutine, parses the JSON
 * with Gson, and switches to the main thread to call loadWebView. customViewCallback is the only
 * state shared between the show and hide handlers.
 */
package com.example.xbmh

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before the fetch starts, so the later loadWebView call finds it
     * initialized.
     */
    private lateinit var webView: WebView
    /**
     * Non-null only while a fullscreen view added by onShowCustomView is on screen.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        webView = findViewById(R.id.webView)
        webView.webViewClient = WebViewClient()

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // 允許自動播放媒體
        webSettings.mediaPlaybackRequiresUserGesture = false

        // 設置 WebChromeClient 以支援全屏視頻
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // Only FrameLayout views are attached; for any other view nothing is added and no
                // callback is kept.
                if (view is FrameLayout) {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // The WebView is hidden so the fullscreen view, added to the same parent at
                    // MATCH_PARENT, is what shows.
                    this@MainActivity.webView.visibility = WebView.GONE
                    view.layoutParams = params
                    val parentLayout = this@MainActivity.webView.parent as ViewGroup
                    parentLayout.addView(view)
                    customViewCallback = callback
                }
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                this@MainActivity.webView.visibility = WebView.VISIBLE
                val parentLayout = this@MainActivity.webView.parent as ViewGroup
                // Removes whichever child is last in the parent, which is the fullscreen view as
                // long as nothing was added after it.
                parentLayout.removeView(parentLayout.getChildAt(parentLayout.childCount - 1))
                // Nulled after use so a repeated hide does not notify the same callback twice.
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null
            }
        }

        // 請求 API 並顯示網頁內容
        fetchAvailableUrl()
    }

    private fun fetchAvailableUrl() {
        // Runs off the main thread, and any exception is printed and swallowed, so the page then
        // stays unloaded.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The base address comes from the "api" system property, with a fixed fallback,
                // and the endpoint path is appended.
                val url = URL(System.getProperty("api", "http://203.0.113.10") + "/api/front/home/availableUrls")
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"

                val responseCode = connection.responseCode
                // Any other code, for example 404, only prints the code and nothing is loaded.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val response = connection.inputStream.bufferedReader().use {
                        it.readText()
                    }

                    // 解析 JSON 並獲取 URL
                    val availableUrl = parseAvailableUrl(response)

                    // 在主線程上更新 UI
                    withContext(Dispatchers.Main) {
                        // WebView calls must happen on the main thread, hence the switch from IO.
                        loadWebView(availableUrl)
                    }
                } else {
                    println("API 請求失敗，回應碼: $responseCode")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun parseAvailableUrl(response: String): String {
        val gson = Gson()
        // Expects a top-level JSON array of objects with id and url fields.
        val jsonArray = gson.fromJson(response, Array<AvailableUrl>::class.java)
        // 取出第一個URL
        return jsonArray.firstOrNull()?.url?.takeIf(URLUtil::isNetworkUrl) ?: ""
    }

    private fun loadWebView(url: String) {
        webView.loadUrl(url)
    }

    private data class AvailableUrl(
        @SerializedName("id") val id: String,
        @SerializedName("url") val url: String
    )
}
