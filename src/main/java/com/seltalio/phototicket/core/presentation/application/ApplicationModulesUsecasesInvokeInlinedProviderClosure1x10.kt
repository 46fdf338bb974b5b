/*
 * Type token for SearchLocalities, which needs no wildcard handling because it is written without
 * type arguments.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.location.domain.usecases.SearchLocalities
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedProviderClosure1x10 : TypeReference<SearchLocalities>()
