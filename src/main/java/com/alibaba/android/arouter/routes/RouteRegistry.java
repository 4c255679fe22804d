package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Method;

/**
 * Hands the index classes to ARouter before ARouter.init. ARouter finds them by scanning the
 * APK's dex files, which this app's host does not have, or through LogisticsCenter's
 * register(className), the call the arouter-register Gradle plugin writes into its
 * loadRouterMap(); with no such plugin here, the same call is made reflectively. Groups are
 * loaded through the roots on first use.
 */
public final class RouteRegistry {
    private static final String[] INDEXES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app"
    };
    private static boolean registered;

    private RouteRegistry() {
    }

    /**
     * Once per process: interceptor priorities may be registered only once.
     */
    public static synchronized void register() {
        if (registered) return;
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String className : INDEXES) {
                register.invoke(null, className);
            }
            registered = true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter's LogisticsCenter.register(String) is not there", e);
        }
    }
}
