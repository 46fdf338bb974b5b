/*
 * Kodein binding factory creating a LoadEstablishmentCoordinates use case that maps a String to
 * Coordinates.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.usecases.LoadEstablishmentCoordinates
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.domain.model.Coordinates
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object ApplicationModulesUsecasesClosure1x12: (NoArgBindingDI<Any>) -> UseCase<String, Coordinates> {
    override operator fun invoke(binding: NoArgBindingDI<Any>): LoadEstablishmentCoordinates {
        // Same "remote" LocationDataSource tag as the locality and establishment searches, so all
        // three resolve one binding.
        val source: LocationDataSource = binding.instance("remote")
        return LoadEstablishmentCoordinates(source)
    }
}
