package com.seltalio.phototicket.core.presentation.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

// A content:// uri through the app's FileProvider (res/xml/file_paths.xml shares filesDir)
fun File.buildUriFromFile(context: Context): Uri =
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", this)

@JvmName("buildUriFromFileOf") fun buildUriFromFile(file: File, context: Context): Uri = file.buildUriFromFile(context)
