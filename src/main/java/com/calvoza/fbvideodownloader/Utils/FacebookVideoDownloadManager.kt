/*
 * Fetches a Facebook page with the WebView login cookies, pulls a video URL out of its HTML, and
 * then either hands the URL to a listener for streaming or queues it with the system
 * DownloadManager. The download entry point routes the page text to processHtml, which ends in
 * enqueueDownload, or to getVideoLink, which ends in the listener's streamVideo; when neither
 * video marker is found, the listener's onLoginRequired is called instead. downloadMode, set at
 * construction, chooses between the HD and SD sources in both parsers.
 */
package com.calvoza.fbvideodownloader.Utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.CookieManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.zalmefen.fbvideodownloader.Utils.Helper
import com.zalmefen.fbvideodownloader.Utils.StringUtils
import com.zalmefen.fbvideodownloader.Utils.Utils
import java.io.File
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class FacebookVideoDownloadManager(
    mContext: Context,
    onLoginRequiredInterface: LoginRequiredInterface,
    downloadMode: Int
) {
    var context: Context
    var onLoginRequiredInterface: LoginRequiredInterface?
    var downloadMode: Int = 0
    private var mVideoPath: String? = null
    /**
     * Holds the id returned by the latest enqueue call and stays -1 until the first download is
     * queued.
     */
    private var lastDownload: Long = -1L
    private var mgr: DownloadManager? = null

    init {
        this.context = mContext
        // The DownloadManager service is fetched once here and reused by every enqueueDownload
        // call.
        this.mgr = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        this.onLoginRequiredInterface = onLoginRequiredInterface
        this.downloadMode = downloadMode
    }


    fun download(pageLink: String, streamOnline: Boolean){
        var link = pageLink
        // The jar only supplies cookies and never stores any, so each request sends whatever the
        // WebView cookie store holds at that moment.
        val cookieJar = object: CookieJar{
            override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
                // Reuse the session cookies of the WebView login
                val cookieString: String = try {
                    CookieManager.getInstance().getCookie("https://m.facebook.com/?_rdr")
                } catch (e: Exception) {
                    ""
                }
                val cookies = mutableListOf<Cookie>()

                if (cookieString.isNotEmpty()) {
                    // Whitespace is removed before splitting, so each ';'-separated entry is read
                    // as name=value, with the name before the first '=' and the value after it.
                    cookieString.replace("\\s".toRegex(), "").split(";").forEach {
                        it.split("=", limit = 2).let { c ->
                            cookies.add(
                                Cookie.Builder()
                                    .name(c[0])
                                    .value(c[1])
                                    .domain("facebook.com")
                                    .httpOnly()
                                    .secure()
                                    .path("/")
                                    .build()
                            )
                        }
                    }

                }

                // The cookies are built as secure with domain facebook.com, so the filter keeps
                // them only for https requests to facebook.com or its subdomains.
                return cookies.filter { it.matches(url) }.toMutableList()
            }

            override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
                // Do nothing
            }
        }
        if (link.contains("https://m.")){
            link = link.replace("https://m.", "https://www.")
        }
        val client = OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .build()
        AndroidNetworking
            .get(link)
            .setOkHttpClient(client)
            .setUserAgent("Mozilla/5.0 (platform; rv:geckoversion) Gecko/geckotrail Firefox/firefoxversion")
            .build()
            .getAsString(object : StringRequestListener{
                override fun onResponse(response: String?) {
                    // The hd_src check ignores case and takes priority; the og:video meta tag is
                    // matched case-sensitively, and only when hd_src is absent, which makes
                    // urlFound false.
                    if (response!!.contains(
                            "hd_src",
                            true
                        )
                    ) {
                        if (streamOnline) {
                            getVideoLink(response, true)
                        }else{
                            processHtml(response, true)
                        }
                    } else if (response.contains(
                            "<meta property=\"og:video\" content=\"",
                            false
                        )
                    ) {
                        if (streamOnline) {
                            getVideoLink(response, false)
                        }else{
                            processHtml(response, false)
                        }
                    } else{
                        onLoginRequiredInterface!!.onLoginRequired()
                    }


                }

                override fun onError(anError: ANError?) {
                    // Network failures are only logged, so neither listener method is called when
                    // the request fails.
                    Log.v("FacebookDownloadManager", anError?.message)
                }
            })
    }

    /**
     * The file name stem is derived from the URL by the two StringUtils calls; enqueueDownload
     * uses it both for the file name and as the download description.
     */
    private fun getVideoNameFromUrl(
        url: String
    ): String {
        return StringUtils.substringAfterLast(StringUtils.substringBefore(url, ".mp4"), "/")
    }

    fun enqueueDownload(url: String){

        var videoName = getVideoNameFromUrl(url)
        val externalFilesDir = Environment.getExternalStorageDirectory().absolutePath + "/FacebookVideoDownloader"
        val dir = File(externalFilesDir)
        dir.mkdirs()
        // The File posted to the bus, the DownloadManager destination and the queued path below all
        // name the same "FacebookVideoDownloader" directory, dir. From Android Q on, DownloadManager
        // takes only standard directories in setDestinationInExternalPublicDir, so the file URI is given.
        mVideoPath = dir.absolutePath + "/" + videoName + ".mp4"
        // The target File is posted before the request is queued, so subscribers learn the path
        // even before DownloadManager starts writing.
        Helper.bus.post(File(mVideoPath))
        // Downloads are limited to Wi-Fi or mobile data and refused while roaming; the returned id
        // replaces any earlier lastDownload value.
        lastDownload =
            mgr!!.enqueue(
                DownloadManager.Request(Uri.parse(url))
                    .setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI
                                or DownloadManager.Request.NETWORK_MOBILE
                    )
                    .setAllowedOverRoaming(false)
                    .setTitle("Downloading Video")
                    .setDescription(videoName)
                    .setDestinationUri(Uri.fromFile(File(dir, videoName + ".mp4")))

            )
        val filePath = Uri.withAppendedPath(
            Uri.fromFile(
                dir
            ), videoName + ".mp4"
        )
        // The same directory and file name given to DownloadManager are rebuilt as a Uri, and its
        // path is what gets added to the queue.
        Utils.addVideoToQueue(filePath.path)
    }

    fun processHtml(page: String, urlFound: Boolean) {
        var html = page
        // Normalise quoted keys to the unquoted form searched for below
        if (html.contains("\"hd_src\":", false)) html = html.replace("\"hd_src\":", "hd_src:", false)
        if (html.contains("\"sd_src\":", false)) html = html.replace("\"sd_src\":", "sd_src:", false)
        // With downloadMode 1 the HD source is used unless the page says hd_src:null, in which
        // case it falls back to SD; any other mode always takes sd_src.
        val htmlTail = if (downloadMode == 1) {
            if (html.contains("hd_src:null", false)) {
                html.substring(html.indexOf("sd_src:\"") + "sd_src:\"".length)
            } else {
                html.substring(html.indexOf("hd_src:\"") + "hd_src:\"".length)
            }
        } else {
            html.substring(html.indexOf("sd_src:\"") + "sd_src:\"".length)
        }
        var videoLink = htmlTail.substring(0, htmlTail.indexOf("\","))
        // When the page had no hd_src, the og:video content attribute, cut at the closing quote
        // before " />", replaces the link parsed above.
        if (!urlFound) {
            var metaTail = html.substring(html.indexOf("<meta property=\"og:video\" content=\"") + "<meta property=\"og:video\" content=\"".length)
            metaTail = metaTail.substring(0, metaTail.indexOf("\" />"))
            videoLink = metaTail

        }


        // HTML character codes in the link are replaced before it is used as a download URL.
        val processedResultUrl = StringUtils.replaceHtmlCodes(videoLink)
        enqueueDownload(processedResultUrl)
    }

    /**
     * Parses the link the same way processHtml does but passes it to streamVideo instead of
     * queuing a download.
     */
    fun getVideoLink(page: String, urlFound: Boolean) {
        var html = page
        val htmlTail: String
        // As in processHtml, quoted keys are normalised, and mode 1 falls back to SD when hd_src is null.
        if (html.contains("\"hd_src\":", false)) html = html.replace("\"hd_src\":", "hd_src:", false)
        if (html.contains("\"sd_src\":", false)) html = html.replace("\"sd_src\":", "sd_src:", false)
        // Unlike processHtml, this branch reads the hd_src:null fallback in one condition; the
        // chosen source is the same for each mode and page.
        if (downloadMode == 1 && !html.contains("hd_src:null", false)) {
            htmlTail = html.substring(html.indexOf("hd_src:\"") + "hd_src:\"".length)
        } else {
            htmlTail = html.substring(html.indexOf("sd_src:\"") + "sd_src:\"".length)
        }
        var videoLink = htmlTail.substring(0, htmlTail.indexOf("\","))
        if (!urlFound) {
            var metaTail = html.substring(html.indexOf("<meta property=\"og:video\" content=\"") + "<meta property=\"og:video\" content=\"".length)
            metaTail = metaTail.substring(0, metaTail.indexOf("\" />"))
            videoLink = metaTail

        }

        val processedResultUrl = StringUtils.replaceHtmlCodes(videoLink)
        onLoginRequiredInterface!!.streamVideo(processedResultUrl)
    }

    /**
     * Splits long text into 1000-character pieces because the system log truncates long entries; a
     * 2500-character string is logged as 0–1000, 1000–2000 and 2000–2500, while exactly 2000
     * characters yield a third, empty piece.
     */
    fun printLog(veryLongString: String) {
        val maxLogSize = 1000
        for (i in 0..veryLongString.length / maxLogSize) {
            val start = i * maxLogSize
            var end = (i + 1) * maxLogSize
            end = if (end > veryLongString.length) veryLongString.length else end
            Log.v("HTML", veryLongString.substring(start, end))
        }
    }

    /**
     * Implemented by the caller, which is told either that the page needs a login or which URL to
     * stream.
     */
    interface LoginRequiredInterface {
        fun onLoginRequired()
        fun streamVideo(link: String)
    }

    interface DownloadCompleteCallback {
        fun onDownloadComplete(filePath: String)
    }
}
