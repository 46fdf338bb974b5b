/*
 * Subclassing Kodein's TypeReference keeps the full generic type UseCase<in Login.Params, User> at
 * runtime, so a binding for exactly that type can be resolved.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.authentication.presentation.viewmodels

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.domain.usecases.Login
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.type.TypeReference

class AuthenticationViewModelSpecialInlinedInstanceClosure : TypeReference<UseCase<in Login.Params, User>>()
