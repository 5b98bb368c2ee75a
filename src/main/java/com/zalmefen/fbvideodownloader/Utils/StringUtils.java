package com.zalmefen.fbvideodownloader.Utils;

import android.text.Html;

public class StringUtils {

    /** The text before the first separator; all of it when there is none. */
    public static String substringBefore(String str, String separator) {
        int index = str.indexOf(separator);
        return index < 0 ? str : str.substring(0, index);
    }

    /** The text after the last separator; empty when there is none. */
    public static String substringAfterLast(String str, String separator) {
        int index = str.lastIndexOf(separator);
        return index < 0 ? "" : str.substring(index + separator.length());
    }

    /** Decodes HTML character references such as &amp;amp; in a link. */
    @SuppressWarnings("deprecation")
    public static String replaceHtmlCodes(String str) {
        return Html.fromHtml(str).toString();
    }
}
