/*
 * Registers the single route of group "mime", which opens MessageDetailActivity with one
 * object-typed extra.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.x.client.activity.MessageDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "mime". "message" is an object extra (11), parsed by the /service/json provider.
 */
public class ARouter$$Group$$mime implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The path must begin with /mime/ so that ARouter finds this group from its first segment.
        atlas.put("/mime/message/detail", RouteMeta.build(RouteType.ACTIVITY, MessageDetailActivity.class, "/mime/message/detail", "mime", new HashMap<String, Integer>() {{
            put("message", 11);
        }}, -1, -2147483648));
    }
}
