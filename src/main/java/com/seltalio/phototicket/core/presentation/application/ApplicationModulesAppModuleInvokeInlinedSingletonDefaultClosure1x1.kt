/*
 * Captures the ConnectionStateMonitor type as a Kodein TypeReference, keeping its generic type
 * available for runtime resolution.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.santukis.skynet.ConnectionStateMonitor
import org.kodein.type.TypeReference

class ApplicationModulesAppModuleInvokeInlinedSingletonDefaultClosure1x1 : TypeReference<ConnectionStateMonitor>()
