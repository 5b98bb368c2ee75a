/*
 * Declares an empty model type with no fields or methods.
 */
package com.zalmefen.fbvideodownloader.Models;

public class Ad {
}
