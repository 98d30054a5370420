/*
 * Tests RecentsLockDemoActivity's looping clip and its two ways out. The video view is pointed at
 * the raw clip, and playback waits for the player to be prepared. Then it loops and follows pause
 * and resume of the screen. The close button finishes the activity, and a playback error shows a
 * toast and finishes it too.
 */
package com.bellarix.separatevolumelite

import android.media.MediaPlayer
import android.widget.VideoView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class RecentsLockDemoTest {

    @Test
    fun clipLoopsOncePreparedAndFollowsTheScreen() {
        val controller = Robolectric.buildActivity(RecentsLockDemoActivity::class.java).setup()
        val video = shadowOf(controller.get().findViewById<VideoView>(R.id.videoView))
        // The URI is built from the package name and the clip's raw resource ID; the next line
        // checks the resource is not empty.
        assertEquals("android.resource://${controller.get().packageName}/${R.raw.recents_lock_demo}", video.videoURIString)
        assertTrue(controller.get().resources.openRawResource(R.raw.recents_lock_demo).use { it.available() } > 0)

        // Not prepared yet: resuming must not start it.
        controller.pause().resume()
        // Before the prepared callback, resume leaves the video paused.
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
        val player = MediaPlayer()
        // Firing the prepared callback by hand stands in for the player finishing preparation;
        // from then on the video loops and starts.
        video.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // Once prepared, pause and resume of the screen pause and restart the video.
        controller.pause()
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
        controller.resume()
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        controller.get().findViewById<android.view.View>(R.id.btnClose).performClick()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun unplayableClipShowsTheToastAndCloses() {
        val activity = Robolectric.buildActivity(RecentsLockDemoActivity::class.java).setup().get()
        // Any error code reaches the same handler; an unknown error is enough to get the toast and
        // the finish.
        shadowOf(activity.findViewById<VideoView>(R.id.videoView)).onErrorListener
            .onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.stability_video_unavailable),
            ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
