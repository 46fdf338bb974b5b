package com.seltalio.phototicket.camera.presentation.views

import android.graphics.Bitmap

interface EcoCameraView {
    /**
     * This is the main method to control the CameraX library. Call this method whenever is needed to setup and init CameraX
     */

    fun startCamera(onSuccess: () -> Unit, onError: (Throwable) -> Unit)

    fun toggleTorch()

    fun toggleTorchCameraFacing()
    fun takePhoto(onSuccess: (Bitmap) -> Unit, onError: (Throwable) -> Unit)
}
