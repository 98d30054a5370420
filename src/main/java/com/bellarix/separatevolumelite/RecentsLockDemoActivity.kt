/*
 * Playback starts only from the prepared callback, onResume restarts it after a pause once loading
 * has finished, and onPause halts it. VideoView loads the clip from a raw-resource URI built from
 * the package name.
 */
package com.bellarix.separatevolumelite

import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bellarix.separatevolumelite.databinding.ActivityRecentsLockDemoBinding

/**
 * Plays the "lock the app in Recents" demo video in a loop.
 * Closes with a message if the video can't be played.
 */
class RecentsLockDemoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRecentsLockDemoBinding
    /**
     * Set by the prepared callback, so onResume never calls start on a video that has not loaded
     * yet.
     */
    private var prepared = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecentsLockDemoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnClose.setOnClickListener { finish() }

        val uri = Uri.parse("android.resource://$packageName/${R.raw.recents_lock_demo}")
        binding.videoView.setOnPreparedListener { mp ->
            mp.isLooping = true
            prepared = true
            binding.videoView.start()
        }
        binding.videoView.setOnErrorListener { _, _, _ ->
            Toast.makeText(this, R.string.stability_video_unavailable, Toast.LENGTH_LONG).show()
            finish()
            // Returning true marks the error as handled, so VideoView does not also show its own
            // error dialog.
            true
        }
        binding.videoView.setVideoURI(uri)
    }

    override fun onResume() {
        super.onResume()
        if (prepared && !binding.videoView.isPlaying) binding.videoView.start()
    }

    override fun onPause() {
        binding.videoView.pause()
        super.onPause()
    }
}
