/*
 * Builds an intent that opens the phone dialer prefilled with the given number, without placing
 * the call.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.santukis.navigator.ActivityFactory

class DialPhoneActivityFactory(val phone: String) : ActivityFactory() {

    override fun getIntent(context: Context): Intent =
        Intent(Intent.ACTION_DIAL, buildUri())

    private fun buildUri(): Uri = try {
        val trimmedPhone = phone.replace(" ", String.Empty)
        Uri.fromParts("tel", trimmedPhone, null)
    } catch (exception: Exception) {
        // If building the tel URI throws, the error is only printed and the dialer still opens
        // with Uri.EMPTY as its data.
        exception.printStackTrace()
        Uri.EMPTY
    }
}
