package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route root of this app: each group's index, loaded when one of its paths is first used.
 * Written by hand in the form arouter-compiler gives it.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("client", ARouter$$Group$$client.class);
        routes.put("mime", ARouter$$Group$$mime.class);
        routes.put("service", ARouter$$Group$$service.class);
    }
}
