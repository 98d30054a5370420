/*
 * Keeps the running Application in a global and opens a private preferences store through it,
 * lazily, once onCreate has set that global.
 */
package com.bellarix.separatevolumelite

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class LiteApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: LiteApplication
            private set
        /**
         * Reading prefs before onCreate runs throws, because instance is still unset.
         */
        val prefs: SharedPreferences by lazy {
            instance.getSharedPreferences("lite_prefs", Context.MODE_PRIVATE)
        }
    }
}
