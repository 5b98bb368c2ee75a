package com.zalmefen.fbvideodownloader.Activities

import android.os.Bundle
import android.os.ResultReceiver
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.zalmefen.fbvideodownloader.Services.ClipboardMonitorService

/**
 * A WebView on the "url" extra, else on Facebook's mobile login. Its cookies stay in CookieManager,
 * where FacebookVideoDownloadManager reads them. With EXIT_ON_LOGIN, the first page that finishes
 * with the login cookie reports RESULT_OK to the receiver under KEY_RECEIVER and closes.
 */
class FacebookLoginActivity : AppCompatActivity() {
    companion object {
        val EXIT_ON_LOGIN = "exit_on_login"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                val cookies = CookieManager.getInstance().getCookie(url)
                if (intent.getBooleanExtra(EXIT_ON_LOGIN, false) && cookies != null && cookies.contains("c_user=")) {
                    val result = Bundle()
                    result.putBoolean(ClipboardMonitorService.KEY_MESSAGE, true)
                    intent.getParcelableExtra<ResultReceiver>(ClipboardMonitorService.KEY_RECEIVER)
                        ?.send(ClipboardMonitorService.RESULT_OK, result)
                    finish()
                }
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "https://m.facebook.com/login")
    }
}
