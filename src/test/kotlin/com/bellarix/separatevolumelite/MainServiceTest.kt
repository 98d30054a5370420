/*
 * Drives MainService through the call states sent by the shadow TelephonyManager and checks the
 * ring volume, the ringer mode, the DND filter and the prefs keys holding the earlier state. Each
 * test begins at ring volume 4 of 7 in normal mode with cleared prefs and phone permissions
 * granted. Tests set the STREAM_CALLS choice, then send ringing and idle or offhook in turn, and
 * the service must restore everything and clear its keys after each call.
 */
package com.bellarix.separatevolumelite

import android.Manifest
import android.app.NotificationManager
import android.media.AudioManager
import android.os.Looper
import android.telephony.TelephonyManager

import com.bellarix.separatevolumelite.service.MainService
import com.bellarix.separatevolumelite.service.RingVolumeSnapshot

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class MainServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = LiteApplication.prefs
    private val audioManager get() = app.getSystemService(AudioManager::class.java)
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)

    @Before
    fun setUp() {
        prefs.edit().clear().commit()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS)
        // Ring volume 4 of 7 in normal mode is the state every restore is checked against.
        shadowOf(audioManager).setStreamMaxVolume(7)
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 4, 0)
        audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
    }

    private fun startService(): ServiceController<MainService> =
        Robolectric.buildService(MainService::class.java).create().startCommand(0, 1)

    private fun callState(state: Int) {
        // The shadow sends the state to the registered listener; on newer APIs it goes through
        // mainExecutor, so idling makes it take effect before the asserts.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(state)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val ringVolume get() = audioManager.getStreamVolume(AudioManager.STREAM_RING)

    @Test
    fun ringingCallTakesTheCallsVolumeAndTheRingerComesBackAfterwards() {
        // As the app runs it: the enable switch starts the service with the intent it sends.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The click saves the enabled flag and queues the service intent, which builds the service
        // below exactly as the app would start it.
        activity.findViewById<android.view.View>(R.id.swEnable).performClick()
        prefs.edit().putInt(STREAM_CALLS, 2).commit()
        val service = Robolectric.buildService(MainService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.notification_main_title),
            notification.extras.getString(android.app.Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // The phone is on vibrate before the call, so the restore must bring vibrate back, not
        // just the volume.
        audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        callState(TelephonyManager.CALL_STATE_RINGING)
        assertEquals(2, ringVolume)
        // A level choice forces normal mode for the call.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.ringerMode)

        // Answering counts as leaving ringing: volume 4 and vibrate return and the keys are
        // removed.
        callState(TelephonyManager.CALL_STATE_OFFHOOK)
        assertEquals(4, ringVolume)
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.ringerMode)
        assertFalse(prefs.contains(STREAM_VOLUME_PREVIOUS) || prefs.contains(RINGER_MODE_PREVIOUS))
    }

    @Test
    fun vibrateAndSilentChoicesSetTheRingerMode() {
        startService()
        // Each case is choice, policy access and the ringer mode expected while ringing; after
        // idle the ringer is back to normal.
        for ((choice, access, mode) in listOf(
            Triple(VOLUME_VIBRATE, true, AudioManager.RINGER_MODE_VIBRATE),
            Triple(VOLUME_SILENT, true, AudioManager.RINGER_MODE_SILENT),
            Triple(VOLUME_SILENT, false, AudioManager.RINGER_MODE_VIBRATE),
        )) {
            prefs.edit().putInt(STREAM_CALLS, choice).commit()
            shadowOf(notificationManager).setNotificationPolicyAccessGranted(access)
            callState(TelephonyManager.CALL_STATE_RINGING)
            assertEquals(mode, audioManager.ringerMode)
            callState(TelephonyManager.CALL_STATE_IDLE)
            assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.ringerMode)
        }
        // Leaving silent changes DND too: without policy access a silent phone stays silent.
        audioManager.ringerMode = AudioManager.RINGER_MODE_SILENT
        prefs.edit().putInt(STREAM_CALLS, 3).commit()
        callState(TelephonyManager.CALL_STATE_RINGING)
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.ringerMode)
    }

    @Test
    fun dndIsLetThroughOnlyWithIgnoreDndAndPolicyAccess() {
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(true)
        // DND is on in priority mode before the service starts.
        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY)
        prefs.edit().putInt(STREAM_CALLS, 5).commit()
        startService()

        // Without IGNORE_DND the filter is left at priority even with policy access.
        callState(TelephonyManager.CALL_STATE_RINGING)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notificationManager.currentInterruptionFilter)
        callState(TelephonyManager.CALL_STATE_IDLE)

        prefs.edit().putBoolean(IGNORE_DND, true).commit()
        callState(TelephonyManager.CALL_STATE_RINGING)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notificationManager.currentInterruptionFilter)
        callState(TelephonyManager.CALL_STATE_IDLE)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notificationManager.currentInterruptionFilter)
        assertFalse(prefs.contains(DND_FILTER_PREVIOUS))

        // The last call ended with idle, so no keys remain; without policy access the filter is
        // neither changed nor saved.
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(false)
        callState(TelephonyManager.CALL_STATE_RINGING)
        assertFalse(prefs.contains(DND_FILTER_PREVIOUS))
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notificationManager.currentInterruptionFilter)
    }

    @Test
    fun nothingChangesWithoutASavedChoice() {
        startService()
        // No STREAM_CALLS value means the default, so the volume stays at 4 and nothing is saved.
        callState(TelephonyManager.CALL_STATE_RINGING)
        assertEquals(4, ringVolume)
        assertFalse(prefs.contains(RINGER_MODE_PREVIOUS))
    }

    @Test
    fun destroyWhileRingingRestoresTheSnapshotWhereNoVolumeWasRemembered() {
        prefs.edit().putInt(STREAM_CALLS, 6).commit()
        val controller = startService()
        callState(TelephonyManager.CALL_STATE_RINGING)
        assertEquals(6, ringVolume)
        // Removing the remembered volume mid-ring forces the restore onto the snapshot, set to 3
        // over the 4 taken at creation.
        prefs.edit().remove(STREAM_VOLUME_PREVIOUS).putInt(LAST_RING_VOLUME_SNAPSHOT, 3).commit()

        // Destroying while still ringing restores: 3 comes from the snapshot and the pending
        // marker is cleared.
        controller.destroy()
        assertEquals(3, ringVolume)
        assertFalse(prefs.contains(RINGER_MODE_PREVIOUS))
    }

    @Test
    fun snapshotIsTakenOnlyWhileNoCallIsOn() {
        // In normal audio mode with no remembered volume, the current 4 is stored.
        RingVolumeSnapshot.captureIfIdle(app)
        assertEquals(4, prefs.getInt(LAST_RING_VOLUME_SNAPSHOT, -1))

        // During a call the snapshot keeps 4 although the ring volume is now 6.
        audioManager.mode = AudioManager.MODE_IN_CALL
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 6, 0)
        RingVolumeSnapshot.captureIfIdle(app)
        assertEquals(4, prefs.getInt(LAST_RING_VOLUME_SNAPSHOT, -1))

        audioManager.mode = AudioManager.MODE_NORMAL
        // A remembered volume also blocks the snapshot, even in normal mode.
        prefs.edit().putInt(STREAM_VOLUME_PREVIOUS, 2).commit()
        RingVolumeSnapshot.captureIfIdle(app)
        assertEquals(4, prefs.getInt(LAST_RING_VOLUME_SNAPSHOT, -1))
    }
}
