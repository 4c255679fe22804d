// Stand-in for the JPush push service client (cn.jpush.android.api.JPushInterface), written for
// this project from how the app calls it; not the library's code. There is no push server here:
// the service state (started, stopped, alias) lives in this process's memory and is not persisted,
// so a process starts with push running and no alias. The ACTION_ and EXTRA_ names are the ones
// the app's JPushReceiver switches on; a test sends such broadcasts itself. In debug mode each
// state change is logged under the tag "JPush".
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPush";

    private static boolean debugMode;
    private static boolean stopped;
    private static String alias;

    private JPushInterface() {
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Starts the service for this process: running, with no alias yet. */
    public static synchronized void init(Context context) {
        stopped = false;
        alias = null;
        log("init");
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
        log("stopPush");
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
        log("resumePush");
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    /** The alias names this device to the push server; the sequence only tags the request. */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        log("setAlias " + sequence + ": " + alias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
        log("deleteAlias " + sequence);
    }

    private static void log(String msg) {
        if (debugMode) Log.i(TAG, msg);
    }
}
