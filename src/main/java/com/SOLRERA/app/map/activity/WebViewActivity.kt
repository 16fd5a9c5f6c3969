/*
 * Shows a web page whose URL comes from the launching intent under ApiConstant.CLICK_URL, with a
 * title, a back button and a progress bar. onCreate reads the URL and calls initialize. initialize
 * binds the views, configures the WebView, installs myWebViewClient and loads the page. The client
 * keeps link navigation inside the same WebView and hides the progress bar when a page finishes.
 */
package com.SOLRERA.app.map.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.SOLRERA.app.R
import com.SOLRERA.app.util.ApiConstant

class WebViewActivity : AppCompatActivity() {

    /**
     * Null until onCreate reads the extra, and it stays null if the intent lacks it.
     */
    private var clickUrl: String? = null
    /**
     * It is set in initialize, which must run before onPageFinished reads it.
     */
    private lateinit var progressBar: ProgressBar

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        if (intent != null) {
            clickUrl = intent.getStringExtra(ApiConstant.CLICK_URL)
            initialize()
        }


    }

    private fun initialize() {
        val ivBackBUTTON =
            findViewById<ImageView>(R.id.ivBackBUTTON)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.SETTING_APP_NAME)
        ivBackBUTTON.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
                finish()
            }
        })
        val webView = findViewById<WebView>(R.id.webView)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // The bar is shown before loading, and only onPageFinished hides it again.
        progressBar.visibility = View.VISIBLE
        webView.webViewClient = myWebViewClient()
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.loadUrl(clickUrl)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    inner class myWebViewClient : WebViewClient() {

        /**
         * Loading the URL here and returning true keeps every clicked link in this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        // The bar shown while the page loads is hidden once it has finished.
        override fun onPageFinished(view: WebView, url: String) {
            progressBar.visibility = View.GONE
        }
    }
}
