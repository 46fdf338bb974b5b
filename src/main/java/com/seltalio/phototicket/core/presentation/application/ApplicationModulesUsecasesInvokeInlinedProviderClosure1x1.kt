/*
 * Type token for the Login class itself, as a plain Kodein type reference with no generic
 * arguments.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.domain.usecases.Login
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedProviderClosure1x1 : TypeReference<Login>()
