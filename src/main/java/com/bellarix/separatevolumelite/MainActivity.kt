/*
 * Settings screen for separate call-ringer volume. A master switch saves the on/off flag in the
 * shared preferences from LiteApplication.prefs and starts or stops MainService as a foreground
 * service. A second switch saves the DND-ignore flag. A custom SeekBar maps silent, vibrate and
 * ring levels into one range and saves the choice under STREAM_CALLS. onResume re-reads the
 * preferences and permissions, repairs any stored state that can no longer be applied, and
 * rebuilds the slider. setProgrammatic marks code-driven switch changes so the listeners do not
 * treat them as user input.
 */
package com.bellarix.separatevolumelite

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import com.bellarix.separatevolumelite.databinding.ActivityMainBinding
import com.bellarix.separatevolumelite.service.MainService
import com.bellarix.separatevolumelite.service.RingVolumeSnapshot

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding

    companion object {
        private const val RC_PHONE_STATE = 101
        private const val RC_NOTIFICATION_POLICY = 102
    }

    /**
     * True only while setProgrammatic runs its block; the switch listeners return early while it
     * is set.
     */
    private var isProgrammaticUpdate = false
    /**
     * Both fields are recomputed by setupCallsSlider and read by the slider listener and
     * updateCustomProgress, so setupCallsSlider must run before either of them.
     */
    private var seekbarMax = 0
    private var vibrateThreshold = 0

    private fun getPrefs(): SharedPreferences = LiteApplication.prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Posted so it runs after layout, when the SeekBar thumb reports real intrinsic sizes. The
        // slider's own post in setupCallsSlider also restyles and resizes these same two circle
        // views.
        findViewById<SeekBar>(R.id.sbCalls).post {
            val systemThumbHeight = findViewById<SeekBar>(R.id.sbCalls).thumb.intrinsicHeight
            val systemThumbWidth = findViewById<SeekBar>(R.id.sbCalls).thumb.intrinsicWidth
            val vMuteCircle = findViewById<View>(R.id.vMuteCircle)
            val vVibrateCircle = findViewById<View>(R.id.vVibrateCircle)

            // The inner dot is 60% of the thumb height, for example 20 px of a 34 px thumb.
            val innerSize = (systemThumbHeight * 0.6).toInt()

            val innerCircle = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#CCCCCC"))
                setSize(innerSize, innerSize)
            }

            val outerCircle = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#555555"))
                setSize(systemThumbWidth, systemThumbHeight)
            }
            val layerDrawable = LayerDrawable(arrayOf(outerCircle, innerCircle)).apply {
                setLayerGravity(0, Gravity.CENTER)
                setLayerGravity(1, Gravity.CENTER)
            }

            // One LayerDrawable instance backs both circles, so they always look the same.
            vMuteCircle.background = layerDrawable
            vVibrateCircle.background = layerDrawable

            vVibrateCircle.updateLayoutParams<ViewGroup.LayoutParams> {
                height = systemThumbHeight
                width = systemThumbWidth
            }
            vMuteCircle.updateLayoutParams<ViewGroup.LayoutParams> {
                height = systemThumbHeight
                width = systemThumbWidth
            }
            vMuteCircle.requestLayout()
        }

        setupEnableSwitch()
        setupIgnoreDNDSwitch()

        setupCallsSlider()
        setupBatteryOptimizationBanner()
        setupStabilityGuide()
        setupLogoLink()
    }

    override fun onResume() {
        super.onResume()
        // Called before any preference is read in this method.
        RingVolumeSnapshot.captureIfIdle(this)

        syncEnableSwitch()
        syncIgnoreDNDSwitch()
        setupBatteryOptimizationBanner()

        // A stored silent choice is turned into vibrate when DND policy access has been revoked.
        // This runs before setupCallsSlider so the slider is built from the corrected value.
        val originalVol = getPrefs().getInt(STREAM_CALLS, VOLUME_DEFAULT)
        if (originalVol == VOLUME_SILENT) {
            val nm = getSystemService(NotificationManager::class.java)
            if (nm != null && !nm.isNotificationPolicyAccessGranted) {
                getPrefs().edit().putInt(STREAM_CALLS, VOLUME_VIBRATE).apply()
            }
        }
        setupCallsSlider()

        // The service is only started here when both permissions are present. The switch listener
        // checks only the phone-state permission.
        if (getPrefs().getBoolean(APP_IS_TURNED_ON, false)) {
            if (hasPhoneStatePermission() && hasNotificationPermission()) {
                startMainService()
            }
        }
    }

    private fun setupEnableSwitch() {
        setProgrammatic { binding.swEnable.isChecked = getPrefs().getBoolean(APP_IS_TURNED_ON, false) }
        binding.swEnable.setOnCheckedChangeListener { _, isChecked ->
            if (isProgrammaticUpdate) return@setOnCheckedChangeListener

            if (isChecked) {
                // Without the permission, the switch is flipped back and nothing is saved.
                // onRequestPermissionsResult turns the feature on if the user then grants it.
                if (!hasPhoneStatePermission()) {
                    requestPhoneStatePermission()
                    setProgrammatic { binding.swEnable.isChecked = false }
                } else {
                    getPrefs().edit().putBoolean(APP_IS_TURNED_ON, true).apply()
                    startMainService()
                }
            } else {
                getPrefs().edit().putBoolean(APP_IS_TURNED_ON, false).apply()
                stopMainService()
            }
        }
    }

    private fun startMainService() {
        val intent = Intent(this, MainService::class.java)
        ContextCompat.startForegroundService(this, intent)
    }

    private fun stopMainService() {
        val intent = Intent(this, MainService::class.java)
        stopService(intent)
    }

    private fun syncEnableSwitch() {
        val isOn = getPrefs().getBoolean(APP_IS_TURNED_ON, false)
        // If the phone-state permission was revoked while the feature was on, the saved flag is
        // cleared so the preferences match the switch.
        if (isOn && !hasPhoneStatePermission()) {
            getPrefs().edit().putBoolean(APP_IS_TURNED_ON, false).apply()
            setProgrammatic { binding.swEnable.isChecked = false }
        } else {
            setProgrammatic { binding.swEnable.isChecked = isOn }
        }
    }

    private fun setupIgnoreDNDSwitch() {
        setProgrammatic { binding.swIgnoreDND.isChecked = getPrefs().getBoolean(IGNORE_DND, false) }
        binding.swIgnoreDND.setOnCheckedChangeListener { _, isChecked ->
            if (isProgrammaticUpdate) return@setOnCheckedChangeListener
            getPrefs().edit().putBoolean(IGNORE_DND, isChecked).apply()
        }
    }

    private fun syncIgnoreDNDSwitch() {
        setProgrammatic {
            binding.swIgnoreDND.isChecked = getPrefs().getBoolean(IGNORE_DND, false)
        }
    }

    private fun setupCallsSlider() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)

        // Each ring level gets 10 steps, and a vibrate zone sits below level 0. Example: maxVol 7
        // gives thumbRange 70, vibrateThreshold max(10, 10) = 10 and seekbarMax 80. maxVol 15
        // gives 150, a threshold of 22 and a max of 172.
        val thumbRange = maxVol * 10
        vibrateThreshold = (thumbRange * 0.15).toInt().coerceAtLeast(10)
        seekbarMax = thumbRange + vibrateThreshold

        binding.sbCalls.max = seekbarMax

        // The stored value VOLUME_DEFAULT means nothing is saved, so the current ring volume is
        // shown. Otherwise it is VOLUME_VIBRATE, VOLUME_SILENT or a ring volume level of 0 or more.
        val originalVol = getPrefs().getInt(STREAM_CALLS, VOLUME_DEFAULT)
        val currentVol = if (originalVol == VOLUME_DEFAULT) audioManager.getStreamVolume(AudioManager.STREAM_RING) else originalVol

        // A level v maps to vibrateThreshold + v*10. With a threshold of 10, level 3 gives 40,
        // vibrate gives 10 and silent gives 0. Stored levels above maxVol are clamped.
        val progress = when (currentVol) {
            VOLUME_VIBRATE -> vibrateThreshold     // バイブ
            VOLUME_SILENT -> 0                     // サイレント
            else -> vibrateThreshold + (currentVol.coerceIn(0, maxVol) * 10)  // 0〜maxVol
        }
        binding.sbCalls.progress = progress

        // setupCallsSlider runs again on every resume, so this listener is replaced each time
        // rather than added to.
        binding.sbCalls.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar?, p: Int, fromUser: Boolean) {
                if (fromUser && sb != null) {
                    var newProgress = p
                    // Positions strictly between silent and vibrate snap to the nearer end. With a
                    // threshold of 10, p = 4 goes to 0 and p = 5 goes to 10.
                    if (p in 1 until vibrateThreshold) {
                        newProgress = if (p < vibrateThreshold / 2) 0 else vibrateThreshold
                    }
                    // Setting progress here calls onProgressChanged again with fromUser false,
                    // which the check above ignores, so there is no recursion.
                    if (newProgress != p) sb.progress = newProgress
                    updateCustomProgress(newProgress)
                }
            }
            override fun onStartTrackingTouch(sb: SeekBar?) {}
            override fun onStopTrackingTouch(sb: SeekBar?) {
                if (sb != null) {
                    val prog = sb.progress
                    // This reverses the mapping above. With a threshold of 10, progress 45 gives
                    // (45 - 10) / 10 = 3, and integer division drops partial steps.
                    val newVol = when {
                        prog <= 0 -> VOLUME_SILENT   // サイレント
                        prog <= vibrateThreshold -> VOLUME_VIBRATE  // バイブ
                        else -> (prog - vibrateThreshold) / 10
                    }

                    // サイレントはDND権限が必要
                    if (newVol == VOLUME_SILENT) {
                        val nm = getSystemService(NotificationManager::class.java)
                        // Without DND policy access, the slider falls back to vibrate and stores
                        // VOLUME_VIBRATE instead of silent, so the saved value never asks for a
                        // mode that cannot be applied.
                        if (nm != null && !nm.isNotificationPolicyAccessGranted) {
                            Toast.makeText(this@MainActivity, getString(R.string.silent_mode_requires_dnd), Toast.LENGTH_LONG).show()
                            // The user is sent to the system DND access screen and the slider
                            // jumps back to the vibrate position.
                            startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
                            sb.progress = vibrateThreshold
                            getPrefs().edit().putInt(STREAM_CALLS, VOLUME_VIBRATE).apply()
                            return
                        }
                    }

                    // Reached for vibrate, for ring levels, and for silent when policy access is
                    // granted.
                    getPrefs().edit().putInt(STREAM_CALLS, newVol).apply()

                    if (newVol == VOLUME_VIBRATE) {
                        // バイブ選択時: 1回振動させる
                        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        // The one-shot VibrationEffect API exists only from API 26. Older devices
                        // use the deprecated millisecond overload with the same 150 ms length.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            @Suppress("DEPRECATION")
                            vibrator.vibrate(150)
                        }
                    }
                }
            }
        })

        binding.sbCalls.post {
            val sb = binding.sbCalls
            // Before layout the width is 0, and the positions below would be meaningless.
            if (sb.width == 0) return@post

            val thumb = sb.thumb
            val systemWidth = thumb.intrinsicWidth

            // The inner dot here is 55% of the thumb width, and the outer circle is as wide as the
            // thumb.
            val innerSize = (systemWidth * 0.55).toInt()
            val outerSize = systemWidth

            val innerCircle = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#CCCCCC"))
                setSize(innerSize, innerSize)
            }

            val outerCircle = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#3A3A3A"))
                setSize(outerSize, outerSize)
            }

            val layerDrawable = LayerDrawable(arrayOf(outerCircle, innerCircle)).apply {
                setLayerGravity(0, Gravity.CENTER)  // 外円
                setLayerGravity(1, Gravity.CENTER)  // 内円
            }

            binding.vMuteCircle.background = layerDrawable
            binding.vVibrateCircle.background = layerDrawable


            binding.vVibrateCircle.updateLayoutParams { height = outerSize; width = outerSize }
            binding.vMuteCircle.updateLayoutParams { height = outerSize; width = outerSize }

            // Track positions are computed inside the padding. Example: width 800 with 40 px
            // padding on each side gives a progressWidth of 720.
            val progressWidth = sb.width - sb.paddingLeft - sb.paddingRight

            // Progress 0 sits at the left edge of the track, so the mute circle and icon are
            // centred on paddingLeft.
            val muteCircleCenterX = sb.paddingLeft.toFloat()
            binding.vMuteCircle.translationX = muteCircleCenterX - (outerSize / 2f)
            binding.ivMuteIcon.translationX = muteCircleCenterX - (binding.ivMuteIcon.width / 2f)

            // The vibrate marker sits at the threshold's share of the track. With a threshold of
            // 10 and a max of 80 on a 720 px track, it is at 40 + 90 = 130.
            val vibrateX = sb.paddingLeft + (progressWidth * (vibrateThreshold.toFloat() / seekbarMax))
            binding.vVibrateCircle.translationX = vibrateX - (outerSize / 2f)
            binding.ivVibrateIcon.translationX = vibrateX - (binding.ivVibrateIcon.width / 2f)

            updateCustomProgress(sb.progress)
        }
    }

    /**
     * Draws the custom fill bar from the vibrate marker to the current progress, using the same
     * geometry as the markers. It returns early until the SeekBar has been laid out.
     */
    private fun updateCustomProgress(progress: Int) {
        val sb = binding.sbCalls
        if (sb.width == 0) return

        val progressWidth = sb.width - sb.paddingLeft - sb.paddingRight
        val vibrateX = sb.paddingLeft + (progressWidth * (vibrateThreshold.toFloat() / seekbarMax))
        val progressX = sb.paddingLeft + (progressWidth * (progress.toFloat() / seekbarMax))

        val vCustomProgress = binding.vCustomProgress
        // At or below the vibrate position there is no ring level, so the bar is hidden and its
        // width is set to zero.
        if (progress <= vibrateThreshold) {
            vCustomProgress.visibility = View.INVISIBLE
            vCustomProgress.updateLayoutParams<ConstraintLayout.LayoutParams> { width = 0 }
        } else {
            vCustomProgress.visibility = View.VISIBLE
            vCustomProgress.translationX = vibrateX
            // Example: progress 45 on the 720 px track above gives progressX = 40 + 405 = 445, so
            // the bar is 445 - 130 = 315 px wide.
            vCustomProgress.updateLayoutParams<ConstraintLayout.LayoutParams> { width = (progressX - vibrateX).toInt() }
        }
    }

    /**
     * Called from both onCreate and onResume, so the banner is hidden once the user exempts the
     * app. The click listener is just set again each time.
     */
    private fun setupBatteryOptimizationBanner() {
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        val isOptimized = !pm.isIgnoringBatteryOptimizations(packageName)
        binding.bannerBatteryOpt.visibility = if (isOptimized) View.VISIBLE else View.GONE

        binding.btnOpenBatterySettings.setOnClickListener {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            // If the direct exemption request cannot be launched, the general battery optimization
            // list is opened instead.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            }
        }
    }

    private fun setupStabilityGuide() {
        binding.btnStabilityGuide.setOnClickListener {
            startActivity(Intent(this, StabilityGuideActivity::class.java))
        }
    }

    private fun setupLogoLink() {
        binding.ivLogoLink.setOnClickListener {
            // Webサイトを開く
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product-site.example"))
            // Opening the external link fails when no app can handle it, and a toast is shown in
            // that case.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.open_website_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun hasPhoneStatePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasNotificationPermission(): Boolean {
        // Before API 33 there is no runtime notification permission, so this returns true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermissions() {
        // READ_PHONE_STATE comes first in the list, so grantResults[0] in
        // onRequestPermissionsResult always refers to it.
        val permissions = mutableListOf(Manifest.permission.READ_PHONE_STATE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), RC_PHONE_STATE)
    }

    private fun requestPhoneStatePermission() = requestPermissions()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == RC_PHONE_STATE) {
            // Only the phone-state result decides whether the feature is enabled. A denied or
            // cancelled request leaves the switch off.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                getPrefs().edit().putBoolean(APP_IS_TURNED_ON, true).apply()
                setProgrammatic { binding.swEnable.isChecked = true }
                startMainService()
            }
        }
    }


    /**
     * Setting isChecked calls the listener synchronously on this thread, so the flag is still set
     * while that listener runs.
     */
    private fun setProgrammatic(block: () -> Unit) {
        isProgrammaticUpdate = true
        block()
        isProgrammaticUpdate = false
    }
}
