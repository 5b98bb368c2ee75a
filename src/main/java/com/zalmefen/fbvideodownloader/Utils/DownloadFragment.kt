/*
 * Shows a non-cancelable dialog with four buttons (HD download, SD download, play and close) and
 * turns each tap into a call on the Callback interface. The host creates the fragment, passes a
 * listener through setCallback and then shows it. Every button first dismisses the dialog and then
 * notifies the listener, if one is set. Without a listener the buttons only close the dialog.
 */
package com.zalmefen.fbvideodownloader.Utils

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalmefen.fbvideodownloader.R

class DownloadFragment : DialogFragment() {
    private var mCallback: Callback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.download_dialog, container, false)

        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val hdd = view.findViewById<View>(R.id.hd_download)
        val sdd = view.findViewById<View>(R.id.sd_download)
        val playv = view.findViewById<View>(R.id.play_video)
        val closev = view.findViewById<View>(com.facebookvideodownloader.fbdownloader.R.id.close)

        // With cancel turned off, back presses and outside taps leave the dialog open, so one of
        // the four buttons is the only way to close it.
        this.isCancelable = false

        hdd.setOnClickListener {
            dismiss()
            if(mCallback != null)
                mCallback!!.hdDownload()
        }

        sdd.setOnClickListener {
            dismiss()
            if(mCallback != null)
                mCallback!!.sdDownload()
        }

        playv.setOnClickListener {
            dismiss()
            if(mCallback != null)
                mCallback!!.stream()
        }

        closev.setOnClickListener {
            dismiss()
            if(mCallback != null)
                mCallback!!.close()
        }

        return view
    }

    interface Callback {

        /**
         * Called on selection of hd format
         */
        fun hdDownload()

        /**
         * Called on selection of sd format
         */
        fun sdDownload()

        /**
         * Called on selection of watch button
         */
        fun stream()


        fun close()
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }
}
