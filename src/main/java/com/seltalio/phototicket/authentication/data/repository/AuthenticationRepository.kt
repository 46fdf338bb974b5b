/*
 * Puts a local and a remote AuthenticationDataSource behind the same interface. Login,
 * registration, password and pseudo changes go to the server first and are mirrored locally only
 * when the server succeeds, so the local copy never holds a change the server returned as an
 * error. A Firebase token that cannot reach the server is stored locally marked SyncAction.UPDATE.
 * Every loadUser call runs synchToken, which re-sends such a pending token. Results flow back
 * through onResult callbacks, and some paths call them more than once.
 */
package com.seltalio.phototicket.authentication.data.repository

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import java.util.concurrent.atomic.AtomicBoolean

class AuthenticationRepository(
    private val localAuthenticationDataSource: AuthenticationDataSource,
    private val remoteAuthenticationDataSource: AuthenticationDataSource
) : AuthenticationDataSource {

    /*
     * We want to load the data from local and remote in different ways. The firstLoad variable indicates
     * if we are trying to load the data for the first time. If so, we will notify the UI of any data
     * found locally, and we will load the data from remote.
     */
    private var firstLoad = AtomicBoolean(true)

    /**
     * keepConnected is copied onto the returned user before saving, so the flag is kept in local
     * storage. The caller receives the save's result, not the server's.
     */
    override fun login(user: String, password: String, keepConnected: Boolean, onResult: (Response<User>) -> Unit) {
        remoteAuthenticationDataSource.login(user, password, keepConnected) {
            if (it is Response.Success) {
                it.data.keepConnected = keepConnected
                localAuthenticationDataSource.saveUser(it.data, onResult)
            } else if (it is Response.Error) {
                onResult(it)
            }
        }
    }

    override fun register(user: User, onResult: (Response<User>) -> Unit) {
        remoteAuthenticationDataSource.register(user) {
            if (it is Response.Success) {
                localAuthenticationDataSource.saveUser(it.data, onResult)
            } else if (it is Response.Error) {
                onResult(it)
            }
        }
    }

    /**
     * Nothing is stored locally; the remote result goes straight to the caller.
     */
    override fun resetPassword(email: String, onResult: (Response<User>) -> Unit) {
        remoteAuthenticationDataSource.resetPassword(email, onResult)
    }

    /**
     * Local data answers first. On the first call for this repository instance, a remote load
     * follows and, if it succeeds, hands onResult to updateUser, so the caller can be called back
     * a second time. Both branches then run synchToken.
     */
    override fun loadUser(onResult: (Response<User>) -> Unit) {
        localAuthenticationDataSource.loadUser(onResult)

        if (firstLoad.get()) {
            firstLoad.getAndSet(false)
            loadUserFromRemote(onResult)
            synchToken()
        } else {
            synchToken()
        }
    }

    /**
     * Remote errors are ignored here, leaving the caller with only the local result.
     */
    private fun loadUserFromRemote(onResult: (Response<User>) -> Unit = {}) {
        remoteAuthenticationDataSource.loadUser {
            if (it is Response.Success) {
                localAuthenticationDataSource.updateUser(it.data, onResult)
            }
        }
    }

    override fun saveUser(user: User, onResult: (Response<User>) -> Unit) {
        localAuthenticationDataSource.saveUser(user, onResult)
    }

    /**
     * The local copy stores the new password only after the server accepted it; server errors pass
     * straight to the caller.
     */
    override fun changePassword(userId: String, password: String, onResult: (Response<User>) -> Unit) {
        remoteAuthenticationDataSource.changePassword(userId, password) {
            if (it is Response.Success) {
                localAuthenticationDataSource.changePassword(userId, password, onResult)
            } else if (it is Response.Error) {
                onResult(it)
            }
        }
    }

    override fun changePseudo(userId: String, pseudo: String, onResult: (Response<User>) -> Unit) {
        remoteAuthenticationDataSource.changePseudo(userId, pseudo) {
            if (it is Response.Success) {
                localAuthenticationDataSource.changePseudo(userId, pseudo, onResult)
            } else if (it is Response.Error) {
                onResult(it)
            }
        }
    }

    /**
     * The id sent to the server comes from the locally stored user, not from the userId argument.
     * If no local user loads, the token is only saved locally as UPDATE, so a later synchToken can
     * send it.
     */
    override fun updateFirebaseToken(userId: String, token: Token, onResult: (Response<Token>) -> Unit) {
        localAuthenticationDataSource.loadUser {
            if (it is Response.Success) {
                updateFirebaseTokenToRemote(it.data, token, onResult)
            } else if (it is Response.Error) {
                token.syncAction = SyncAction.UPDATE
                localAuthenticationDataSource.updateFirebaseToken(token = token, onResult = onResult)
            }
        }
    }

    /**
     * A user without an id is sent as an empty string. Either way the token is persisted locally:
     * NONE marks it as sent, and UPDATE marks it for a retry.
     */
    private fun updateFirebaseTokenToRemote(user: User, token: Token, onResult: (Response<Token>) -> Unit) {
        remoteAuthenticationDataSource.updateFirebaseToken(user.id ?: "", token) {
            if (it is Response.Success) {
                token.syncAction = SyncAction.NONE
                localAuthenticationDataSource.updateFirebaseToken(token = token, onResult = onResult)
            } else if (it is Response.Error) {
                token.syncAction = SyncAction.UPDATE
                localAuthenticationDataSource.updateFirebaseToken(token = token, onResult = onResult)
            }
        }
    }

    /**
     * loadUnsyncToken returns its answer directly rather than through a callback. An Error falls
     * back to the interface's default synchToken, and a Success re-sends that token through
     * updateFirebaseToken.
     */
    override fun synchToken(onResult: (Response<Token>) -> Unit) {
        val response = localAuthenticationDataSource.loadUnsyncToken()
        if (response is Response.Error) {
            super.synchToken(onResult)
        } else if (response is Response.Success) {
            updateFirebaseToken(token = response.data, onResult = onResult)
        }
    }

    /**
     * The local session is closed first. Only its Success, which carries a user id, triggers the
     * remote step; a local Error goes to the caller.
     */
    override fun closeSession(userId: String, onResult: (Response<String>) -> Unit) {
        localAuthenticationDataSource.closeSession(userId) {
            if (it is Response.Success) {
                closeSessionRemotely(it.data, onResult)
            } else if (it is Response.Error) {
                onResult(it)
            }
        }
    }

    /**
     * onResult reports success before the remote call is made, and the remote result is not
     * awaited, so a server failure never reaches the caller.
     */
    private fun closeSessionRemotely(userId: String, onResult: (Response<String>) -> Unit) {
        onResult(Response.Success(userId))
        // An empty Token is sent through updateFirebaseToken for this user.
        remoteAuthenticationDataSource.updateFirebaseToken(userId, Token(""))
    }
}
