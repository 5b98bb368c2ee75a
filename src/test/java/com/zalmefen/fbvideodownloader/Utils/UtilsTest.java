/*
 * Unit checks of the string helpers that turn a link into a file name, and of the Utils download
 * queue, which reports a queued path as finished once its file exists and then drops it.
 */
package com.zalmefen.fbvideodownloader.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void videoNameRulesCoverLinksWithoutSeparators() {
        assertEquals("https://x/v", StringUtils.substringBefore("https://x/v", ".mp4"));
        // With no slash in the input, substringAfterLast gives an empty string, not the input.
        assertEquals("", StringUtils.substringAfterLast("clip", "/"));
        // Cutting at the first .mp4 drops the query even though it contains .mp4 again, and the
        // last segment then gives clip.
        assertEquals("clip", StringUtils.substringAfterLast(StringUtils.substringBefore("https://x/a/clip.mp4?b=.mp4", ".mp4"), "/"));
        assertEquals("https://x/v.mp4?a=1&b=2", StringUtils.replaceHtmlCodes("https://x/v.mp4?a=1&amp;b=2"));
    }

    @Test
    public void onlyAQueuedDownloadThatExistsCompletesAndOnlyOnce() throws Exception {
        File file = new File(Files.createTempDirectory("dl").toFile(), "clip.mp4");
        Utils.addVideoToQueue(file.getPath());
        assertFalse(Utils.isDownloadedSuccessfully());
        file.createNewFile();
        assertTrue(Utils.isDownloadedSuccessfully());
        assertEquals(file.getPath(), Utils.getCurrentDownloadedFilePath());
        // A second check is false, so each queued file is reported complete once.
        assertFalse(Utils.isDownloadedSuccessfully());
    }
}
