/*
 * Type token for a UseCase that takes ChangePassword.Params and returns User, with the in
 * projection on the input kept as part of the captured generic type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.domain.usecases.ChangePassword
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x7 :
    TypeReference<UseCase<in ChangePassword.Params, @JvmSuppressWildcards User>>()
