/*
 * Builds a four-card guide screen tailored to the phone maker. onCreate detects a Brand once from
 * Build.MANUFACTURER and Build.BRAND and passes it to each setup method, which fills a card's
 * title and description from string resources and wires its button. Buttons first try known vendor
 * settings activities by explicit component through tryOpenActivity. When none resolves, they fall
 * back through standard Settings screens down to this app's details page, and a toast is the last
 * resort. The recents card opens RecentsLockDemoActivity instead.
 */
package com.bellarix.separatevolumelite

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

/**
 * Guide to the manufacturer-specific settings that keep the app running
 * (Xiaomi, Samsung, Oppo, Realme, OnePlus, Vivo, Huawei, Google and others).
 *
 * Displays a card per setting (Battery, Autostart, Recents lock, Background) with a
 * button that opens the appropriate screen of the device's manufacturer.
 * Falls back to generic settings screens when manufacturer-specific intents
 * aren't available on this device.
 */
class StabilityGuideActivity : AppCompatActivity() {

    /**
     * Coarse vendor groups; every when below picks texts and intents by it, and OTHER covers any
     * maker no branch matches.
     */
    private enum class Brand { XIAOMI, SAMSUNG, OPPO, REALME, ONEPLUS, VIVO, HUAWEI, GOOGLE, OTHER }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stability_guide)

        // Detected once and shared by every setup call, so all cards describe the same vendor.
        val brand = detectBrand()

        setupBrandBanner(brand)
        setupBatteryStep(brand)
        setupAutostartStep(brand)
        setupRecentsStep(brand)
        setupBackgroundStep(brand)

        findViewById<android.view.View>(R.id.btnBack).setOnClickListener { finish() }
    }

    /**
     * Tests the lowercased manufacturer and brand strings by substring, and the first matching
     * branch wins. Example: manufacturer "Xiaomi" with brand "POCO" becomes "xiaomi" and "poco"
     * and returns XIAOMI at the first branch. SAMSUNG, HUAWEI and GOOGLE are tested against the
     * manufacturer only, so a device whose brand alone names them is not caught by those branches.
     */
    private fun detectBrand(): Brand {
        val m = Build.MANUFACTURER.lowercase(Locale.US)
        val b = Build.BRAND.lowercase(Locale.US)
        return when {
            m.contains("xiaomi") || m.contains("redmi") || m.contains("poco") ||
                b.contains("poco") || b.contains("redmi") || b.contains("xiaomi") -> Brand.XIAOMI
            m.contains("samsung") -> Brand.SAMSUNG
            // Realme is tested before OPPO, so a string containing both names is grouped as
            // REALME, which gets a shorter autostart intent list than OPPO.
            m.contains("realme") || b.contains("realme") -> Brand.REALME
            m.contains("oppo") || b.contains("oppo") -> Brand.OPPO
            m.contains("oneplus") || b.contains("oneplus") -> Brand.ONEPLUS
            m.contains("vivo") || b.contains("vivo") -> Brand.VIVO
            // Honor is folded into HUAWEI, so Honor devices get the Huawei texts and systemmanager
            // intents.
            m.contains("huawei") || m.contains("honor") -> Brand.HUAWEI
            m.contains("google") -> Brand.GOOGLE
            else -> Brand.OTHER
        }
    }

    private fun setupBrandBanner(brand: Brand) {
        val tvBrand = findViewById<android.widget.TextView>(R.id.tvDetectedBrand)
        val tvModel = findViewById<android.widget.TextView>(R.id.tvDetectedModel)
        val brandName = when (brand) {
            Brand.XIAOMI -> "Xiaomi / Poco / Redmi (MIUI / HyperOS)"
            Brand.SAMSUNG -> "Samsung (One UI)"
            Brand.OPPO -> "OPPO (ColorOS)"
            Brand.REALME -> "Realme (Realme UI)"
            Brand.ONEPLUS -> "OnePlus (OxygenOS)"
            Brand.VIVO -> "Vivo (Funtouch OS)"
            Brand.HUAWEI -> "Huawei / Honor (EMUI / HarmonyOS)"
            Brand.GOOGLE -> "Google Pixel (Stock Android)"
            // Unknown makers show the raw manufacturer with only its first character uppercased;
            // for example, "motorola" becomes "Motorola".
            Brand.OTHER -> Build.MANUFACTURER.replaceFirstChar { it.uppercase() }
        }
        tvBrand.text = getString(R.string.stability_detected_brand, brandName)
        // The second line always shows the raw Build values, even for recognised brands.
        tvModel.text = "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    // ── Step 1 — Battery ────────────────────────────────────────────────────
    private fun setupBatteryStep(brand: Brand) {
        // The battery card is shown for every brand; OPPO and REALME share one description.
        val tvTitle = findViewById<android.widget.TextView>(R.id.tvStepBatteryTitle)
        val tvDesc = findViewById<android.widget.TextView>(R.id.tvStepBatteryDesc)
        val btn = findViewById<android.widget.Button>(R.id.btnBatterySettings)

        tvTitle.text = getString(R.string.stability_step_battery_title)

        val desc = when (brand) {
            Brand.XIAOMI -> getString(R.string.stability_battery_xiaomi)
            Brand.SAMSUNG -> getString(R.string.stability_battery_samsung)
            Brand.OPPO,
            Brand.REALME -> getString(R.string.stability_battery_oppo)
            Brand.ONEPLUS -> getString(R.string.stability_battery_oneplus)
            Brand.VIVO -> getString(R.string.stability_battery_vivo)
            Brand.HUAWEI -> getString(R.string.stability_battery_huawei)
            Brand.GOOGLE -> getString(R.string.stability_battery_google)
            Brand.OTHER -> getString(R.string.stability_battery_other)
        }
        tvDesc.text = desc
        btn.text = getString(R.string.stability_btn_battery)
        // Only XIAOMI, SAMSUNG and HUAWEI have a vendor battery screen to try. Every other brand,
        // and any of these three whose screen does not resolve or fails to start, goes to
        // openAppBatterySettings.
        btn.setOnClickListener {
            val opened = when (brand) {
                Brand.XIAOMI -> tryOpenActivity(
                    "com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                )
                Brand.SAMSUNG -> tryOpenActivity(
                    "com.samsung.android.lool",
                    "com.samsung.android.sm.battery.ui.BatteryActivity"
                )
                Brand.HUAWEI -> tryOpenActivity(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"
                )
                else -> false
            }
            if (!opened) openAppBatterySettings()
        }
    }

    // ── Step 2 — Autostart / Background apps ────────────────────────────────
    private fun setupAutostartStep(brand: Brand) {
        // The card root is looked up only so the Google branch can hide it.
        val root = findViewById<android.widget.LinearLayout>(R.id.stepAutostart)
        val tvTitle = findViewById<android.widget.TextView>(R.id.tvStepAutostartTitle)
        val tvDesc = findViewById<android.widget.TextView>(R.id.tvStepAutostartDesc)
        val btn = findViewById<android.widget.Button>(R.id.btnAutostartSettings)

        // Google devices hide the autostart card and return before any text or listener is set, so
        // its button is never wired.
        if (brand == Brand.GOOGLE) {
            root.visibility = android.view.View.GONE
            return
        }

        tvTitle.text = getString(R.string.stability_step_autostart_title)

        val desc = when (brand) {
            Brand.XIAOMI -> getString(R.string.stability_autostart_xiaomi)
            Brand.SAMSUNG -> getString(R.string.stability_autostart_samsung)
            Brand.OPPO,
            Brand.REALME -> getString(R.string.stability_autostart_oppo)
            Brand.ONEPLUS -> getString(R.string.stability_autostart_oneplus)
            Brand.VIVO -> getString(R.string.stability_autostart_vivo)
            Brand.HUAWEI -> getString(R.string.stability_autostart_huawei)
            else -> getString(R.string.stability_autostart_other)
        }
        tvDesc.text = desc
        btn.text = getString(R.string.stability_btn_autostart)
        btn.setOnClickListener {
            // Alternatives joined by || are tried left to right and stop at the first one that
            // starts, since || short-circuits. For example, on Samsung the sm_cn package is tried
            // before the sm package.
            val opened = when (brand) {
                Brand.XIAOMI -> tryOpenActivity(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                )
                Brand.SAMSUNG -> {
                    tryOpenActivity(
                        "com.samsung.android.sm_cn",
                        "com.samsung.android.sm.ui.ram.AutoRunActivity"
                    ) || tryOpenActivity(
                        "com.samsung.android.sm",
                        "com.samsung.android.sm.ui.ram.AutoRunActivity"
                    )
                }
                Brand.OPPO -> {
                    tryOpenActivity(
                        "com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                    ) || tryOpenActivity(
                        "com.oplus.safecenter",
                        "com.oplus.safecenter.permission.startup.StartupAppListActivity"
                    )
                }
                // REALME tries only the coloros package, while OPPO also tries the oplus package.
                Brand.REALME -> {
                    tryOpenActivity(
                        "com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                    )
                }
                Brand.ONEPLUS -> tryOpenActivity(
                    "com.oneplus.security",
                    "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"
                )
                Brand.VIVO -> {
                    tryOpenActivity(
                        "com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                    ) || tryOpenActivity(
                        "com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"
                    )
                }
                Brand.HUAWEI -> {
                    tryOpenActivity(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"
                    ) || tryOpenActivity(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                    )
                }
                else -> false
            }
            // With no vendor screen opened, this card falls back to the app details page, not to
            // the battery screens used by the first card.
            if (!opened) openAppDetailSettings()
        }
    }

    // ── Step 3 — Recent apps / Lock in Recents ──────────────────────────────
    private fun setupRecentsStep(brand: Brand) {
        val tvTitle = findViewById<android.widget.TextView>(R.id.tvStepRecentsTitle)
        val tvDesc = findViewById<android.widget.TextView>(R.id.tvStepRecentsDesc)
        val btn = findViewById<android.widget.Button>(R.id.btnRecentsDemo)

        tvTitle.text = getString(R.string.stability_step_recents_title)

        // OPPO, REALME and ONEPLUS share one recents description.
        val desc = when (brand) {
            Brand.XIAOMI -> getString(R.string.stability_recents_xiaomi)
            Brand.SAMSUNG -> getString(R.string.stability_recents_samsung)
            Brand.OPPO,
            Brand.REALME,
            Brand.ONEPLUS -> getString(R.string.stability_recents_oppo)
            Brand.VIVO -> getString(R.string.stability_recents_vivo)
            Brand.HUAWEI -> getString(R.string.stability_recents_huawei)
            Brand.GOOGLE -> getString(R.string.stability_recents_google)
            else -> getString(R.string.stability_recents_other)
        }
        tvDesc.text = desc
        btn.text = getString(R.string.stability_btn_recents_demo)
        // Unlike the other cards, this button opens no settings screen; every brand gets the same
        // in-app demo video.
        btn.setOnClickListener {
            startActivity(Intent(this, RecentsLockDemoActivity::class.java))
        }
    }

    // ── Step 4 — Background permission ──────────────────────────────────────
    private fun setupBackgroundStep(brand: Brand) {
        val root = findViewById<android.widget.LinearLayout>(R.id.stepBackground)
        val tvTitle = findViewById<android.widget.TextView>(R.id.tvStepBackgroundTitle)
        val tvDesc = findViewById<android.widget.TextView>(R.id.tvStepBackgroundDesc)
        val btn = findViewById<android.widget.Button>(R.id.btnBackgroundSettings)

        tvTitle.text = getString(R.string.stability_step_background_title)

        // This card is shown for every brand; only the text varies, and the button always opens
        // this app's details page.
        val desc = when (brand) {
            Brand.XIAOMI -> getString(R.string.stability_background_xiaomi)
            Brand.SAMSUNG -> getString(R.string.stability_background_samsung)
            Brand.OPPO,
            Brand.REALME -> getString(R.string.stability_background_oppo)
            Brand.ONEPLUS -> getString(R.string.stability_background_oneplus)
            Brand.VIVO -> getString(R.string.stability_background_vivo)
            Brand.HUAWEI -> getString(R.string.stability_background_huawei)
            Brand.GOOGLE -> getString(R.string.stability_background_google)
            else -> getString(R.string.stability_background_other)
        }
        tvDesc.text = desc
        btn.text = getString(R.string.stability_btn_app_info)
        btn.setOnClickListener { openAppDetailSettings() }
    }

    // ── Intent helpers ─────────────────────────────────────────────────────

    private fun tryOpenActivity(pkg: String, cls: String): Boolean {
        // Returns true only when the explicit component resolves and startActivity returns. A
        // component that does not resolve yields false without launching anything. Any exception,
        // such as a SecurityException from a non-exported activity, also yields false, so callers
        // move on to their next choice.
        return try {
            val intent = Intent().apply {
                component = ComponentName(pkg, cls)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // resolveActivity returns null when no installed activity matches the component, as on
            // a device without that vendor package.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Three-stage fallback: first the per-app exemption request for this package, then the system
     * list of battery-optimization settings, then this app's details page.
     */
    private fun openAppBatterySettings() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:$packageName")
            }
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            try {
                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } catch (_: Exception) {
                openAppDetailSettings()
            }
        }
    }

    /**
     * Final fallback for the autostart and battery paths and the whole action of the background
     * card. It opens this app's page in system settings, and if that cannot start it shows a long
     * toast instead of throwing.
     */
    private fun openAppDetailSettings() {
        try {
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:$packageName")
                }
            )
        } catch (_: Exception) {
            Toast.makeText(
                this,
                getString(R.string.no_compatible_settings_screen),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
