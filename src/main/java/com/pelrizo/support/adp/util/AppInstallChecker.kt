/*
 * Tells whether a package is installed: getPackageInfo succeeds for one, and otherwise throws
 * NameNotFoundException, which gives false.
 */
package com.pelrizo.support.adp.util

import android.content.pm.PackageManager
import com.pelrizo.support.adp.AdManager

object AppInstallChecker {

    fun isAppInstalled(pkg: String): Boolean {
        return try {
            AdManager.getApp().packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
