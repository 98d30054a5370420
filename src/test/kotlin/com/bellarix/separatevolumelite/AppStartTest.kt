/*
 * Starts the app under Robolectric through its launcher intent, with native graphics and a fixed
 * phone-sized screen. It checks that the resolved activity is MainActivity and shows the app
 * title, then draws the window into a PNG and prints a tree of the visible controls. The steps
 * depend on order: setup and idling must finish layout before the decor view has a size to draw.
 */
package com.bellarix.separatevolumelite

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The README's start command: starts the app as Android does (manifest, LiteApplication, the launcher
 * activity resumed), saves the screen to target/screen-main.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStartTest {

    @Test
    fun startsFromTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is LiteApplication)
        // Resolved from the manifest's launcher filter; the !! fails the test when no launcher
        // activity is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // Runs the work posted to the main looper during setup, so layout and posted UI updates
        // are done before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(MainActivity::class.java, activity.javaClass)
        assertEquals(app.getString(R.string.app_title), activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val root = activity.window.decorView
        // Uses the decor view's laid-out size; createBitmap throws if either side is zero, which
        // happens when layout has not run.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // A relative path, so the file lands under the working directory of the test run.
        val png = File("target/screen-main.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName} resumed; screen saved to ${png.absolutePath}")
        printControls(activity.findViewById<View>(android.R.id.content)!!, "")
    }

    /**
     * Walks the view tree depth first and skips any view that is invisible or gone, together with
     * its children; views without an ID show as "-".
     */
    private fun printControls(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id == View.NO_ID) "-" else view.resources.getResourceEntryName(view.id)
        // CompoundButton is tested before TextView because it is a subclass of TextView; views
        // that match no branch print nothing.
        when (view) {
            is CompoundButton -> println("$indent$name: ${view.javaClass.simpleName} ${if (view.isChecked) "on" else "off"}")
            is TextView -> println("$indent$name: ${view.javaClass.simpleName} \"${view.text}\"")
            is SeekBar -> println("$indent$name: SeekBar ${view.progress} of ${view.max}")
            is ImageView -> println("$indent$name: ImageView ${view.contentDescription ?: ""}")
            is ViewGroup -> {
                // Unnamed groups print no line, but their children are still indented one step
                // deeper.
                if (view.id != View.NO_ID) println("$indent$name:")
                for (i in 0 until view.childCount) printControls(view.getChildAt(i), "$indent  ")
            }
        }
    }
}
