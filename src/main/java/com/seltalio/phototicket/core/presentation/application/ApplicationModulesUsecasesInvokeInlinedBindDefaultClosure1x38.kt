/*
 * Type token for a UseCase that consumes RatingState and returns Unit, where the suppressed
 * wildcard keeps Unit exact in the reflected type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.domain.model.RatingState
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x38 :
    TypeReference<UseCase<in RatingState, @JvmSuppressWildcards Unit>>()
