/*
 * Captures the full CsvGenerator type as a Kodein TypeReference so bindings can resolve it at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.tickets.data.components.CsvGenerator
import org.kodein.type.TypeReference

class ApplicationModulesAppModuleInvokeInlinedProviderClosure1x4 : TypeReference<CsvGenerator>()
