/*
 * Tests StabilityGuideActivity against faked device values: the detected brand label, the model
 * line and the text of each step card must follow the manufacturer and brand. Its buttons must
 * open the vendor settings screen when one resolves, or fall back through the general settings
 * screens, and show a toast when nothing resolves. Build values are static and read when the
 * activity is set up, so each open sets them first; resolvable intents are registered on the
 * shadow package manager, together with checkActivities(true), before the clicks.
 */
package com.bellarix.separatevolumelite

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bellarix.separatevolumelite.databinding.ActivityStabilityGuideBinding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StabilityGuideTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The brand defaults to the manufacturer; the model is fixed, so the model line is the
     * manufacturer followed by that model.
     */
    private fun open(manufacturer: String, brand: String = manufacturer): StabilityGuideActivity {
        ShadowBuild.setManufacturer(manufacturer)
        ShadowBuild.setBrand(brand)
        ShadowBuild.setModel("X1")
        return Robolectric.buildActivity(StabilityGuideActivity::class.java).setup().get()
    }

    private fun StabilityGuideActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns the intent the click started, or null when the click started nothing.
     */
    private fun StabilityGuideActivity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun resolvable(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(
        intent, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Screen" } })

    @Test
    fun bannerAndCardsFollowTheBrand() {
        val xiaomi = open("Xiaomi", "Redmi")
        // View binding throws if a required view is missing from the inflated layout, so this
        // checks the layout matches the binding.
        ActivityStabilityGuideBinding.bind(xiaomi.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertEquals(app.getString(R.string.stability_detected_brand, "Xiaomi / Poco / Redmi (MIUI / HyperOS)"),
            xiaomi.text(R.id.tvDetectedBrand))
        assertEquals("Xiaomi X1", xiaomi.text(R.id.tvDetectedModel))
        for ((id, text) in listOf(
            R.id.tvStepBatteryDesc to R.string.stability_battery_xiaomi,
            R.id.tvStepAutostartDesc to R.string.stability_autostart_xiaomi,
            R.id.tvStepRecentsDesc to R.string.stability_recents_xiaomi,
            R.id.tvStepBackgroundDesc to R.string.stability_background_xiaomi,
        )) assertEquals(app.getString(text), xiaomi.text(id))

        // Each case is manufacturer, brand and expected label; the second pair shows the brand,
        // not the manufacturer, choosing the label.
        for ((maker, brand, name) in listOf(
            Triple("samsung", "samsung", "Samsung (One UI)"),
            Triple("OPPO", "realme", "Realme (Realme UI)"),
            Triple("HONOR", "HONOR", "Huawei / Honor (EMUI / HarmonyOS)"),
            Triple("motorola", "moto", "Motorola"),
        )) assertEquals(app.getString(R.string.stability_detected_brand, name), open(maker, brand).text(R.id.tvDetectedBrand))
        // For the same pair, the battery step uses the manufacturer's own text.
        assertEquals(app.getString(R.string.stability_battery_oppo), open("OPPO", "realme").text(R.id.tvStepBatteryDesc))

        val google = open("Google")
        // For this maker the autostart card is hidden, and the recents card has its own text.
        assertEquals(View.GONE, google.findViewById<View>(R.id.stepAutostart).visibility)
        assertEquals(app.getString(R.string.stability_recents_google), google.text(R.id.tvStepRecentsDesc))
    }

    @Test
    fun buttonsOpenTheVendorScreenWhereOneResolves() {
        // With activity checks on, only the components added below resolve.
        shadowOf(app).checkActivities(true)
        val powerKeeper = ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
        val autoRun = ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.ram.AutoRunActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(powerKeeper)
        shadowOf(app.packageManager).addActivityIfNotPresent(autoRun)
        // Each vendor screen is opened by exact component when it is installed.
        assertEquals(powerKeeper, open("Xiaomi").click(R.id.btnBatterySettings)!!.component)
        assertEquals(autoRun, open("samsung").click(R.id.btnAutostartSettings)!!.component)
    }

    @Test
    fun withoutVendorScreensTheButtonsFallBack() {
        shadowOf(app).checkActivities(true)
        val guide = open("Xiaomi")
        // With nothing resolvable the button starts nothing and shows a toast.
        assertNull(guide.click(R.id.btnBackgroundSettings))
        assertEquals(app.getString(R.string.no_compatible_settings_screen), ShadowToast.getTextOfLatestToast())

        val appDetails = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${app.packageName}"))
        resolvable(appDetails)
        // When only app details resolve, all three buttons fall back to it; filterEquals compares
        // action, data and component but not extras.
        for (button in listOf(R.id.btnBatterySettings, R.id.btnAutostartSettings, R.id.btnBackgroundSettings)) {
            assertTrue(appDetails.filterEquals(guide.click(button)))
        }
        // The battery button prefers the optimisation list over app details, and the exemption
        // request over both.
        resolvable(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, guide.click(R.id.btnBatterySettings)!!.action)
        val exemption = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${app.packageName}"))
        resolvable(exemption)
        assertTrue(exemption.filterEquals(guide.click(R.id.btnBatterySettings)))
    }

    @Test
    fun recentsOpensTheDemoAndBackCloses() {
        val guide = open("Google")
        // The recents button opens the demo activity for any maker, and the back button finishes
        // the guide.
        assertEquals(RecentsLockDemoActivity::class.java.name, guide.click(R.id.btnRecentsDemo)!!.component!!.className)
        guide.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(guide.isFinishing)
    }
}
