package com.example.simetgeolocalizacaodeineps

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app with Robolectric as its Android host, as the README shows: Robolectric creates
 * the manifest's INEPApplication, this launches the launcher activity that Android would open,
 * then prints what that screen shows. Not one of the tests; run it by name.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        val launchIntent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launchIntent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launchIntent).setup().get()
        println("${application.javaClass.simpleName} started ${launcher.simpleName}: ${activity.title}")
        printViews(activity.window.decorView)
    }

    private fun printViews(view: View) {
        if (view is TextView && view.isShown) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i))
    }
}
