/*
 * Shows user messages on Android: plain OK dialogs, configurable interactive AlertDialogs,
 * snackbars and toasts. For an interactive dialog, callers chain the with* setters, which store
 * resource ids, button labels and a custom view in fields. They then call getInteractiveDialog or
 * showInteractiveDialog, which build the dialog from those fields. The settings persist across
 * builds until a built dialog is dismissed, when restoreDialogValues puts them back to their
 * defaults. A dialog that is created but never dismissed therefore leaves its settings in place
 * for the next build. The snackbar, toast and showInfoDialog paths ignore this stored state.
 */
package com.seltalio.phototicket.core.presentation.views

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class InfoMessageView(private val context: Context) {

    /**
     * Nullable resource ids and view: null leaves that part out of the built dialog.
     */
    private var titleRef: Int? = null
    private var messageRef: Int? = null
    private var choiceItemsRef: Int? = null
    private var view : View? = null
    private var positiveButton: Int = android.R.string.ok
    private var negativeButton: Int = android.R.string.cancel
    private var neutralButton: Int? = null

    fun showInfoDialog(titleRes: Int, messageRes: Int) {
        AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun withTitle(titleRef: Int): InfoMessageView {
        this.titleRef = titleRef
        return this
    }

    fun withMessage(messageRef: Int): InfoMessageView {
        this.messageRef = messageRef
        return this
    }

    fun withChoiceItems(choiceItemsRef: Int): InfoMessageView {
        this.choiceItemsRef = choiceItemsRef
        return this
    }

    fun withView(view: View): InfoMessageView {
        this.view = view
        return this
    }

    /**
     * Calling this with no arguments resets the labels to OK and Cancel and removes the neutral
     * button.
     */
    fun withButtonNames(possitiveButton: Int = android.R.string.ok, negativeButton: Int = android.R.string.cancel, neutralButton : Int? = null): InfoMessageView {
        this.positiveButton = possitiveButton
        this.negativeButton = negativeButton
        this.neutralButton = neutralButton
        return this
    }


    fun getInteractiveDialog(
        onAction: () -> Unit = {},
        onSelected: (Int) -> Unit = {},
        onNeutral : () -> Unit = {},
        onCancel: () -> Unit = {},
        onDismiss: () -> Unit = {}
    ) : AlertDialog {

        val builder = AlertDialog.Builder(context)
        titleRef?.let { builder.setTitle(it) }
        messageRef?.let { builder.setMessage(it) }
        // The single-choice list opens with index 0 checked, and onSelected gets the tapped
        // position (for example, 2 for the third item) without closing the dialog.
        choiceItemsRef?.let {builder.setSingleChoiceItems(it, 0){ _, which ->
            onSelected(which)
        }}
        view?.let { builder.setView(it) }
        // Back press and outside touches do not close the dialog, so its buttons are how the user
        // ends it.
        builder.setCancelable(false)
        builder.setPositiveButton(positiveButton) { dialog, _ ->
            onAction()
            dialog.dismiss()
        }.setNegativeButton(negativeButton) { dialog, _ ->
            onCancel()
            dialog.dismiss()
        }.setOnDismissListener {
            restoreDialogValues()
            onDismiss()
        }

        neutralButton?.let {
            builder.setNeutralButton(it){ dialog, _ ->
                onNeutral()
                dialog.dismiss()
            }
        }
        return builder.create()
    }

    fun showInteractiveDialog(
        onAction: () -> Unit = {},
        onSelected: (Int) -> Unit = {},
        onNeutral : () -> Unit = {},
        onCancel: () -> Unit = {},
        onDismiss: () -> Unit = {}
    ) {
        val dialog = getInteractiveDialog(onAction, onSelected, onNeutral, onCancel, onDismiss)
        dialog.show()
    }

    private fun restoreDialogValues() {
        titleRef = null
        messageRef = null
        choiceItemsRef = null
        positiveButton = android.R.string.ok
        negativeButton = android.R.string.cancel
        neutralButton = null
        view = null
    }

    fun showSnackbarMessage(
        anchorView: View?,
        message: String,
        actionMessage: String? = null,
        onAction: () -> Unit = {},
        onDismiss: () -> Unit = {},
        onShown: () -> Unit = {}
    ) {
        // A null anchor shows nothing, and none of the callbacks fire.
        anchorView?.let {
            val snackBar = Snackbar.make(it, message, Snackbar.LENGTH_LONG)
            actionMessage?.let { action -> snackBar.setAction(action) { onAction() } }
            snackBar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                // This fires for every kind of dismissal, including an action tap or the timeout;
                // the event code is not passed on.
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    onDismiss()
                }

                override fun onShown(transientBottomBar: Snackbar?) {
                    onShown()
                }
            })
            snackBar.show()
        }


    }

    fun showFadeMessage(message: String) {
        // Uses the stored context, so no anchor view is needed.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

}
