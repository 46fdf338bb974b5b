/*
 * Type token for a UseCase that maps Coordinates to LocaleData, and because both types appear in
 * the superclass signature, Kodein can tell it apart from other UseCase tokens.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.model.LocaleData
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x9 :
    TypeReference<UseCase<in Coordinates, @JvmSuppressWildcards LocaleData>>()
