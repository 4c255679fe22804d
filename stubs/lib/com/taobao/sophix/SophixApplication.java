// Stand-in for Sophix's SophixApplication (com.taobao.sophix.SophixApplication), written for this
// project; not the library's code. The manifest names the subclass as the application; in onCreate
// (after the subclass has initialised Sophix in attachBaseContext) it creates the class named by
// the @SophixEntry on one of its nested classes, attaches it to the same base context, puts it in
// the framework's places for "the application" (ActivityThread.mInitialApplication and
// mAllApplications, LoadedApk.mApplication, the base ContextImpl's outer context) and runs its
// onCreate. Activities that are still attached with this stub (a host that passes its own
// application object to Activity.attach, such as Robolectric) are moved to the real application
// just before they are created, so getApplication/getApplicationContext answer with it.
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SophixApplication extends Application {

    private Application realApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            realApplication = entryClass().newInstance();
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, getBaseContext());
            handOver();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start the @SophixEntry application", e);
        }
        registerActivityLifecycleCallbacks(new ActivityHandOver());
        realApplication.onCreate();
    }

    private Class<? extends Application> entryClass() {
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry != null) return entry.value();
        }
        throw new IllegalStateException("no nested class of " + getClass().getName() + " has @SophixEntry");
    }

    private void handOver() throws ReflectiveOperationException {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        if (activityThread != null) {
            Field initial = field(activityThreadClass, "mInitialApplication");
            if (initial.get(activityThread) == this) initial.set(activityThread, realApplication);
            @SuppressWarnings("unchecked")
            List<Application> all = (List<Application>) field(activityThreadClass, "mAllApplications").get(activityThread);
            int i = all.indexOf(this);
            if (i >= 0) all.set(i, realApplication);
        }
        Object contextImpl = contextImpl(getBaseContext());
        field(contextImpl.getClass(), "mOuterContext").set(contextImpl, realApplication);
        moveLoadedApk(contextImpl);
    }

    /** Points the LoadedApk behind a ContextImpl at the real application. */
    private void moveLoadedApk(Object contextImpl) throws ReflectiveOperationException {
        Object loadedApk = field(contextImpl.getClass(), "mPackageInfo").get(contextImpl);
        if (loadedApk != null) field(loadedApk.getClass(), "mApplication").set(loadedApk, realApplication);
    }

    private static Object contextImpl(Context context) {
        while (context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context;
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Runs, on API 29+, before an activity's onCreate. The real application then gets this
     * activity's pre-create callback too, and every later one, since they go to getApplication().
     */
    private class ActivityHandOver implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            if (activity.getApplication() == realApplication) return;
            try {
                field(Activity.class, "mApplication").set(activity, realApplication);
                moveLoadedApk(contextImpl(activity));
                Method dispatch = Application.class.getDeclaredMethod("dispatchActivityPreCreated", Activity.class, Bundle.class);
                dispatch.setAccessible(true);
                dispatch.invoke(realApplication, activity, savedInstanceState);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot move " + activity + " to the real application", e);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
