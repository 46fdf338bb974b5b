/*
 * Starts ticket creation from an image or PDF. The user picks files in the document picker or
 * takes photos with the camera, or a URI left in ticketsViewModel.externalUri is picked up on
 * resume. The view model first turns PDFs into page images. Every path ends in the cropper
 * activity. The string URIs it returns become a new Ticket, which the view model saves before
 * TicketEditionFragment opens for its id. The request codes in the companion tie each
 * startActivityForResult call to its branch in onActivityResult.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import com.seltalio.phototicket.R
import com.seltalio.phototicket.camera.presentation.activities.CameraActivity
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.OpenCropperActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.OpenDocumentActivityFactory
import com.seltalio.phototicket.core.presentation.utils.buildUriFromFile
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import java.util.UUID

class TicketSelectionFragment : BaseFragment() {
    override fun getMainView(): Int = R.layout.fragment_select_image_origin

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        // Hides the left action and shows the logo and the right action, which the listener below
        // wires to settings.
        this.view?.findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.visibility = View.GONE
        this.view?.findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.logo)?.visibility = View.VISIBLE
        this.view?.findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.visibility = View.VISIBLE
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        this.view?.findViewById<AppCompatImageView>(R.id.gallery)?.setOnClickListener {
            // The picker offers both images and PDFs, and onActivityResult tells the two apart by
            // MIME type.
            OpenDocumentActivityFactory("image/*", "application/pdf").getIntent(requireContext()).apply {
                startActivityForResult(this, SELECT)
            }
        }

        this.view?.findViewById<AppCompatImageView>(R.id.capture)?.setOnClickListener {
            ExtrasActivityFactory(CameraActivity::class.java).getIntent(requireContext()).apply {
                startActivityForResult(this, CAPTURE)
            }
        }

        this.view?.findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.setOnClickListener {
            navigator.openFragment(DefaultFragmentFactory(SettingsFragment::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but checkExternalUri clears the URI afterwards, so the same
        // external file is handled only once.
        openRequiredViewIfNeeded()
    }

    private fun openRequiredViewIfNeeded() {
        ticketsViewModel?.externalUri?.let { uri ->
            checkExternalUri(uri)
        }
    }

    private fun checkExternalUri(uri: Uri) {
        val type = activity?.contentResolver?.getType(uri)
        when {
            // The type is matched by substring; a null type or one matching neither case starts
            // nothing, yet the URI is still cleared.
            type?.contains("image") == true -> launchCropperActivity(listOf(uri))
            type?.contains("pdf") == true -> convertPdfToImagesAndLaunchCropper(uri)
        }
        ticketsViewModel?.externalUri = null
    }

    private fun convertPdfToImagesAndLaunchCropper(uri: Uri) {
        loadingView?.let { show(it) }
        ticketsViewModel?.convertPdfToImages(uri) { result ->
            if (shouldShowData()) {
                loadingView?.let { hide(it) }
                when (result) {
                    is Response.Success -> {
                        // Each converted page file is turned into a URI the cropper can open.
                        launchCropperActivity(result.data.map { buildUriFromFile(it, requireContext()) })
                    }
                    is Response.Error -> {
                        infoMessageView?.showInfoDialog(R.string.app_name, R.string.not_pdf_converted_error)
                    }
                }
            }
        }
    }

    // The PDFs are converted one after another and the pages of all of them go to one cropper
    private fun convertPdfToImages(uris: List<Uri>, pages: List<Uri> = listOf()) {
        loadingView?.let { show(it) }
        // Converts only the head of the list, so uris must not be empty; the rest is handled by
        // recursing in the callback.
        ticketsViewModel?.convertPdfToImages(uris.first()) { result ->
            if (shouldShowData()) {
                loadingView?.let { hide(it) }
                when (result) {
                    is Response.Success -> {
                        // Pages accumulate across calls: for two PDFs of 2 and 3 pages, the first
                        // call passes 2 URIs on, and the second launches the cropper with 5.
                        val converted = pages + result.data.map { buildUriFromFile(it, requireContext()) }
                        if (uris.size > 1) convertPdfToImages(uris.drop(1), converted) else launchCropperActivity(converted)
                    }
                    is Response.Error -> {
                        // A failure on any PDF ends the chain, and the pages converted so far are
                        // not sent to the cropper.
                        infoMessageView?.showInfoDialog(R.string.app_name, R.string.not_pdf_converted_error)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SELECT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // clipData is present for a multi-selection; a single pick arrives only in
                // data.data.
                if (data.clipData != null) {
                    // Up to four files are accepted; a fifth makes the whole selection fall back
                    // to the limit dialog.
                    if (data.clipData!!.itemCount <= 4) {
                        val uris = mutableListOf<Uri>()
                        for (i in 0 until data.clipData!!.itemCount) {
                            uris.add(data.clipData!!.getItemAt(i).uri)
                        }
                        checkMultipleSelectedFiles(uris)
                    } else {
                        infoMessageView?.showInfoDialog(R.string.select_image_limit_title, R.string.select_image_limit)
                    }
                } else {
                    checkSelectedFile(data.data!!)
                }
            }
        } else if (requestCode == CAPTURE && resultCode == Activity.RESULT_OK) {
            // The camera returns its shots as a parcelable URI list under "captures"; without that
            // extra nothing happens.
            data?.getParcelableArrayListExtra<Uri>("captures")?.let(::launchCropperActivity)
        } else if (requestCode == CROP_IMAGE && resultCode == Activity.RESULT_OK) {
            // The cropper returns string URIs under "uri"; a missing extra is passed on as null.
            createTicket(data?.getStringArrayListExtra("uri"))
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    private fun checkSelectedFile(selectedFile: Uri) {
        val mimeType = activity?.contentResolver?.getType(selectedFile)

        // A single file counts as a PDF only on an exact MIME match; anything else goes to the
        // cropper as an image.
        if (mimeType == "application/pdf") {
            convertPdfToImagesAndLaunchCropper(selectedFile)
        } else {
            launchCropperActivity(listOf(selectedFile))
        }
    }

    private fun checkMultipleSelectedFiles(selectedFiles: List<Uri>) {
        // Builds one string of all types, each followed by "/", e.g.
        // "application/pdf/image/jpeg/", which is then searched by substring; a null type adds
        // "null/".
        var types = ""
        for (selectedFile in selectedFiles) {
            types += activity?.contentResolver?.getType(selectedFile) + "/"
        }

        // Mixing PDFs and images in one selection is refused with a dialog.
        if (types.contains("pdf") && types.contains("image")) {
            infoMessageView?.showInfoDialog(R.string.select_image_types_title, R.string.select_image_types)
        } else if (types.contains("pdf")) {
            convertPdfToImages(selectedFiles)
        } else {
            // Only images, or types matching neither word, go straight to the cropper.
            launchCropperActivity(selectedFiles)
        }
    }

    private fun launchCropperActivity(imagesUris: List<Uri>) {
        OpenCropperActivityFactory(imagesUris).getIntent(requireContext()).apply {
            startActivityForResult(this, CROP_IMAGE)
        }
    }

    private fun createTicket(imageUris: List<String>?) {
        ticketsViewModel?.createTicket(createTicketFrom(imageUris)) { response ->
            when (response) {
                is Response.Success -> {
                    // Opens the new ticket by its id, with edition_mode false.
                    navigator.openFragment(
                        ExtrasFragmentFactory(
                            TicketEditionFragment::class.java,
                            bundleOf("id" to response.data.id, "edition_mode" to false)
                        )
                    )
                }

                is Response.Error -> {
                    infoMessageView?.showFadeMessage(getString(R.string.unable_to_create_ticket))
                }
            }
        }
    }

    private fun createTicketFrom(imageUris: List<String>?): Ticket {
        // A random UUID gives each new ticket a fresh id without asking the view model.
        val id = UUID.randomUUID().toString()
        return Ticket(id = id,
            images = imageUris?.map {
                TicketImage(
                    image = it,
                    syncAction = SyncAction.CREATE
                )
            }?.toMutableList(),
            syncAction = SyncAction.CREATE
        )
    }

    companion object {
        /**
         * Distinct request codes let onActivityResult route the picker, camera and cropper
         * results.
         */
        const val SELECT = 0
        const val CAPTURE = 1
        const val CROP_IMAGE = 2
    }
}
