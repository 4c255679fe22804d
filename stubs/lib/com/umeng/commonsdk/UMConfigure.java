// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk), an analytics service that is not rebuilt here:
// the served common 1.5.4 and analytics 7.5.4 fail under Robolectric (java.lang.VerifyError: "Expecting
// a stackmap frame" when App.setUmeng runs), so this plain one takes their place. It keeps what init is
// given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        appKey = appkey;
    }
}
