/*
 * Captures the full generic type UseCase<in SearchEstablishments.Params, List<Pair<String,
 * String>>> as a Kodein TypeReference, whose subclass supertype keeps the type arguments that JVM
 * erasure would otherwise drop.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.domain.usecases.SearchEstablishments
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x11 :
    TypeReference<UseCase<in SearchEstablishments.Params, List<Pair<String, String>>>>()
