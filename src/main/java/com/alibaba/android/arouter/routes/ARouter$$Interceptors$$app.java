/*
 * Gives ARouter the interceptor class it builds and runs before navigation, keyed by priority.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.x.client.utils.ClientInterceptor;

import java.util.Map;

/**
 * Interceptors of this app by priority: the login check.
 */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        // ARouter rejects a second interceptor with the same priority, so 8 must stay unique
        // across all interceptor groups.
        interceptors.put(8, ClientInterceptor.class);
    }
}
