// Stand-in for LeakCanary 1.6 (com.squareup.leakcanary.LeakCanary), a debugging tool that is not rebuilt
// here: the served 1.6.3 fails under Robolectric, which creates the Application once per test in one
// process ("buildAndInstall() should only be called once"). install hands back a watcher that does
// nothing.
package com.squareup.leakcanary;

import android.app.Application;

public final class LeakCanary {
    public static RefWatcher install(Application application) {
        return new RefWatcher();
    }
}
