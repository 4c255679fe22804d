// Stand-in for the Sophix hot-fix manager (com.taobao.sophix.SophixManager), written for this
// project from how the app calls it; not the library's code. This host has no patch server and
// keeps no patch files, so there is never a patch: initialize and queryAndLoadNewPatch each
// report that to the status listener at once (code 0, patch version 0) and change nothing.
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

public final class SophixManager {

    private static final String TAG = "Sophix";
    private static final int MODE_INITIALIZE = 0;
    private static final int MODE_QUERY = 1;
    private static final int CODE_NO_PATCH = 0;

    private static final SophixManager INSTANCE = new SophixManager();

    private String appVersion = "";
    private boolean debug;
    private PatchLoadStatusListener listener;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /** Patches would be stored under the app's files; none are kept here. */
    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /** The keys sign requests to the patch server, which this host does not have. */
    public SophixManager setSecretMetaData(String appKey, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Loads the patch stored for this app version, if any. */
    public void initialize() {
        report(MODE_INITIALIZE, "no local patch for app version " + appVersion);
    }

    /** Asks the patch server for a newer patch and loads it. */
    public void queryAndLoadNewPatch() {
        report(MODE_QUERY, "no new patch for app version " + appVersion);
    }

    private void report(int mode, String info) {
        if (debug) Log.d(TAG, info);
        if (listener != null) listener.onLoad(mode, CODE_NO_PATCH, info, 0);
    }
}
