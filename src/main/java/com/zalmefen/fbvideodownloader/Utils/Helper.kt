/*
 * Keeps shared values in a companion object: one Otto Bus that every caller reaches through
 * Helper.bus, numeric dialog action codes and string dialog names.
 */
package com.zalmefen.fbvideodownloader.Utils

import com.squareup.otto.Bus

class Helper {
    companion object {

        val bus= Bus()

        val DIALOG_ACT_ACTION_HD_DOWNLOAD = 0x1
        val DIALOG_ACT_ACTION_SD_DOWNLOAD = 0x2
        val DIALOG_ACT_ACTION_STREAM = 0x3
        val DIALOG_ACT_ACTION_WATCH = 0x4
        val DIALOG_ACT_ACTION_LOGIN = 0x5

        val DIALOG_SERVICE_ACTION_DOWNLOAD = "download_dialog"
        val DIALOG_SERVICE_DOWNLOAD_COMPLETE = "download_complete"
        val DIALOG_SERVICE_LOGIN = "login_dialog"
    }
}
