/*
 * Shows a back-camera preview and takes photos through one camera handle shared by startCamera,
 * the surface callbacks, takePhoto and toggleTorch. startCamera opens the camera and attaches the
 * view, but the preview starts only in surfaceCreated. The handle is released when the surface
 * goes or the owner is destroyed, and the next startCamera or surfaceCreated reopens it.
 */
package com.seltalio.phototicket.camera.presentation.views

import android.graphics.Bitmap
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// EcoCameraView over the device's back camera (legacy android.hardware.Camera API): a SurfaceView
// preview inside the given container; a capture is the JPEG of takePicture decoded to a Bitmap
@Suppress("DEPRECATION")
class CameraOSView(private val container: ViewGroup, lifecycleOwner: LifecycleOwner) :
    EcoCameraView, SurfaceHolder.Callback, LifecycleEventObserver {

    private var camera: Camera? = null

    private val preview = SurfaceView(container.context).also { it.holder.addCallback(this) }

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun startCamera(onCameraOn: () -> Unit, onCameraError: (Throwable) -> Unit) {
        try {
            // Camera.open returns null on a device without a back camera. That null becomes an
            // exception for onCameraError, as does an open that throws because the camera is busy.
            camera = camera ?: Camera.open() ?: throw IllegalStateException("No back-facing camera")
            // A repeated call would otherwise add the view a second time, which addView rejects.
            if (preview.parent == null) container.addView(preview)
            onCameraOn()
        } catch (exception: Exception) {
            onCameraError(exception)
        }
    }

    override fun takePhoto(onPhotoReady: (Bitmap) -> Unit, onPhotoError: (Throwable) -> Unit) {
        try {
            val camera = camera ?: throw IllegalStateException("The camera is not started")
            camera.takePicture(null, null) { data, _ ->
                runCatching { camera.startPreview() }
                runCatching { data.createBitmapFromArray() }.fold(onPhotoReady, onPhotoError)
            }
        } catch (exception: Exception) {
            onPhotoError(exception)
        }
    }

    override fun toggleTorch() {
        runCatching {
            camera?.run {
                parameters = parameters.apply {
                    // Any mode other than torch, such as auto, switches to torch. The result is
                    // written back because edits take effect only through setParameters.
                    flashMode = if (flashMode == Camera.Parameters.FLASH_MODE_TORCH) Camera.Parameters.FLASH_MODE_OFF
                    else Camera.Parameters.FLASH_MODE_TORCH
                }
            }
        }
    }

    override fun toggleTorchCameraFacing() = Unit

    // The preview runs while the surface exists; the camera is given back when it goes
    override fun surfaceCreated(holder: SurfaceHolder) {
        runCatching {
            camera = camera ?: Camera.open()
            camera?.run { setPreviewDisplay(holder); startPreview() }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) = release()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) release()
    }

    /**
     * Clearing the handle makes the next start reopen the camera, and a second release does
     * nothing.
     */
    private fun release() {
        camera?.release()
        camera = null
    }
}
