package com.bellarix.separatevolumelite.service

import android.content.Context
import android.media.AudioManager

import com.bellarix.separatevolumelite.LAST_RING_VOLUME_SNAPSHOT
import com.bellarix.separatevolumelite.LiteApplication
import com.bellarix.separatevolumelite.STREAM_VOLUME_PREVIOUS

/**
 * Keeps the ring volume last seen while no call was on, which MainService puts back when it has no
 * remembered volume of its own.
 */
object RingVolumeSnapshot {

    fun captureIfIdle(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val prefs = LiteApplication.prefs
        // While a call rings or is on, or MainService holds a volume for one, the ring volume is the
        // call's and not the user's.
        if (audioManager.mode != AudioManager.MODE_NORMAL || prefs.contains(STREAM_VOLUME_PREVIOUS)) return
        prefs.edit().putInt(LAST_RING_VOLUME_SNAPSHOT, audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply()
    }
}
