/*
 * Type token for the concrete FilterItemsBy type, which has no generic arguments for the reference
 * to capture.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.tickets.domain.usecases.FilterItemsBy
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedProviderClosure1x15 : TypeReference<FilterItemsBy>()
