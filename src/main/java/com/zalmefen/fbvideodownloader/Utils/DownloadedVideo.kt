/*
 * Shows a non-cancelable dialog for a video file whose path arrives in the "path" argument. It
 * draws a thumbnail of the file, reads the file's duration from its metadata and prints it as
 * minutes and seconds. The play button dismisses the dialog and hands the same path to the
 * listener's onVideoPlay, and close dismisses and calls onClose. The listener is set through
 * setCallback and is optional.
 */
package com.zalmefen.fbvideodownloader.Utils

import android.app.DialogFragment
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zalmefen.fbvideodownloader.R

import java.io.File
import java.util.concurrent.TimeUnit

class DownloadedVideo : DialogFragment() {
    private var mCallback: Callback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_downloaded_video, container, false)

        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val videoThumb = view.findViewById<ImageView>(R.id.video_thumbnail)
        val videoDuration = view.findViewById<TextView>(R.id.duration)
        val playv = view.findViewById<View>(R.id.play_video)
        val closev = view.findViewById<View>(com.facebookvideodownloader.fbdownloader.R.id.close)

        this.isCancelable = false

        // The caller must put the file path under the "path" key of the fragment arguments before
        // showing it, because the thumbnail, the duration read and the play callback all use this
        // one value.
        val videoPath = arguments.getString("path")
        videoThumb.setImageBitmap(
            ThumbnailUtils.createVideoThumbnail(
                videoPath, MediaStore.Images.Thumbnails.MINI_KIND
            )
        )
        val retriever = MediaMetadataRetriever()
        val time = try {
            retriever.setDataSource(activity, Uri.fromFile(File(videoPath)))
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } finally {
            // The retriever is released once the duration string is read, or reading it failed.
            retriever.release()
        }
        // The duration metadata is a millisecond count stored as text; a file without it shows 0.
        val timeInmillisec = time?.toLong() ?: 0L

        // Seconds are the total seconds minus the whole minutes, which leaves the remainder. For
        // example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "2 min, 5 sec".
        val datestring = String.format("%d min, %d sec",
            TimeUnit.MILLISECONDS.toMinutes(timeInmillisec),
            TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(timeInmillisec)
            )
        )

        videoDuration.text = datestring


        playv.setOnClickListener {
            dismiss()
            if (mCallback != null)
                mCallback!!.onVideoPlay(videoPath!!)
        }

        closev.setOnClickListener {
            dismiss()
            if (mCallback != null)
                mCallback!!.onClose()
        }

        return view
    }

    interface Callback {

        fun onVideoPlay(path: String)

        fun onClose()
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }
}
