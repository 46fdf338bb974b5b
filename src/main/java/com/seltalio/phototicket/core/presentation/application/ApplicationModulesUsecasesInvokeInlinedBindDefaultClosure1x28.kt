/*
 * Records a UseCase from String to File as a Kodein type token, and @JvmSuppressWildcards keeps
 * File exact in the captured signature.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.type.TypeReference
import java.io.File

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x28 :
    TypeReference<UseCase<in String, @JvmSuppressWildcards File>>()
