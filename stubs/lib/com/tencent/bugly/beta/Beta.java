// Stand-in for Bugly's upgrade settings (com.tencent.bugly.beta.Beta); see com.tencent.bugly.Bugly for
// why. The settings App writes are kept; there is no upgrade service behind them.
package com.tencent.bugly.beta;

import java.io.File;

public class Beta {
    public static File storageDir;
    public static long upgradeCheckPeriod;
    public static boolean enableNotification = true;
    public static boolean autoDownloadOnWifi;
    public static boolean autoCheckUpgrade = true;
}
