/*
 * Checks the e-mail typed into the receiver dialog after each text change. It sets or clears an
 * error on the e-mail field and enables the dialog's positive button only while no error is set.
 * Only afterTextChanged does any work; the other two callbacks do nothing.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.utils.isEmail
import com.google.android.material.textfield.TextInputLayout

class ReportResultFragmentShowReceiverDialogAndSendReportInlinedDoAfterTextChangedClosure(
    private val view: View,
    private val fragment: ReportResultFragment,
    private val dialog: AlertDialog
) : TextWatcher {

    override fun afterTextChanged(email: Editable?) {
        view.findViewById<TextInputLayout?>(R.id.email_container)?.error =
            if (email != null && isEmail(email.toString()))
                null
            else
                fragment.getString(
                    R.string.wrong_format,
                    fragment.getString(R.string.e_mail)
                )
        // The send button is only enabled while the e-mail has no error
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled =
            view.findViewById<TextInputLayout?>(R.id.email_container)?.error == null
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int)
        = Unit
}
