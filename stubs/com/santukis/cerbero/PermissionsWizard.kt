// Replacement for com.santukis.cerbero (PermissionsWizard, Permission), written from the app's callers: checks runtime permissions, requests the missing ones and calls back granted or denied.
package com.santukis.cerbero

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

class Permission(val name: String, val rationale: String)

class PermissionsWizard(private val context: Context) {

    private var permissions: List<Permission> = emptyList()
    private val launchers = mutableListOf<ActivityResultLauncher<Array<String>>>()

    fun withPermissions(permissions: Array<Permission>): PermissionsWizard = apply { this.permissions = permissions.toList() }

    fun withPermissions(permissions: Array<String>): PermissionsWizard = withPermissions(permissions.map { Permission(it, "") }.toTypedArray())

    fun withPermissions(permission: Permission): PermissionsWizard = withPermissions(arrayOf(permission))

    fun check(onPermissionsGranted: () -> Unit, onPermissionsDenied: () -> Unit) {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(context, it.name) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return onPermissionsGranted()

        val activity = context as ComponentActivity
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register("cerbero_${keys.incrementAndGet()}",
            ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher.unregister()
            launchers -= launcher
            if (result.isNotEmpty() && result.values.all { it }) onPermissionsGranted() else onPermissionsDenied()
        }
        launchers += launcher

        val names = missing.map { it.name }.toTypedArray()
        val rationales = missing.filter { it.rationale.isNotEmpty() && ActivityCompat.shouldShowRequestPermissionRationale(activity, it.name) }
        if (rationales.isEmpty()) return launcher.launch(names)
        AlertDialog.Builder(activity)
            .setMessage(rationales.joinToString("\n") { it.rationale })
            .setPositiveButton(android.R.string.ok) { _, _ -> launcher.launch(names) }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setOnCancelListener { launcher.unregister(); launchers -= launcher; onPermissionsDenied() }
            .show()
    }

    // The same check under the parameter names SettingsFragment uses
    @JvmName("checkPermission")
    fun check(onPermissionGranted: () -> Any?, onPermissionDenied: () -> Any?) =
        check({ onPermissionGranted(); Unit }, { onPermissionDenied(); Unit })

    fun release() {
        launchers.forEach { it.unregister() }
        launchers.clear()
    }

    private companion object {
        val keys = AtomicInteger()
    }
}
