/*
 * Captures UseCase<in SaveUserImage.Params, File> as a runtime type token through TypeReference,
 * so Kodein can tell it apart from other UseCase bindings.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.authentication.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.domain.usecases.SaveUserImage
import java.io.File
import org.kodein.type.TypeReference

class AuthenticationViewModelSpecialInlinedInstanceClosure10 :
        TypeReference<UseCase<in SaveUserImage.Params, File>>()
