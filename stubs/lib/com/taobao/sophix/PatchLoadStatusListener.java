// Stand-in for Sophix's patch status callback, written for this project from the lambda the app
// passes to SophixManager.setPatchLoadStatusStub; not the library's code.
package com.taobao.sophix;

public interface PatchLoadStatusListener {
    /**
     * @param mode               what ran: SophixManager.initialize or queryAndLoadNewPatch
     * @param code               the outcome; the app treats 1 as loaded and 12 as "restart to apply"
     * @param info               the outcome in words
     * @param handlePatchVersion the patch version handled, 0 for none
     */
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
