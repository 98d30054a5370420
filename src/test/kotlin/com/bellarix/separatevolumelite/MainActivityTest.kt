/*
 * Robolectric tests of MainActivity: the enable switch with its permission request and service
 * start and stop, the DND switch, the calls slider and how its positions map to saved values, the
 * silent fallback without policy access, the battery-optimisation banner, the logo link and the
 * guide button. Every test shares LiteApplication.prefs, which is cleared first, and a ring stream
 * whose maximum is 7. Helpers launch the activity to resumed and imitate a finger drag on the
 * slider, and assertions read what the activity started, stopped or toasted from Robolectric
 * shadows.
 */
package com.bellarix.separatevolumelite

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.Toast

import com.bellarix.separatevolumelite.service.MainService

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Getters rather than fields, so every access uses the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = LiteApplication.prefs
    private val audioManager get() = app.getSystemService(AudioManager::class.java)

    @Before
    fun clearPrefs() {
        // The lazy prefs outlive each test's application.
        prefs.edit().clear().commit()
        // commit() writes synchronously, so the cleared prefs are in place before launch; a fixed
        // maximum of 7 sets the range the slider maps onto.
        shadowOf(audioManager).setStreamMaxVolume(7)
    }

    private fun launch(): ActivityController<MainActivity> {
        // setup() takes the activity to resumed; idling runs anything it posted in the meantime.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    private fun MainActivity.view(id: Int) = findViewById<View>(id)

    private fun MainActivity.checked(id: Int) = findViewById<CompoundButton>(id).isChecked

    private fun MainActivity.slider() = findViewById<SeekBar>(R.id.sbCalls)

    /** Moves the slider as a finger would and lets go. */
    private fun MainActivity.drag(progress: Int) {
        // The listener is read from the shadow because SeekBar has no public getter for it.
        val listener = shadowOf(slider()).onSeekBarChangeListener
        slider().progress = progress
        // Calls the callbacks a finger drag ends with, in that order, with fromUser true, after
        // moving the progress.
        listener.onProgressChanged(slider(), progress, true)
        listener.onStopTrackingTouch(slider())
    }

    /**
     * Registers an activity for the intent so that resolving it succeeds once
     * checkActivities(true) is on.
     */
    private fun resolvable(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(
        intent, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Screen" } })

    @Test
    fun enableSwitchAsksForThePermissionAndStaysOffUntilGranted() {
        // Starts with the phone-state permission denied, so turning on has to ask first.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = launch().get()

        activity.view(R.id.swEnable).performClick()
        assertFalse(activity.checked(R.id.swEnable))
        // Both permissions are requested together, phone state first.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS),
            request.requestedPermissions)
        // No service is started while the permission is missing.
        assertNull(shadowOf(app).nextStartedService)

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Only phone state is granted; the denied notification permission does not stop the switch
        // from turning on.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertTrue(activity.checked(R.id.swEnable))
        assertTrue(prefs.getBoolean(APP_IS_TURNED_ON, false))
        assertEquals(MainService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun enableSwitchStartsAndStopsTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS)
        val activity = launch().get()

        activity.view(R.id.swEnable).performClick()
        assertTrue(prefs.getBoolean(APP_IS_TURNED_ON, false))
        assertEquals(MainService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // A second click turns the switch off again, saves false and stops the service.
        activity.view(R.id.swEnable).performClick()
        assertFalse(prefs.getBoolean(APP_IS_TURNED_ON, true))
        assertEquals(MainService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun resumeRestartsTheServiceOrTurnsOffWhenThePermissionWasRevoked() {
        // Saved as on before launch, so resume restarts the service without a click.
        prefs.edit().putBoolean(APP_IS_TURNED_ON, true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS)
        val controller = launch()
        assertTrue(controller.get().checked(R.id.swEnable))
        assertEquals(MainService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        // Resuming after phone state is revoked turns the switch and the saved flag off;
        // nextStartedService pops the start from launch, so the null below means resume started
        // nothing new.
        controller.pause().resume()
        assertFalse(controller.get().checked(R.id.swEnable))
        assertFalse(prefs.getBoolean(APP_IS_TURNED_ON, true))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun ignoreDndSwitchIsSavedAndRestored() {
        val controller = launch()
        controller.get().view(R.id.swIgnoreDND).performClick()
        assertTrue(prefs.getBoolean(IGNORE_DND, false))

        // The flag is changed behind the activity; resume must reload the switch from prefs.
        prefs.edit().putBoolean(IGNORE_DND, false).commit()
        controller.pause().resume()
        assertFalse(controller.get().checked(R.id.swIgnoreDND))
        assertFalse(prefs.getBoolean(IGNORE_DND, true))
    }

    @Test
    fun sliderShowsTheSavedChoice() {
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        // With no saved choice the slider shows the current ring volume: 5 of 7 shows as 60.
        assertEquals(60, launch().get().slider().progress)
        // Policy access is granted so that a saved silent choice is shown as silent and not turned
        // into vibrate.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        // Levels show as ten per step plus ten (3 as 40), vibrate as 10 and silent as 0.
        for ((saved, progress) in listOf(3 to 40, VOLUME_VIBRATE to 10, VOLUME_SILENT to 0)) {
            prefs.edit().putInt(STREAM_CALLS, saved).commit()
            assertEquals(progress, launch().get().slider().progress)
        }
    }

    @Test
    fun sliderSavesLevelsAndSnapsInTheMuteZone() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        val activity = launch().get()
        // A maximum of 80 means 70 for the seven levels above the two mute positions.
        assertEquals(80, activity.slider().max)

        // 45 lies in the step for level 3, and the saved value is that level.
        activity.drag(45)
        assertEquals(3, prefs.getInt(STREAM_CALLS, VOLUME_DEFAULT))
        // Positions below the first level snap to a mute position: 4 goes to 0 (silent) and 5 to
        // 10 (vibrate).
        activity.drag(4)
        assertEquals(0, activity.slider().progress)
        assertEquals(VOLUME_SILENT, prefs.getInt(STREAM_CALLS, VOLUME_DEFAULT))
        activity.drag(5)
        assertEquals(10, activity.slider().progress)
        assertEquals(VOLUME_VIBRATE, prefs.getInt(STREAM_CALLS, VOLUME_DEFAULT))
        // Reaching the vibrate position vibrates, and the shadow vibrator reports 150 ms.
        assertEquals(150L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun silentWithoutPolicyAccessFallsBackToVibrate() {
        val controller = launch()
        val activity = controller.get()
        // Without policy access, silent is refused: a toast explains it, the policy-access
        // settings open, and the slider and saved value fall back to vibrate.
        activity.drag(0)
        assertEquals(app.getString(R.string.silent_mode_requires_dnd), ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(10, activity.slider().progress)
        assertEquals(VOLUME_VIBRATE, prefs.getInt(STREAM_CALLS, VOLUME_DEFAULT))

        // Access revoked while away: a saved silent becomes vibrate on resume.
        prefs.edit().putInt(STREAM_CALLS, VOLUME_SILENT).commit()
        controller.pause().resume()
        assertEquals(VOLUME_VIBRATE, prefs.getInt(STREAM_CALLS, VOLUME_DEFAULT))
        assertEquals(10, activity.slider().progress)
    }

    @Test
    fun batteryBannerAsksForTheExemptionElseOpensTheList() {
        // The battery banner shows while the app is not exempt from battery optimisation.
        val controller = launch()
        val activity = controller.get()
        assertEquals(View.VISIBLE, activity.view(R.id.bannerBatteryOpt).visibility)
        // While activities are not checked, the first choice, the exemption request for this
        // package, is started.
        activity.view(R.id.btnOpenBatterySettings).performClick()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals(Uri.parse("package:${app.packageName}"), request.data)

        // Once activities are checked, only the optimisation list resolves, so the button opens
        // that list.
        shadowOf(app).checkActivities(true)
        resolvable(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
        activity.view(R.id.btnOpenBatterySettings).performClick()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // After the exemption is granted, resume hides the banner.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        controller.pause().resume()
        assertEquals(View.GONE, activity.view(R.id.bannerBatteryOpt).visibility)
    }

    @Test
    fun logoOpensTheWebSiteOrShowsAToast() {
        val activity = launch().get()
        // The first click opens the product site in a viewer.
        activity.view(R.id.ivLogoLink).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://www.product-site.example", view.dataString)

        // With activities checked and no viewer registered, nothing resolves, and a short toast is
        // shown.
        shadowOf(app).checkActivities(true)
        activity.view(R.id.ivLogoLink).performClick()
        assertEquals(app.getString(R.string.open_website_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
    }

    @Test
    fun guideButtonOpensTheStabilityGuide() {
        val activity = launch().get()
        activity.view(R.id.btnStabilityGuide).performClick()
        assertEquals(StabilityGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
