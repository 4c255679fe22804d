// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions), written for this
// project from how the app calls it; not the library's code. It shows no permission dialog: on
// subscription it answers from the permissions the app already holds (on a host such as
// Robolectric, those granted to it).
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Process
import io.reactivex.Observable

class RxPermissions(private val activity: Activity) {

    /** Emits once: true when every one of [permissions] is granted. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.fromCallable {
        permissions.all {
            activity.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
        }
    }
}
