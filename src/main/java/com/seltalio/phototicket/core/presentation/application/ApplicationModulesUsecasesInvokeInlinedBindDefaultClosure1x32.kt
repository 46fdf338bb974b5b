/*
 * Type token for a UseCase that takes SaveUserImage.Params and yields File, so it is a different
 * key from the String-to-File and Bitmap-to-File tokens.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.domain.usecases.SaveUserImage
import org.kodein.type.TypeReference
import java.io.File

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x32 :
    TypeReference<UseCase<in SaveUserImage.Params, @JvmSuppressWildcards File>>()
