/*
 * Decides where the app goes after the splash screen. One second after the initial data loads, a
 * first launch opens the tutorial fragment. Otherwise the stored user is loaded: an error or an
 * inactive user leads to authentication, and an active user goes through the biometric checks,
 * which end in MainActivity or AuthenticationActivity. Every activity switch goes through
 * launchActivity, which also closes this activity.
 */
package com.seltalio.phototicket.splash.presentation.activities

import android.app.Activity
import android.os.Bundle
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.presentation.activities.AuthenticationActivity
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.navigator.ExtrasActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.tutorial.presentation.TutorialFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity: BaseActivity() {

    /**
     * Kept so that releaseViewComponents can cancel the pending routing if the view is released
     * before the one-second delay ends.
     */
    private var delayedStart: Job? = null

    override fun getMainView(): Int? {  
        return R.layout.activity_splash  
    }  
      
    override fun loadInitialData() {  
        super.loadInitialData()  
          
        delayedStart = CoroutineScope(Dispatchers.Main).launch {  
            // The delay is 1000 ms; cancelling the job during it stops openRequiredView from
            // running.
            delay(1000)  
            openRequiredView()  
        }  
    }  

    override fun releaseViewComponents() {
        delayedStart?.cancel()
        super.releaseViewComponents()
    }
  
    private fun openRequiredView() {  
        if (settingsViewModel.isFirstLaunch()) {  
            val args = Bundle().apply {  
                putBoolean("IS_FIRST_TIME", true)  
            }  
            // The tutorial is opened as a fragment inside this activity, so the splash activity is
            // not closed on this path.
            navigator.openFragment(ExtrasFragmentFactory(TutorialFragment::class.java, args))  
        } else {  
            loadUserAndCheckRequiredView()  
        }  
    }  
  
    private fun loadUserAndCheckRequiredView() {  
        // Routing happens in the callback; any other Response kind leaves the splash screen as it
        // is.
        authenticationViewModel.loadUser { response ->  
            if(response is Response.Success) {  
                openRequiredViewOnUserStatus(response.data)  
            } else if(response is Response.Error) {  
                launchActivity(AuthenticationActivity::class.java)  
            }  
        }  
    }  
  
    private fun openRequiredViewOnUserStatus(user: User) {  
        // A null or false active flag goes to authentication.
        if(user.active == true) {  
            checkIfBiometricAccessIsAvailable(user)  
        } else {  
            launchActivity(AuthenticationActivity::class.java)  
        }  
    }  
  
    private fun checkIfBiometricAccessIsAvailable(user: User) {  
        val isBiometricAccessAvailable = settingsViewModel.isBiometricAccessAvailable()  
          
        if(isBiometricAccessAvailable is Response.Success) {  
            checkIfBiometricAccessIsEnabled(user)  
        } else if(isBiometricAccessAvailable is Response.Error) {  
            // The error message is read as a BiometricManager status code, and a missing message
            // becomes -1.
            manageResponseError(isBiometricAccessAvailable.error?.message?.toInt() ?: -1, user)  
        }  
    }  
  
    private fun manageResponseError(errorCode: Int, user: User) {  
        // Both first branches lead to MainActivity, so only keepConnected decides the route. For
        // example, error -1 with keepConnected true opens MainActivity, and with keepConnected
        // false opens authentication.
        if(errorCode == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE && user.keepConnected) {  
            launchActivity(MainActivity::class.java)  
        } else if(user.keepConnected) {  
            launchActivity(MainActivity::class.java)  
        } else {  
            launchActivity(AuthenticationActivity::class.java)  
        }  
    }  
      
    private fun checkIfBiometricAccessIsEnabled(user: User) {  
        // Biometrics are available but turned off in settings, so keepConnected alone picks the
        // route.
        if (settingsViewModel.isBiometricAccessEnabled()) {  
            showBiometricAccess()  
        } else if(user.keepConnected) {  
            launchActivity(MainActivity::class.java)  
        } else {  
            launchActivity(AuthenticationActivity::class.java)  
        }  
    }  
  
    private fun showBiometricAccess() {  
        val promptInfo = BiometricPrompt.PromptInfo.Builder()  
            .setTitle(getString(R.string.biometric_access_title))  
            .setSubtitle(getString(R.string.biometric_access_message))  
            .setNegativeButtonText(getString(R.string.biometric_access_negative_button))  
            .build()  
  
        // Callbacks run on the main executor, so launchActivity is called on the UI thread.
        // onAuthenticationFailed is not overridden, so a rejected attempt leaves the prompt open
        // for another try.
        val biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(applicationContext),  
            object : BiometricPrompt.AuthenticationCallback() {  
                // This also runs when the user presses the negative button, so cancelling the
                // prompt sends the user to authentication.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {  
                    infoMessageView.showFadeMessage(getString(R.string.biometric_access_failure))  
                    launchActivity(AuthenticationActivity::class.java)  
                }  
  
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {  
                    launchActivity(MainActivity::class.java)  
                }  
            })  
  
        biometricPrompt.authenticate(promptInfo)  
    }  
  
    /**
     * The target gets this activity's intent. Then this activity is closed, so every route that
     * ends here leaves the splash screen behind.
     */
    private fun launchActivity(target: Class<out Activity>) {  
        val factory = ExtrasActivityFactory(target, intent)  
        navigator.openActivity(factory)  
        navigator.closeCurrentActivity()  
    }  
  
}
