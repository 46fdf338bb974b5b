/*
 * Registers the location layer in a Kodein container: a local and a remote data source, each under
 * its own tag, and a repository that combines them. The repository looks up both sources by tag,
 * so the "local" and "remote" bindings must be in the same container, along with the database and
 * client they need.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.location.data.datasource.LocalLocationDataSource
import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.data.datasource.RemoteLocationDataSource
import com.seltalio.phototicket.location.data.repository.LocationRepository
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

internal object ApplicationModulesLocationClosure : (DI.Builder) -> Unit {
    override fun invoke(builder: DI.Builder) {
        with(builder) {
            // A provider binding, so each lookup of the "local" tag builds a new
            // LocalLocationDataSource.
            bind<LocationDataSource>("local") with provider {
                LocalLocationDataSource(
                    database = instance()
                )
            }
            bind<LocationDataSource>("remote") with provider {
                RemoteLocationDataSource(
                    client = instance()
                )
            }

            // The repository is bound under the data source type, tagged "repository"
            bind<LocationDataSource>("repository") with singleton {
                // The singleton is built on first request, so the local and remote sources it gets
                // are looked up only then, not on later lookups.
                LocationRepository(
                    localDataSource = instance<LocationDataSource>("local"),
                    remoteDataSource = instance<LocationDataSource>("remote")
                )
            }
        }
    }
}
