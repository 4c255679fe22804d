// Stand-in for LeakCanary's RefWatcher; see LeakCanary.java beside it.
package com.squareup.leakcanary;

public final class RefWatcher {
}
