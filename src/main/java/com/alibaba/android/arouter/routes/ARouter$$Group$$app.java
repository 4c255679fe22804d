package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.x.client.activity.PhotoActivity;
import com.x.client.activity.buyCar.SearchCarActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "app". The map beside a route gives the type (TypeKind ordinal) of each
 * Autowired extra, for paths opened by Uri.
 */
public class ARouter$$Group$$app implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/app/buyCar/searchCar", RouteMeta.build(RouteType.ACTIVITY, SearchCarActivity.class, "/app/buyCar/searchCar", "app", null, -1, -2147483648));
        atlas.put("/app/photo", RouteMeta.build(RouteType.ACTIVITY, PhotoActivity.class, "/app/photo", "app", new HashMap<String, Integer>() {{
            put("carImageList", 8);
            put("position", 3);
            put("isShow", 0);
        }}, -1, -2147483648));
    }
}
