/*
 * Gives the UI location lookups by passing each call to a use case resolved from the Kodein
 * container reached through the application. Each method hands its argument and callback straight
 * to execute, so results come back only as a Response through onResult. The default callback
 * discards them.
 */
package com.seltalio.phototicket.location.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.model.LocaleData
import com.seltalio.phototicket.location.domain.usecases.SearchEstablishments
import kotlin.Pair
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.di
import org.kodein.di.instance

class LocationViewModel(application: Application) : AndroidViewModel(application), DIAware{
    /**
     * Resolves the container from the Application so that the instance() delegates below can find
     * their bindings.
     */
    override val di: DI by di()

    /**
     * Each use case is looked up by tag on first access, so a missing binding for a tag fails only
     * when that method is first called.
     */
    private val loadCountries: UseCase<Unit, List<Country>> by instance(tag = "loadCountries")
    private val loadLocaleData: UseCase<Coordinates, LocaleData> by instance(tag = "loadLocaleData")
    private val searchLocalities: UseCase<String, List<String>> by instance(tag = "searchLocalities")
    private val searchEstablishments: UseCase<SearchEstablishments.Params, List<Pair<String, String>>> by instance(tag = "searchEstablishments")
    private val loadEstablishmentCoordinates: UseCase<String, Coordinates> by instance(tag = "loadEstablishmentCoordinates")

    fun loadCountries(onResult: (Response<List<Country>>) -> Unit = {}) = loadCountries.execute(Unit, onResult)

    fun loadLocaleData(coordinates: Coordinates, onResult: (Response<LocaleData>) -> Unit = {}) =
        loadLocaleData.execute(coordinates, onResult)

    fun searchLocalities(by: String, onResult: (Response<List<String>>) -> Unit = {}) =
        searchLocalities.execute(by, onResult)

    fun searchEstablishments(by: String, locality: String, onResult: (Response<List<Pair<String, String>>>) -> Unit = {}) =
        searchEstablishments.execute(SearchEstablishments.Params(by, locality), onResult)

    fun loadEstablishmentCoordinates(establishmentId: String, onResult: (Response<Coordinates>) -> Unit = {}) =
        loadEstablishmentCoordinates.execute(establishmentId, onResult)

}
