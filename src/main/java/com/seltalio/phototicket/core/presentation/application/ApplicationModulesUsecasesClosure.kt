/*
 * Exposes usecases as a (DI.Builder) -> Unit object, forwarding the builder.
 */
package com.seltalio.phototicket.core.presentation.application

import org.kodein.di.DI

internal object ApplicationModulesUsecasesClosure : (DI.Builder) -> Unit {
    override fun invoke(builder: DI.Builder) = usecases(builder)
}
