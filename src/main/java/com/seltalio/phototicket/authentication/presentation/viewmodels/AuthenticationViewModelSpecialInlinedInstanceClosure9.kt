/*
 * Type token for UseCase<in Unit, String>, a use case that takes no input and yields a String.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.authentication.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.type.TypeReference

class AuthenticationViewModelSpecialInlinedInstanceClosure9 : TypeReference<UseCase<in Unit, String>>()
