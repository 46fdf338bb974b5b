package com.seltalio.phototicket.camera.presentation.views

import android.graphics.Bitmap

interface EcoCameraView {
    /**
     * This is the main method to control the CameraX library. Call this method whenever is needed to setup and init CameraX
     */

    fun startCamera(onCameraOn: () -> Unit, onCameraError: (Throwable) -> Unit)

    fun toggleTorch()

    fun toggleTorchCameraFacing()
    fun takePhoto(onPhotoReady: (Bitmap) -> Unit, onPhotoError: (Throwable) -> Unit)
}
