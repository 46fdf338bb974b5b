/*
 * Subclasses TypeReference so the Application type is captured for Kodein type-token lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import android.app.Application

import org.kodein.type.TypeReference

internal class ApplicationTypeReference: TypeReference<Application>()
