/*
 * Type token for a UseCase from an Android Bitmap to a File, which Kodein reads from this class's
 * generic superclass at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import android.graphics.Bitmap
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.type.TypeReference
import java.io.File

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x31 :
    TypeReference<UseCase<in Bitmap, @JvmSuppressWildcards File>>()
