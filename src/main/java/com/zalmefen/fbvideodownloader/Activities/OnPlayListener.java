/*
 * Receives the Video tapped in PlayVideoAdapter's list so it can be played.
 */
package com.zalmefen.fbvideodownloader.Activities;

import com.zalmefen.fbvideodownloader.Models.Video;

public interface OnPlayListener {
    void onPlay(Video video);
}
