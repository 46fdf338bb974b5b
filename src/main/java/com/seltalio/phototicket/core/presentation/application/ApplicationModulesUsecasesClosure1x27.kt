/*
 * Supplies Kodein with a ValidateCode use case over the AuthenticationDataSource bound under the
 * "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.usecases.ValidateCode
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x27 : (NoArgBindingDI<Any>) -> UseCase<String, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): ValidateCode {
        // This asks for the same type-and-tag binding as the IsCodeActivated closure.
        val dataSource: AuthenticationDataSource = provider.instance(tag = "local")
        return ValidateCode(dataSource)
    }
}
