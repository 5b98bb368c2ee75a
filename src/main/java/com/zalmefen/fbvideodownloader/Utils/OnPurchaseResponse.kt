/*
 * Callbacks reporting a purchase: success, or failure with an error text.
 */
package com.zalmefen.fbvideodownloader.Utils

interface OnPurchaseResponse
{
    fun onPurchaseSuccessful();
    fun onPurchaseError( error:String);
}
