/*
 * Type token that names LoadEstablishmentCoordinates directly, so Kodein can key on that concrete
 * type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.location.domain.usecases.LoadEstablishmentCoordinates
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedProviderClosure1x12 : TypeReference<LoadEstablishmentCoordinates>()
