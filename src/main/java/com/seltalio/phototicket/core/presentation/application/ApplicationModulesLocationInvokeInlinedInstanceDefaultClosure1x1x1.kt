/*
 * Captures the AppDatabase type as a Kodein TypeReference, keeping its generic type available for
 * runtime resolution.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.data.local.AppDatabase
import org.kodein.type.TypeReference

class ApplicationModulesLocationInvokeInlinedInstanceDefaultClosure1x1x1 : TypeReference<AppDatabase>()
