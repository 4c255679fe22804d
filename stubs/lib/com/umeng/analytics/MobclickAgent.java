// Stand-in for Umeng's page statistics (com.umeng.analytics.MobclickAgent); see
// com.umeng.commonsdk.UMConfigure for why. It only keeps the page that is open now.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static String currentPage;

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onPageStart(String page) {
        currentPage = page;
    }

    public static void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) currentPage = null;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
