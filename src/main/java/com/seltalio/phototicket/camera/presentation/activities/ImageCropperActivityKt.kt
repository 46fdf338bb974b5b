@file:JvmName("ImageCropperActivityKt")

package com.seltalio.phototicket.camera.presentation.activities

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

internal fun createFileName() = "${
LocalDate.now().format(
    DateTimeFormatter.ofPattern("dd-MM-yyyy")
) + " " + System.currentTimeMillis().toString()
}.jpeg"
