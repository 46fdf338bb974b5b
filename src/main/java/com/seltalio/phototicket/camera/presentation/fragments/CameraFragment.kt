/*
 * Runs a camera session that collects photos up to a limit, shows each one for review, and returns
 * the saved files' Uris to the calling activity. checkArguments reads the limit and starts the
 * camera once the view is ready. The capture button or a volume-down broadcast then calls
 * takePhoto, whose callback keeps the bitmap in capturedImage and switches to preview. From
 * preview, capture saves the photo and resumes scanning, repeat discards it, and accept saves it
 * and finishes with RESULT_OK. The scanning flag picks between live mode and preview mode, and the
 * size of capturedImages limits both taking photos and resuming scanning.
 */
package com.seltalio.phototicket.camera.presentation.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaActionSound
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.seltalio.phototicket.R
import com.seltalio.phototicket.camera.presentation.activities.CameraActivity
import com.seltalio.phototicket.camera.presentation.views.CameraOSView
import com.seltalio.phototicket.camera.presentation.views.EcoCameraView
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.utils.buildUriFromFile
import com.seltalio.phototicket.core.presentation.utils.changeViewEnability
import com.seltalio.phototicket.core.presentation.utils.changeViewVisibility
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.concurrent.atomic.AtomicBoolean

class CameraFragment : BaseFragment() {

    /**
     * Set in initializeViewComponents and null before that, so every call on it is safe-called.
     */
    private var cameraView: EcoCameraView? = null

    /**
     * The latest photo, not yet saved. takePhoto's callback sets it, and a successful save or
     * repeatPhoto clears it.
     */
    private var capturedImage: Bitmap? = null

    private var shutterSound: MediaActionSound? = null

    /**
     * The default is used until checkArguments reads the "max_images" argument, which also falls
     * back to 4.
     */
    private var maxImages: Int = 4

    /**
     * Uris of saved photos, in capture order. This list is returned to the caller on accept and is
     * compared with maxImages to stop further captures.
     */
    private val capturedImages: MutableList<Uri> = mutableListOf()

    // --------------
    // Flags
    // --------------

    private val mustShowInfoMessage = AtomicBoolean(true)

    /**
     * True while the live camera and scan bar are shown, false while a preview waits for accept,
     * repeat or another capture.
     */
    private val scanning = AtomicBoolean(true)

    // --------------
    // Listeners
    // --------------

    private val volumeDownReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Reacts only to volume-down and only while scanning, so the key cannot take a new photo
        // over a preview that is still pending.
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.getIntExtra("key_event_extra", 0) == KeyEvent.KEYCODE_VOLUME_DOWN &&
                scanning.get()
            ) {
                takePhoto()
            }
        }
    }

    // ----------------------
    // Base implementation
    // ----------------------

    override fun getMainView(): Int = R.layout.fragment_camera

    /**
     * The loading view shown here stays up until the camera callbacks in checkArguments hide it.
     */
    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)

        // Setup action bar
        setupActionBar()

        // Initialize camera
        cameraView = CameraOSView(view.findViewById(R.id.cameraView), this)
        shutterSound = MediaActionSound()

        // Show loading view
        getLoadingView()?.show()
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        // Assign OnClickListener
        requireView()
            .findViewById<FloatingActionButton>(R.id.capture)
            ?.setOnClickListener {
                // While scanning this takes a photo. In preview it saves the pending photo first,
                // and scanning resumes only if that save succeeds.
                if (scanning.get()) {
                    takePhoto()
                } else if (!scanning.get()) {
                    savePhoto {
                        startScanning()
                    }
                }
            }
        requireView()
            .findViewById<AppCompatTextView>(R.id.repeat)
            ?.setOnClickListener {
                repeatPhoto()
            }
        // If saving fails, onSuccess never runs, so the activity stays open. With no pending
        // photo, savePhoto calls onSuccess straight away and only the already saved Uris are
        // returned.
        requireView()
            .findViewById<AppCompatTextView>(R.id.accept)
            ?.setOnClickListener { savePhoto { activity?.setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(CameraActivity.CAPTURES, ArrayList(capturedImages))); navigator.closeCurrentActivity() } }
        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.left_action)
            ?.setOnClickListener {
                navigator.closeCurrentFragment()
            }
        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.right_action)
            ?.setOnClickListener {
                cameraView?.toggleTorch()
            }

        // Assign volume down receiver
        LocalBroadcastManager.getInstance(view.context)
            .registerReceiver(volumeDownReceiver, IntentFilter("key_event_action"));
    }

    /**
     * The receiver is unregistered only when a context is still attached.
     */
    override fun releaseViewComponents() {
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(volumeDownReceiver)
        }
        shutterSound?.release()

        // Call super
        super.releaseViewComponents()
    }

    override fun checkArguments() {
        maxImages = arguments?.getInt("max_images", 4)
            ?: 4
        // The camera start is queued on the view's message queue, and it is skipped if there is no
        // view. On error the message is shown and the whole activity closes.
        view?.post {
            cameraView?.startCamera(
                onCameraOn = {
                    getLoadingView()?.hide()
                    startScanAnimation()
                },
                onCameraError = {
                    getLoadingView()?.hide()
                    getInfoMessageView()?.showFadeMessage(
                        getString(R.string.unable_to_open_camera)
                    )
                    navigator.closeCurrentActivity()
                }
            )
        }
    }

    // --------------------
    // UI
    // --------------------

    private fun setupActionBar() {
        // The right action becomes the torch toggle that is wired in initializeViewListeners.
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.logo)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.setImageResource(R.drawable.ic_highlight)
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.contentDescription = getString(R.string.torch)
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.visibility = View.VISIBLE
    }

    private fun startScanAnimation() {
        requireView().findViewById<View>(R.id.scan_bar)?.apply {
            startAnimation(AnimationUtils.loadAnimation(requireContext(),
                R.anim.anim_scanner
            ))
            visibility = View.VISIBLE
        }
    }

    private fun stopScanAnimation() {
        requireView().findViewById<View>(R.id.scan_bar)?.apply {
            clearAnimation()
            visibility = View.GONE
        }
    }

    /**
     * View.foreground exists only from API 23. The white flash appears 100 ms after the call and
     * is removed 50 ms later, while the shutter sound plays at once on every version.
     */
    private fun playShutterAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view?.postDelayed({
                view?.foreground = ColorDrawable(Color.WHITE)
                view?.postDelayed({
                    view?.foreground = null
                }, 50L)
            }, 100L)
        }
        shutterSound?.play(MediaActionSound.SHUTTER_CLICK)
    }

    /**
     * This is called from takePhoto's success callback, so scanning becomes false here, which
     * switches what the capture button and volume key do.
     */
    private fun showImagePreview() {
        scanning.set(false)
        showImage()
        changeViewVisibility(
            requireView().findViewById<AppCompatTextView>(R.id.accept),
            requireView().findViewById<AppCompatTextView>(R.id.repeat),
            isVisible = { true }
        )
        // The pending photo is not yet in capturedImages. With maxImages 4: at size 2 the button
        // shows the add icon, and at size 3 this preview is the fourth photo, so the button is
        // hidden and only accept or repeat remain.
        if (capturedImages.size < maxImages - 1){
            requireView().findViewById<FloatingActionButton>(R.id.capture)
                ?.setImageResource(R.drawable.ic_add)
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.capture)
                ?.visibility = View.INVISIBLE
        }

        // Show info message
        showInfoMessageIfRequired()
    }

    /**
     * The hint is shown once per fragment instance, on the first preview.
     */
    private fun showInfoMessageIfRequired() {
        if (mustShowInfoMessage.get()) {
            mustShowInfoMessage.getAndSet(false)
            getInfoMessageView()?.showFadeMessage(getString(R.string.press_capture_to_add_more))
        }
    }

    /**
     * The bitmap is loaded without disk caching. Both listener methods only hide the loading view
     * and return false, so Glide still handles the target as usual.
     */
    private fun showImage() {
        Glide
            .with(requireContext())
            .load(capturedImage)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transition(
                DrawableTransitionOptions
                    .withCrossFade(
                        DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
                    )
            )
            .addListener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        getLoadingView()?.hide()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        getLoadingView()?.hide()
                        return false
                    }

                }
            )
            .into(requireView().findViewById<AppCompatImageView>(R.id.image_preview))
    }

    private fun takePhoto() {
        // This returns when size >= maxImages. For example, with 4 of 4 saved nothing happens.
        if (capturedImages.size > maxImages - 1) {
            return
        }

        // Capture and accept are disabled while the camera works, which blocks a second capture or
        // an accept in the middle of one. Both callbacks enable them again.
        changeViewEnability(
            requireView().findViewById<FloatingActionButton>(R.id.capture),
            requireView().findViewById<AppCompatTextView>(R.id.accept),
            isEnable = { false }
        )
        // The scan bar is stopped before the photo is taken. Only the success path enters preview
        // mode; the error path leaves scanning set to true.
        playShutterAnimations()
        stopScanAnimation()
        getLoadingView()?.show()
        cameraView?.takePhoto(
            onPhotoReady = { bitmap ->
                this.capturedImage = bitmap
                showImagePreview()
                changeViewEnability(
                    requireView().findViewById<FloatingActionButton>(R.id.capture),
                    requireView().findViewById<AppCompatTextView>(R.id.accept),
                    isEnable = { true }
                )
                manageManufacturerIssues()
            },
            onPhotoError = {
                getLoadingView()?.hide()
                changeViewEnability(
                    requireView().findViewById<FloatingActionButton>(R.id.capture),
                    requireView().findViewById<AppCompatTextView>(R.id.accept),
                    isEnable = { true }
                )
                manageManufacturerIssues()
            }
        )
    }

    // Toggles the torch twice on Xiaomi devices
    private fun manageManufacturerIssues() {
        if (Build.MANUFACTURER.equals("xiaomi", true)) {
            cameraView?.toggleTorch()
            cameraView?.toggleTorch()
        }
    }

    /**
     * saveFile returns its result directly. On Success the Uri is stored, the pending bitmap is
     * cleared and onSuccess runs. On Error a message is shown and onSuccess is skipped. If
     * ticketsViewModel is null, neither branch runs. The elvis operator fires only when
     * capturedImage is null.
     */
    private fun savePhoto(onSuccess: () -> Unit = {}) {
        capturedImage?.let {
            val result = ticketsViewModel?.saveFile(it)
            if (result is Response.Success) {
                capturedImages.add(
                    result.data.buildUriFromFile(requireContext())
                )
                capturedImage = null
                onSuccess()
            } else if (result is Response.Error) {
                getInfoMessageView()?.showFadeMessage(getString(R.string.unable_to_save_image))
            }
        } ?: onSuccess()
    }

    /**
     * The pending bitmap is dropped without saving. The capture button, hidden when the limit was
     * reached, is shown again before scanning resumes.
     */
    private fun repeatPhoto() {
        capturedImage = null
        requireView().findViewById<FloatingActionButton>(R.id.capture)?.let {
            if (it.visibility == View.INVISIBLE) {
                requireView().findViewById<FloatingActionButton>(R.id.capture)?.visibility =
                    View.VISIBLE
            }
        }
        startScanning()
    }

    private fun startScanning() {
        // Once the limit is reached the screen stays in its current state and scanning does not
        // resume.
        if (capturedImages.size >= maxImages) {
            return
        }
        scanning.set(true)
        requireView().findViewById<FloatingActionButton>(R.id.capture)?.setImageDrawable(null)
        requireView().findViewById<AppCompatImageView>(R.id.image_preview)?.setImageDrawable(null)
        // Repeat is always hidden. Accept is hidden only when nothing is saved yet, so after one
        // saved photo the user can accept without a pending one.
        changeViewVisibility(
            requireView().findViewById<AppCompatTextView>(R.id.repeat),
            if (capturedImages.isEmpty()) requireView().findViewById<AppCompatTextView>(R.id.accept)
            else null,
            isVisible = { false }
        )
        startScanAnimation()
    }

    /**
     * Both the base class and this fragment's show and hide calls use this view.
     */
    override fun getLoadingView(): View? = requireView().findViewById(R.id.single_loading_view)
}
