/*
 * Type token for a UseCase from Unit to Int, with Int kept free of wildcards in the captured
 * signature.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x42 :
    TypeReference<UseCase<in Unit, @JvmSuppressWildcards Int>>()
