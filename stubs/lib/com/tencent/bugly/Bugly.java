// Stand-in for Bugly (com.tencent.bugly.Bugly), a crash-report and upgrade service that is not rebuilt
// here: the served crashreport_upgrade 1.4.5 fails under Robolectric (java.lang.VerifyError: "Expecting
// a stackmap frame" in com.tencent.bugly.a), so this plain one takes its place. It only keeps what
// init is given.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static String appId;
    public static boolean isDebug;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
        Bugly.isDebug = isDebug;
    }
}
