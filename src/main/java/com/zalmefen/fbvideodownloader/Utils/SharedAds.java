/*
 * Declares an empty class with no fields or methods.
 */
package com.zalmefen.fbvideodownloader.Utils;

public class SharedAds {
}
