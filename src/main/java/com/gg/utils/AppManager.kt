/*
 * Holds one shared stack of activities: attach pushes an activity, detach removes it, and the
 * other calls read or finish entries on that stack. Lookups by class compare canonical class
 * names, so only the exact class matches, not a subclass. Finishing by instance or class also
 * drops the entry, while finishing the top leaves it in place.
 */
package com.gg.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context

import java.util.Stack

object AppManager {

    private var mActivities: Stack<Activity> = Stack()

    fun attach(activity: Activity) {
        mActivities.add(activity)
    }

    fun detach(activity: Activity) {
        mActivities.remove(activity)
    }

    fun currentActivity(): Activity {
        // Returns the most recently attached activity; lastElement throws NoSuchElementException
        // when the stack is empty.
        return mActivities.lastElement()
    }

    fun finishActivity() {
        // Finishes the top activity but leaves it on the stack.
        mActivities.lastElement().finish()
    }

    fun finishActivity(activity: Activity?) {
        val position: Int = mActivities.indexOf(activity)
        // indexOf gives -1 for a null or untracked activity, so nothing is finished then.
        if (position != -1) {
            mActivities.removeAt(position)
            activity?.finish()
        }
    }

    fun finishActivity(cls: Class<*>) {
        val size: Int = mActivities.size
        for (i in 0 until size) {
            val activity: Activity = mActivities.get(i)
            if (activity::class.java.canonicalName == cls.canonicalName) {
                mActivities.removeAt(i)
                activity.finish()
                // Stops at the first, earliest-attached match, so later instances of the same
                // class stay.
                break
            }
        }
    }

    fun isLive(activity: Activity): Boolean {
        return mActivities.contains(activity)
    }

    fun isLive(cls: Class<*>): Boolean {
        for (activity in mActivities) {
            if (activity::class.java.canonicalName == cls.canonicalName) {
                return true
            }
        }
        return false
    }

    fun getActivity(cls: Class<*>): Activity? {
        for (activity in mActivities) {
            if (activity::class.java.canonicalName == cls.canonicalName) {
                return activity
            }
        }
        return null
    }

    fun finishAllActivity() {
        for (activity in mActivities) {
            activity?.finish()
        }
        mActivities.clear()
    }

    /**
     * 退出应用程序
     */
    @SuppressLint("MissingPermission")
    fun appExit(context: Context) {
        try {
            finishAllActivity()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            manager.killBackgroundProcesses(context.packageName)
            System.exit(0)
        } catch (e: Exception) {
        }
    }
}
