/*
 * Runs as a foreground service that listens for call-state changes and, while a call rings, sets
 * the ringer to the choice saved under STREAM_CALLS, then puts the earlier state back once the
 * state leaves ringing. onCreate registers one listener, picked by API level, and every callback
 * goes through onCallState; onDestroy unregisters it and restores. The earlier ring volume, ringer
 * mode and, when changed, DND filter are kept in LiteApplication.prefs. The presence of
 * RINGER_MODE_PREVIOUS marks a pending change, so restoreRinger only undoes what applyCallsVolume
 * saved. RingVolumeSnapshot gives a fallback ring volume and is refreshed at creation and after
 * each restore.
 */
package com.bellarix.separatevolumelite.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager

import androidx.core.app.NotificationCompat

import com.bellarix.separatevolumelite.DND_FILTER_PREVIOUS
import com.bellarix.separatevolumelite.IGNORE_DND
import com.bellarix.separatevolumelite.LAST_RING_VOLUME_SNAPSHOT
import com.bellarix.separatevolumelite.LiteApplication
import com.bellarix.separatevolumelite.MainActivity
import com.bellarix.separatevolumelite.R
import com.bellarix.separatevolumelite.RINGER_MODE_PREVIOUS
import com.bellarix.separatevolumelite.STREAM_CALLS
import com.bellarix.separatevolumelite.STREAM_VOLUME_PREVIOUS
import com.bellarix.separatevolumelite.VOLUME_DEFAULT
import com.bellarix.separatevolumelite.VOLUME_SILENT
import com.bellarix.separatevolumelite.VOLUME_VIBRATE

/**
 * Watches the call state in the foreground. While a call rings, the ringer takes the volume chosen for
 * calls; when the ringing ends, the ring volume, ringer mode and DND filter that were there come back.
 */
class MainService : Service() {

    companion object {
        private const val CHANNEL_ID = "main"
        private const val NOTIFICATION_ID = 1
    }

    // A TelephonyCallback on API 31 and up, a PhoneStateListener below.
    private var callStateListener: Any? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Taken before any call can change the ring volume, so a later restore has a fallback even
        // if STREAM_VOLUME_PREVIOUS is gone.
        RingVolumeSnapshot.captureIfIdle(this)
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val callback = object : TelephonyCallback(), TelephonyCallback.CallStateListener {
                override fun onCallStateChanged(state: Int) = onCallState(state)
            }
            // mainExecutor delivers call states on the main thread, so applyCallsVolume and
            // restoreRinger never run at the same time.
            telephonyManager.registerTelephonyCallback(mainExecutor, callback)
            // Kept so that onDestroy can unregister the same object; the cast there relies on the
            // same API check as this branch.
            callStateListener = callback
        } else {
            @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
            val listener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, phoneNumber: String?) = onCallState(state)
            }
            @Suppress("DEPRECATION")
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
            callStateListener = listener
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, buildNotification())
        // START_STICKY lets the system recreate the service after killing it; the intent is not
        // read, so a null intent on restart does no harm.
        return START_STICKY
    }

    override fun onDestroy() {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Unregistering before restoreRinger stops a late ringing report from applying the
            // calls volume again after the restore.
            telephonyManager.unregisterTelephonyCallback(callStateListener as TelephonyCallback)
        } else {
            @Suppress("DEPRECATION")
            telephonyManager.listen(callStateListener as PhoneStateListener, PhoneStateListener.LISTEN_NONE)
        }
        // Destroying while a call rings would otherwise leave the ringer at the calls choice.
        restoreRinger()
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        // Channels exist only from API 26; creating one with the same ID again on each start
        // updates it and does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, getString(R.string.notification_main_channel_name), NotificationManager.IMPORTANCE_LOW
            ).apply { description = getString(R.string.notification_main_channel_desc) }
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        // FLAG_IMMUTABLE is needed on API 31 and up, where a PendingIntent must state its
        // mutability.
        val openApp = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_service)
            .setContentTitle(getString(R.string.notification_main_title))
            .setContentText(getString(R.string.notification_main_text))
            .setContentIntent(openApp)
            .setOngoing(true)
            .build()
    }

    private fun onCallState(state: Int) {
        // Any state but ringing, offhook included, restores, so answering the call already brings
        // back the user's ringer.
        if (state == TelephonyManager.CALL_STATE_RINGING) applyCallsVolume() else restoreRinger()
    }

    private fun applyCallsVolume() {
        val prefs = LiteApplication.prefs
        val choice = prefs.getInt(STREAM_CALLS, VOLUME_DEFAULT)
        // With no saved choice nothing is stored, so the next restoreRinger returns at once and
        // the ringer is left alone.
        if (choice == VOLUME_DEFAULT) return
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val hasPolicyAccess = nm.isNotificationPolicyAccessGranted
        // Leaving silent changes the DND state too, which Android refuses without policy access.
        if (!hasPolicyAccess && audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) return

        // All saves go into one editor and are applied before the ringer changes, so the previous
        // values are in memory before anything is altered.
        val editor = prefs.edit()
        // A second ringing report must not replace what was there before the first.
        if (!prefs.contains(RINGER_MODE_PREVIOUS)) {
            editor.putInt(STREAM_VOLUME_PREVIOUS, audioManager.getStreamVolume(AudioManager.STREAM_RING))
                .putInt(RINGER_MODE_PREVIOUS, audioManager.ringerMode)
        }
        // Filters above INTERRUPTION_FILTER_ALL (priority, none, alarms) mean DND is on; the
        // filter is only lifted when the user asked for it and policy access allows it.
        if (prefs.getBoolean(IGNORE_DND, false) && hasPolicyAccess &&
            nm.currentInterruptionFilter > NotificationManager.INTERRUPTION_FILTER_ALL
        ) {
            // Saved only when the filter is changed, so restoreRinger touches DND only in that
            // case.
            editor.putInt(DND_FILTER_PREVIOUS, nm.currentInterruptionFilter)
            nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
        }
        editor.apply()

        when {
            choice == VOLUME_VIBRATE -> audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
            // Silent changes the DND state, which needs policy access; without it, vibrate.
            choice == VOLUME_SILENT -> audioManager.ringerMode =
                if (hasPolicyAccess) AudioManager.RINGER_MODE_SILENT else AudioManager.RINGER_MODE_VIBRATE
            else -> {
                // Any other choice is a ring stream index: a STREAM_CALLS of 2 gives ring volume 2
                // in normal mode, as MainServiceTest checks.
                audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
                audioManager.setStreamVolume(AudioManager.STREAM_RING, choice, 0)
            }
        }
    }

    private fun restoreRinger() {
        val prefs = LiteApplication.prefs
        // With no pending change (no saved choice, or the silent-without-access case) there is
        // nothing to undo.
        if (!prefs.contains(RINGER_MODE_PREVIOUS)) return
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The DND filter comes back before the volume and ringer mode are set.
        if (prefs.contains(DND_FILTER_PREVIOUS)) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .setInterruptionFilter(prefs.getInt(DND_FILTER_PREVIOUS, NotificationManager.INTERRUPTION_FILTER_ALL))
        }
        // If STREAM_VOLUME_PREVIOUS is missing, the snapshot is used, and 0 if both are missing;
        // for example a snapshot of 3 gives ring volume 3.
        val volume = prefs.getInt(STREAM_VOLUME_PREVIOUS, prefs.getInt(LAST_RING_VOLUME_SNAPSHOT, 0))
        // The volume goes first: raising it would take the ringer out of vibrate or silent again.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0)
        audioManager.ringerMode = prefs.getInt(RINGER_MODE_PREVIOUS, AudioManager.RINGER_MODE_NORMAL)
        // apply() updates the in-memory prefs at once, so the snapshot below no longer sees
        // STREAM_VOLUME_PREVIOUS and is not skipped.
        prefs.edit().remove(STREAM_VOLUME_PREVIOUS).remove(RINGER_MODE_PREVIOUS).remove(DND_FILTER_PREVIOUS).apply()
        // Refreshes the fallback with the just-restored volume, provided the audio mode is already
        // normal.
        RingVolumeSnapshot.captureIfIdle(this)
    }
}
