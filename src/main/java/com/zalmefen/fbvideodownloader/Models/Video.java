package com.zalmefen.fbvideodownloader.Models;

import java.io.File;

/**
 * A downloaded video file. A File is Serializable, so a list of videos travels in an Intent.
 */
public class Video extends File {
    public Video(String path) {
        super(path);
    }
}
