/*
 * Shows a non-cancelable dialog with a login button and a close button. Each tap dismisses the
 * dialog first and then calls login or close on the listener passed to setCallback. If no listener
 * was set, the tap only closes the dialog.
 */
package com.zalmefen.fbvideodownloader.Utils

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalmefen.fbvideodownloader.R

class LoginRequest : DialogFragment() {
    private var mCallback: Callback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login_request, container, false)

        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val login = view.findViewById<View>(R.id.login)
        val close = view.findViewById<View>(com.facebookvideodownloader.fbdownloader.R.id.close)

        // With cancel turned off, back presses and outside taps leave the dialog open, so only the
        // two buttons close it.
        this.isCancelable = false

        login.setOnClickListener {
            dismiss()
            if(mCallback != null)
                mCallback!!.login()
        }

        close.setOnClickListener {
            dismiss()
            if(mCallback != null)
                mCallback!!.close()
        }

        return view
    }

    interface Callback {

        /**
         * Called on login
         */
        fun login()

        fun close()
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }
}
