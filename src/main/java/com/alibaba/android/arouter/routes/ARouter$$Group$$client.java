/*
 * Registers the activity routes of group "client" for ARouter, which calls loadInto with its route
 * table the first time a /client/ path is opened. Each put maps a path to a RouteMeta holding the
 * activity class, the same path, the group, an optional map of extra types, priority -1 and extra
 * Integer.MIN_VALUE, the values @Route takes when none are set. The group string must equal the
 * first path segment, because ARouter finds the group from that segment. A null map means the
 * route declares no Autowired extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.x.client.activity.AboutUsActivity;
import com.x.client.activity.BrandActivity;
import com.x.client.activity.BrowserHistoryActivity;
import com.x.client.activity.CarDetailsActivity;
import com.x.client.activity.CarFilterActivity;
import com.x.client.activity.CarSubscribeActivity;
import com.x.client.activity.CityListActivity;
import com.x.client.activity.CollectionActivity;
import com.x.client.activity.CooperationCityActivity;
import com.x.client.activity.FeedbackActivity;
import com.x.client.activity.LoginActivity;
import com.x.client.activity.MessageActivity;
import com.x.client.activity.MoreDetailActivity;
import com.x.client.activity.MySubscribeActivity;
import com.x.client.activity.ProvinceActivity;
import com.x.client.activity.SaleCarHistoryActivity;
import com.x.client.activity.SettingActivity;
import com.x.client.activity.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group "client". The map beside a route gives the type (TypeKind ordinal) of each
 * Autowired extra, for paths opened by Uri.
 */
public class ARouter$$Group$$client implements IRouteGroup {
    /**
     * Each put is independent, so a repeated path key would replace the earlier entry; each map
     * literal is an anonymous HashMap subclass built when the group loads.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // With a null type map, no query value from a Uri is converted for this activity.
        atlas.put("/client/about/us", RouteMeta.build(RouteType.ACTIVITY, AboutUsActivity.class, "/client/about/us", "client", null, -1, -2147483648));
        // In TypeKind, 8 is String and 3 is int, so /client/brand?brandId=5&type=x delivers
        // brandId as the int 5 and type as the string "x".
        atlas.put("/client/brand", RouteMeta.build(RouteType.ACTIVITY, BrandActivity.class, "/client/brand", "client", new HashMap<String, Integer>() {{
            put("busTag", 8);
            put("seriesName", 8);
            put("type", 8);
            put("brandId", 3);
            put("seriesId", 3);
            put("modelId", 3);
        }}, -1, -2147483648));
        atlas.put("/client/browser/history", RouteMeta.build(RouteType.ACTIVITY, BrowserHistoryActivity.class, "/client/browser/history", "client", null, -1, -2147483648));
        atlas.put("/client/car/subscribe", RouteMeta.build(RouteType.ACTIVITY, CarSubscribeActivity.class, "/client/car/subscribe", "client", null, -1, -2147483648));
        // carId is typed as String, so a numeric id in a Uri still reaches the activity as text.
        atlas.put("/client/carSaleDetail", RouteMeta.build(RouteType.ACTIVITY, CarDetailsActivity.class, "/client/carSaleDetail", "client", new HashMap<String, Integer>() {{
            put("carId", 8);
        }}, -1, -2147483648));
        // All three keys are strings; the same provinceId and cityId keys recur in the two
        // province routes below.
        atlas.put("/client/city", RouteMeta.build(RouteType.ACTIVITY, CityListActivity.class, "/client/city", "client", new HashMap<String, Integer>() {{
            put("cityType", 8);
            put("provinceId", 8);
            put("cityId", 8);
        }}, -1, -2147483648));
        atlas.put("/client/collection", RouteMeta.build(RouteType.ACTIVITY, CollectionActivity.class, "/client/collection", "client", null, -1, -2147483648));
        // This path says province but targets CooperationCityActivity, with busTag added to the
        // province and city keys.
        atlas.put("/client/cooperation/province", RouteMeta.build(RouteType.ACTIVITY, CooperationCityActivity.class, "/client/cooperation/province", "client", new HashMap<String, Integer>() {{
            put("busTag", 8);
            put("provinceId", 8);
            put("cityId", 8);
        }}, -1, -2147483648));
        atlas.put("/client/feedback", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/client/feedback", "client", null, -1, -2147483648));
        // 10 is Parcelable in TypeKind; /client/moreDetail declares the same data key with the
        // same type.
        atlas.put("/client/filter", RouteMeta.build(RouteType.ACTIVITY, CarFilterActivity.class, "/client/filter", "client", new HashMap<String, Integer>() {{
            put("data", 10);
        }}, -1, -2147483648));
        atlas.put("/client/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/client/login", "client", null, -1, -2147483648));
        atlas.put("/client/message", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/client/message", "client", null, -1, -2147483648));
        atlas.put("/client/moreDetail", RouteMeta.build(RouteType.ACTIVITY, MoreDetailActivity.class, "/client/moreDetail", "client", new HashMap<String, Integer>() {{
            put("data", 10);
        }}, -1, -2147483648));
        atlas.put("/client/my/subscribe", RouteMeta.build(RouteType.ACTIVITY, MySubscribeActivity.class, "/client/my/subscribe", "client", null, -1, -2147483648));
        // Same three String keys as /client/city in another order; order has no effect in a
        // HashMap.
        atlas.put("/client/province", RouteMeta.build(RouteType.ACTIVITY, ProvinceActivity.class, "/client/province", "client", new HashMap<String, Integer>() {{
            put("provinceId", 8);
            put("cityId", 8);
            put("cityType", 8);
        }}, -1, -2147483648));
        atlas.put("/client/sale/car/history", RouteMeta.build(RouteType.ACTIVITY, SaleCarHistoryActivity.class, "/client/sale/car/history", "client", null, -1, -2147483648));
        atlas.put("/client/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/client/setting", "client", null, -1, -2147483648));
        // 0 is boolean, so isShare=true in the query becomes a boolean extra, while the URL, title
        // and share fields stay strings.
        atlas.put("/client/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/client/web", "client", new HashMap<String, Integer>() {{
            put("webTitle", 8);
            put("webUrl", 8);
            put("isShare", 0);
            put("shareTitle", 8);
            put("shareDescription", 8);
            put("shareImgUrl", 8);
            put("isUseH5Title", 0);
        }}, -1, -2147483648));
    }
}
