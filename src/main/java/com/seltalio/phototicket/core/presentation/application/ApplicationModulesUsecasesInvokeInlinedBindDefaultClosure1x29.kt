/*
 * Captures a UseCase from GenerateReport.Params to a Map of String to File, keeping the out
 * projection on File in the superclass signature that Kodein reads.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.domain.usecases.GenerateReport
import org.kodein.type.TypeReference
import java.io.File

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x29 :
    TypeReference<UseCase<in GenerateReport.Params, Map<String, out File>>>()
