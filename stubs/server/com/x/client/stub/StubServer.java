// Stands in for the app's own server, which can't be had: one MockWebServer on 127.0.0.1:18080 that
// answers every call of ClientApi (/client/), ErpApi (/erp/) and MsgApi (/msg/) as the app's
// Response envelope {"code":1,"msg":"","message":"","result":...}, computed from StubData, which it
// filters, sorts, pages and updates for real. /image/ paths get a generated PNG, other GETs a small
// HTML page. Tests call start() (idempotent), reset() for a fresh data set, and stop().
package com.x.client.stub;

import com.google.gson.*;

import java.awt.image.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;

import javax.imageio.*;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.*;

import static com.x.client.stub.StubData.*;

public final class StubServer {
    public static final int PORT = 18080;
    public static final String KNOWN_MOBILE = "13800138000";
    public static final String KNOWN_USER_ID = "U1001";
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String SHUTDOWN = "/__stub/shutdown";

    private static MockWebServer server;
    private static StubData data = new StubData();
    private static final Map<String, RecordedRequest> lastRequests = new HashMap<>();
    private static final Map<String, Map<String, String>> lastForms = new HashMap<>();
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private StubServer() {}

    // ---- control, for tests and the start command ----

    /** Starts the server once; later calls do nothing while it runs. A server left on the port by
     *  another class loader (a second Robolectric sandbox) is asked to stop, and this one takes over. */
    public static synchronized void start() {
        if (server != null) return;
        LOG.setLevel(java.util.logging.Level.WARNING);  // no line per request
        for (int attempt = 0; ; attempt++) {
            MockWebServer s = new MockWebServer();
            s.setDispatcher(new Dispatcher() {
                @Override public MockResponse dispatch(RecordedRequest request) { return StubServer.dispatch(request); }
            });
            try {
                s.start(InetAddress.getByName("127.0.0.1"), PORT);
                server = s;
                return;
            } catch (IOException e) {
                if (attempt == 0) askOtherToStop();
                else if (attempt > 30) throw new IllegalStateException("port " + PORT + " is taken", e);
                try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            }
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        try { server.shutdown(); } catch (IOException ignored) { }
        server = null;
    }

    /** A fresh data set: users, codes, tokens, favourites, templates, sell requests, feedback, read state. */
    public static synchronized void reset() {
        data = new StubData();
        lastRequests.clear();
        lastForms.clear();
    }

    public static String url(String path) { return BASE + path; }

    /** The SMS code last issued to this mobile (null if none is pending). */
    public static synchronized String codeFor(String mobile) { return data.codes.get(mobile); }

    /** Logs the mobile in as C.login would and returns the new token. */
    public static synchronized String tokenFor(String mobile) { return login(mobile, "android_csc"); }

    /** The stored user of this mobile as JSON (the shape C.login returns), or null. */
    public static synchronized String userJson(String mobile) { JsonObject u = userByMobile(mobile); return u == null ? null : u.toString(); }

    /** What E.getApk serves from now on. */
    public static synchronized void setApk(String versionName, int hotVersion) { data.apkVersion = versionName; data.apkHotVersion = hotVersion; }

    /** The last request to an endpoint, named by its path after "controller/", e.g. "carSearch/searchCarInfoDoc". */
    public static synchronized RecordedRequest lastRequest(String endpoint) { return lastRequests.get(endpoint); }

    /** The form fields and query parameters of that last request. */
    public static synchronized Map<String, String> lastForm(String endpoint) { return lastForms.get(endpoint); }

    /** Stored records: "sellCar", "feedback" or "clue". */
    public static synchronized List<JsonObject> records(String kind) { return new ArrayList<>(data.records.get(kind)); }

    // ---- dispatch ----

    static final class Bad extends RuntimeException {
        Bad(String msg) { super(msg); }
    }

    interface Handler { Object handle(Req r); }

    static final class Req {
        final RecordedRequest raw;
        final Map<String, String> f = new LinkedHashMap<>();
        JsonObject user;
        String token, msg = "";

        Req(RecordedRequest raw) { this.raw = raw; }

        String s(String k) { String v = f.get(k); return v == null || v.isEmpty() ? null : v; }
        String need(String k) { String v = s(k); if (v == null) throw new Bad(k + "不能为空"); return v; }
        Integer i(String k) { Double v = d(k); return v == null ? null : (int) Math.round(v); }
        int i(String k, int def) { Integer v = i(k); return v == null ? def : v; }
        Double d(String k) {
            String v = s(k);
            try { return v == null ? null : Double.valueOf(v); } catch (NumberFormatException e) { throw new Bad(k + "格式不正确"); }
        }
        String uid() { return user != null ? StubData.s(user, "userId") : need("userId"); }
    }

    static MockResponse dispatch(RecordedRequest rq) {
        HttpUrl url = rq.getRequestUrl();
        String path = url.encodedPath();
        if (path.equals(SHUTDOWN)) {
            new Thread(new Runnable() { public void run() { stopFrom(); } }).start();
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_END).setBody("bye");
        }
        String p = path.replaceFirst("^/(client|erp|msg)/", "/");
        if (p.startsWith("/controller/")) {
            synchronized (StubServer.class) { return api(p.substring("/controller/".length()), rq, url); }
        }
        if (path.startsWith("/image/") || path.matches(".*\\.(png|jpe?g|gif|webp)$")) return png(path);
        if ("GET".equals(rq.getMethod())) return html(path, url.queryParameter("carId"));
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse api(String ep, RecordedRequest rq, HttpUrl url) {
        Req r = new Req(rq);
        for (String k : url.queryParameterNames()) r.f.put(k, url.queryParameter(k));
        String body = rq.getBody().clone().readUtf8();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) r.f.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        lastRequests.put(ep, rq);
        lastForms.put(ep, Collections.unmodifiableMap(r.f));
        Handler h = routes.get(ep);
        if (h == null) return json(404, envelope(404, "接口不存在: " + ep, null));
        if (ep.startsWith("token/")) {
            String uid = data.tokens.get(rq.getHeader("Authorization"));
            if (uid == null) return json(401, envelope(401, "登录已失效，请重新登录", null));
            r.user = data.users.get(uid);
        }
        try {
            if (r.user != null && r.s("userId") != null && !r.s("userId").equals(s(r.user, "userId"))) throw new Bad("用户不匹配");
            Object result = h.handle(r);
            MockResponse m = json(200, envelope(1, r.msg, result));
            if (r.token != null) m.setHeader("Authorization", r.token);
            return m;
        } catch (Bad b) {
            return json(200, envelope(0, b.getMessage(), null));
        } catch (RuntimeException e) {
            return json(500, envelope(500, e.toString(), null));
        }
    }

    static JsonObject envelope(int code, String msg, Object result) {
        JsonObject e = o("code", code, "msg", msg, "message", msg);
        if (result != null) e.add("result", tree(result));
        return e;
    }

    static MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body.toString());
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    // ---- endpoints (paths after "controller/") ----

    static {
        // brands, series, models
        routes.put("getGroupBrand", r -> group(data.brands.values(), "brandInitial", "initial", "brandInfo", Comparator.naturalOrder()));
        routes.put("carBase/selectTopBrandList", r -> hotBrands());
        routes.put("getSeriesList", r -> seriesOf(need(r.i("brandId"), "brandId")));
        routes.put("getNewSeriesList", r -> group(seriesOf(need(r.i("brandId"), "brandId")), "manufacturerName", "manufacturerName", "list", null));
        routes.put("getNewModelList", r -> {
            String id = String.valueOf(need(r.i("seriesId"), "seriesId"));
            return group(where(data.models.values(), m -> id.equals(s(m, "seriesId"))), "year", "year", "list", Comparator.reverseOrder());
        });
        // areas
        routes.put("area/province", r -> data.provinces.values());
        routes.put("area/city", r -> where(data.cities.values(), c -> r.s("provinceId") == null || r.s("provinceId").equals(s(c, "provinceId"))));
        routes.put("area/selectCooperationCityList", r -> group(cooperationCities(), "cityInitial", "initial", "cityInfo", Comparator.naturalOrder()));
        // options
        routes.put("carBase/getCarBaseParam", r -> {
            JsonArray in = new JsonArray(), out = new JsonArray(), types = new JsonArray(), purposes = new JsonArray();
            for (String row : COLORS) {
                String[] c = f(row);
                JsonObject col = o("colorId", n(c[0]), "colorName", c[1], "colorCode", c[2], "colorIn", n(c[3]), "colorOut", n(c[4]));
                out.add(col);
                if ("1".equals(c[3])) in.add(col);
            }
            for (String row : TYPES) types.add(o("carTypeId", n(f(row)[0]), "carTypeName", f(row)[1]));
            for (String row : PURPOSES) purposes.add(o("purposeKey", f(row)[0], "purposeValue", f(row)[1]));
            return o("baseCarEnvironOptions", tree(Arrays.asList(ENVIRONS)),
                    "baseCarGearboxOptions", tree(Arrays.asList(GEARBOXES)),
                    "baseCarFuelOptions", tree(Arrays.asList(FUELS)),
                    "baseCarInColorOptions", in, "baseCarOutColorOptions", out, "baseCarTypeOptions", types,
                    "baseCarPurposeOptions", purposes, "baseCarCooperationCity", tree(cooperationCities()));
        });
        routes.put("carConf/getBrightSpotConfList", r -> {
            JsonArray out = new JsonArray();
            for (String row : CONFS) out.add(o("confId", f(row)[0], "confName", f(row)[1], "selectedState", false));
            return out;
        });
        routes.put("carBase/selectBasicSearchInfoList", r -> {
            JsonArray types = new JsonArray(), prices = new JsonArray();
            for (String row : TYPES) types.add(o("fastCarTypeId", n(f(row)[0]), "fastCarTypeName", f(row)[1]));
            for (String row : PRICES) {
                String[] c = f(row);
                int from = n(c[0]), to = n(c[1]);
                prices.add(o("fastPriceFrom", from, "fastPriceTo", to == 0 ? null : to, "fastPriceFrom10000", from / 10000.0,
                        "fastPriceTo10000", to == 0 ? null : to / 10000.0, "fastPriceRemark", c[2]));
            }
            return o("carTypeSearch", types, "fastBrand", hotBrands(), "priceSearch", prices);
        });
        routes.put("clientRotation/selectClientRotationList", r -> {
            Integer state = r.i("rotationState");
            JsonArray out = new JsonArray();
            for (String row : ROTATIONS) {
                String[] c = f(row);
                if (state != null && state != n(c[4])) continue;
                out.add(o("rotationId", c[0], "rotationImage", c[1], "rotationName", c[2], "rotationSeq", n(c[3]),
                        "rotationState", n(c[4]), "rotationShowSeconds", 3, "rotationUrl", url("/client/activity/" + c[0] + ".html")));
            }
            return out;
        });
        // cars
        routes.put("carSearch/searchCarInfoDoc", r -> {
            List<JsonObject> l = new ArrayList<>(data.cars.values());
            int state = r.i("carSaleState", 20);
            if (state != 0) l = in(l, "carSaleState", String.valueOf(state));
            if (r.i("carIsDetect") != null) l = in(l, "carIsDetect", String.valueOf(r.i("carIsDetect")));
            for (String k : new String[]{"marketId", "cityId", "provinceId", "brandId", "seriesId", "modelId",
                    "carOutColor", "carTypeId", "carEnviron", "carAuthState"}) l = in(l, k, r.s(k));
            l = priceRange(l, r.d("fromRetailPrice"), r.d("toRetailPrice"));
            l = range(l, StubServer::age, r.d("fromCarAge"), r.d("toCarAge"));
            l = range(l, c -> c.get("carMileage").getAsDouble(), r.d("fromMileage"), r.d("toMileage"));
            if (r.s("keywords") != null) {
                for (String word : r.s("keywords").trim().toLowerCase().split("\\s+")) {
                    l = where(l, c -> (s(c, "carSaleName") + s(c, "brandName") + s(c, "carOutColor") + s(c, "cityName")).toLowerCase().contains(word));
                }
            }
            return page(sort(l, r.s("orderColumn"), r.s("orderMode")), need(r.i("pageIndex"), "pageIndex"), r.i("pageSize", 15));
        });
        routes.put("carSearch/getSearchSuggest", r -> {
            String prefix = r.s("prefix") == null ? "" : r.s("prefix").trim().toLowerCase();
            Set<String> names = new LinkedHashSet<>();
            List<JsonObject> onSale = sort(in(new ArrayList<>(data.cars.values()), "carSaleState", "20"), "carSaleName", "ASC");
            // a name matches by its own start or by its brand's pinyin ("b" suggests 宝马, 奔驰 and their cars)
            for (String k : new String[]{"brandName", "seriesName", "carSaleName"})
                for (JsonObject c : onSale)
                    if (s(c, k).toLowerCase().startsWith(prefix) || s(data.brands.get(s(c, "brandId")), "brandPinyin").startsWith(prefix)) names.add(s(c, k));
            return page(new ArrayList<>(names), r.i("pageIndex", 1), r.i("pageSize", 15));
        });
        routes.put("car/getCarById", r -> car(r.need("carId")));
        routes.put("clientCar/gussYouLike", r -> {
            final Double price = r.d("carRetailPrice");
            final String market = r.s("marketId");
            List<JsonObject> l = sort(in(new ArrayList<>(data.cars.values()), "carSaleState", "20"), "carSaleTime", "DESC");
            Collections.sort(l, Comparator.<JsonObject>comparingInt(c -> market == null || market.equals(s(c, "marketId")) ? 0 : 1)
                    .thenComparingDouble(c -> price == null ? 0 : Math.abs(c.get("carRetailPrice").getAsDouble() - price)));
            return page(l, r.i("pageIndex", 1), r.i("pageSize", 6));
        });
        routes.put("clientCar/getCarListBySelectTemplate", r -> {
            JsonObject t = data.templates.get(r.uid());
            if (t == null) return new JsonArray();
            List<JsonObject> l = in(new ArrayList<>(data.cars.values()), "carSaleState", "20");
            l = priceRange(l, num(t, "templatePriceFrom"), num(t, "templatePriceTo"));
            l = range(l, StubServer::age, num(t, "templateCarAgeFrom"), num(t, "templateCarAgeTo"));
            l = range(l, c -> c.get("carMileage").getAsDouble(), num(t, "templateMileageFrom"), num(t, "templateMileageTo"));
            String[][] match = {{"templateBrandId", "brandId"}, {"templateSeriesId", "seriesId"}, {"templateCityId", "cityId"},
                    {"templateCarTypeId", "carTypeId"}, {"templateOutColor", "carOutColor"}, {"templateEnviron", "carEnviron"},
                    {"templateGearbox", "carGearbox"}};
            for (String[] m : match) l = in(l, m[1], s(t, m[0]));
            for (String conf : csv(s(t, "templateConfigId")))
                l = where(l, c -> hasConf(c, conf));
            String column = r.s("orderColunm") != null ? r.s("orderColunm") : r.s("orderColumn");
            return page(sort(l, column, r.s("orderMode")), r.i("pageIndex", 1), r.i("pageSize", 15));
        });
        routes.put("getCarConfById", r -> {
            JsonObject c = car(r.need("carId")), m = data.models.get(s(c, "modelId")), se = data.series.get(s(c, "seriesId"));
            JsonArray model = new JsonArray(), spots = new JsonArray(), out = new JsonArray();
            String[][] rows = {{"厂商", s(se, "manufacturerName")}, {"级别", s(se, "seriesLevelName")}, {"年款", s(m, "year") + "款"},
                    {"新车指导价", s(m, "modelGuidePrice") + "万"}};
            for (String[] kv : rows) model.add(o("confName", kv[0], "confValue", kv[1], "isShowRight", true, "selectedState", true));
            for (String row : CONFS) spots.add(o("confName", f(row)[1], "isShowRight", false, "selectedState", hasConf(c, f(row)[0])));
            JsonArray basic = new JsonArray();
            for (JsonElement kv : c.getAsJsonArray("carInfo")) basic.add(o("confName", s(kv.getAsJsonObject(), "title"),
                    "confValue", s(kv.getAsJsonObject(), "info"), "isShowRight", true, "selectedState", true));
            Object[] groups = {"基本信息", basic, "车型参数", model, "亮点配置", spots};
            for (int k = 0; k < groups.length; k += 2)
                out.add(o("confId", String.valueOf(k / 2 + 1), "confName", groups[k], "selectedState", false, "childCarConfList", groups[k + 1]));
            return out;
        });
        routes.put("detection/getValuationItemNum", r -> {
            JsonObject c = car(r.need("carId"));
            if (!"1".equals(s(c, "carReportType"))) return null;
            double score = Double.parseDouble(s(c, "carScore"));
            int lost = (int) Math.round((5 - score) * 2);
            return o("engineBayNum", items(24, lost / 2), "interiorTrimNum", items(16, lost - lost / 2), "exteriorDecorationNum", items(30, lost),
                    "carBodyNum", items(38, 0), "staticStartNum", items(12, 0), "carScore", s(c, "carScore"),
                    "ratedTotalNum", score >= 4.5 ? "优秀" : score >= 4 ? "良好" : "一般", "appraiserName", "张伟", "detectionName", "张伟",
                    "valuationCreateTime", c.get("carSaleTime").getAsLong() - 2 * DAY,
                    "carDetectionUrl", url("/client/report/valuation.html?carId=" + s(c, "carId")));
        });
        routes.put("detection/getDetectionInfoByCar", r -> {
            JsonObject c = car(r.need("carId"));
            if (!"2".equals(s(c, "carReportType"))) return null;
            return o("userName", "李强", "userHeadImg", "head/engineer.png", "detectionScore", s(c, "carScore"),
                    "detectionUrl", url("/client/report/detection.html?carId=" + s(c, "carId")), "detectionFireCar", 2, "detectionFloodCar", 2,
                    "detectionEffectiveTime", c.get("carSaleTime").getAsLong() + 180 * DAY);
        });
        // shops, markets, clues
        routes.put("getShopList", r -> where(data.shops.values(), sh -> (r.s("marketId") == null || r.s("marketId").equals(s(sh, "marketId")))
                && (r.s("shopId") == null || r.s("shopId").equals(s(sh, "shopId"))) && (r.s("shopState") == null || r.s("shopState").equals(s(sh, "shopState")))));
        routes.put("getMarketDetectionConfInfo", r -> {
            JsonObject m = data.markets.get(r.need("marketId"));
            if (m == null) throw new Bad("市场不存在");
            return o("yzfwIsopen", m.get("yzfwIsopen"), "yzfwDescription", s(m, "yzfwDescription"));
        });
        routes.put("buyCarClue/getRecordIntentionInfo", r -> {
            car(r.need("carId"));
            JsonObject clue = o("clueId", "CL" + (++data.seq), "carId", r.s("carId"), "clueMobile", mobile(r.s("clueMobile")),
                    "clueSource", r.s("clueSource"), "clueCreateTime", System.currentTimeMillis());
            data.records.get("clue").add(0, clue);
            return clue;
        });
        // login
        routes.put("clientUser/getLoginValidCode", r -> {
            String mobile = mobile(r.s("userMobile"));
            String code = String.format("%06d", data.random.nextInt(1_000_000));
            data.codes.put(mobile, code);
            System.out.println("[StubServer] SMS to " + mobile + ": 您的登录验证码是 " + code);
            r.msg = "验证码已发送";
            return new JsonObject();
        });
        routes.put("clientUser/login", r -> {
            String mobile = mobile(r.s("userMobile")), code = r.need("validateCode");
            if (!code.equals(data.codes.get(mobile))) throw new Bad("验证码错误");
            data.codes.remove(mobile);
            r.token = login(mobile, r.raw.getHeader("source"));
            return userByMobile(mobile);
        });
        // favourites (token)
        routes.put("token/carFavorite/selectCarFavorite", r -> {
            JsonObject f = data.favorites.get(r.uid()).get(r.need("carId"));
            return f != null ? f : o("carFavoriteId", "", "favoriteState", 0, "carId", r.s("carId"), "favoriteCreateTime", 0);
        });
        routes.put("token/carFavorite/insertCarFavorite", r -> {
            String carId = s(car(r.need("carId")), "carId");
            Map<String, JsonObject> favs = data.favorites.get(r.uid());
            if (!favs.containsKey(carId)) favs.put(carId, data.favorite(carId, System.currentTimeMillis()));
            return favs.get(carId);
        });
        routes.put("token/carFavorite/deleteCarFavorite", r -> {
            JsonObject f = data.favorites.get(r.uid()).remove(r.need("carId"));
            if (f == null) throw new Bad("未收藏该车辆");
            f.addProperty("favoriteState", 0);
            return f;
        });
        routes.put("token/carFavorite/selectCarFavoriteList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String carId : data.favorites.get(r.uid()).keySet()) l.add(0, data.cars.get(carId));
            return page(l, r.i("pageIndex", 1), r.i("pageSize", 15));
        });
        // subscription template (token)
        routes.put("token/selectTemplate/selectSelectTemplate", r -> {
            JsonObject t = data.templates.get(r.uid());
            return t != null ? t : o("userId", r.uid());
        });
        routes.put("token/selectTemplate/insertSelectTemplate", r -> {
            String uid = r.uid();
            JsonObject old = data.templates.get(uid), t = o("userId", uid);
            String id = r.s("templateId");
            if (id != null && (old == null || !id.equals(s(old, "templateId")))) throw new Bad("订阅模板不存在");
            t.addProperty("templateId", old != null ? s(old, "templateId") : "T" + (++data.seq));
            for (String k : new String[]{"templateCarAgeFrom", "templateCarAgeTo", "templateCarTypeId", "templateMileageFrom",
                    "templateMileageTo", "templatePriceFrom", "templatePriceTo"}) if (r.i(k) != null) t.addProperty(k, r.i(k));
            for (String k : new String[]{"templateCarTypeName", "templateCityId", "templateCityName", "templateConfigId", "templateConfigName",
                    "templateEnviron", "templateGearbox", "templateOutColor", "templateSeriesId", "templateSeriesName", "templateBrandId",
                    "templateBrandName"}) if (r.s(k) != null) t.addProperty(k, r.s(k));
            if (t.size() == 2) throw new Bad("请至少选择一个订阅条件");
            for (String k : new String[]{"templatePrice", "templateCarAge", "templateMileage"})
                if (t.has(k + "From") && t.has(k + "To") && t.get(k + "From").getAsInt() > t.get(k + "To").getAsInt()) throw new Bad(k + "范围不正确");
            JsonObject city = data.cities.get(s(t, "templateCityId"));
            if (city != null) t.addProperty("provinceId", s(city, "provinceId"));
            data.templates.put(uid, t);
            return t;
        });
        // sell requests (token)
        routes.put("token/sellCar/insertSellCar", r -> {
            JsonObject b = data.brands.get(String.valueOf(need(r.i("brandId"), "brandId")));
            JsonObject se = data.series.get(String.valueOf(need(r.i("seriesId"), "seriesId")));
            if (b == null || se == null || !s(se, "brandId").equals(s(b, "brandId"))) throw new Bad("品牌车系不正确");
            JsonObject city = data.cities.get(r.need("cityId"));
            if (city == null) throw new Bad("城市不存在");
            String date = r.need("sellCarLicenceDate");
            if (!date.matches("(19[89]|20\\d)\\d-(0?[1-9]|1[0-2])")) throw new Bad("上牌时间格式不正确");
            long licence = data.month(n(date.split("-")[0]), n(date.split("-")[1]));
            if (licence > System.currentTimeMillis()) throw new Bad("上牌时间不正确");
            double mileage = need(r.d("sellCarMileage"), "sellCarMileage");
            if (mileage <= 0 || mileage > 100) throw new Bad("行驶里程不正确");
            long t = System.currentTimeMillis();
            JsonObject sell = o("sellCarId", "SC" + (++data.seq), "userId", r.uid(), "brandId", b.get("brandId"), "brandName", s(b, "brandName"),
                    "seriesId", se.get("seriesId"), "seriesName", s(se, "seriesName"), "cityId", s(city, "cityId"), "cityName", s(city, "cityName"),
                    "sellCarLicenceDateStr", date, "sellCarLicenceDate", licence, "sellCarMileage", mileage,
                    "sellCarSource", r.raw.getHeader("source") != null ? r.raw.getHeader("source") : "android_csc",
                    "sellCarState", 10, "sellCarCreateTime", t, "sellCarUpdateTime", t);
            data.records.get("sellCar").add(0, sell);
            return sell;
        });
        routes.put("token/sellCar/selectSellCarList", r -> where(data.records.get("sellCar"), x -> r.uid().equals(s(x, "userId"))));
        // feedback
        routes.put("clientFeedback/clientInsertFeedback", r -> {
            String content = r.need("feedbackContent").trim();
            if (content.isEmpty()) throw new Bad("feedbackContent不能为空");
            if (content.codePointCount(0, content.length()) > 50) throw new Bad("反馈内容不能超过50字");
            String phone = r.s("feedbackPhone") == null ? null : mobile(r.s("feedbackPhone"));
            String uid = data.tokens.get(r.raw.getHeader("Authorization"));
            JsonObject fb = o("feedbackId", "FB" + (++data.seq), "feedbackContent", content, "feedbackPhone", phone,
                    "userId", uid, "feedbackCreateTime", System.currentTimeMillis());
            data.records.get("feedback").add(0, fb);
            return fb;
        });
        // ErpApi
        routes.put("getApk", r -> {
            if (!"androidClientApp".equals(r.need("apkKey"))) throw new Bad("未知的应用");
            return o("apkKey", "androidClientApp", "apkVersion", data.apkVersion, "apkHotVersion", data.apkHotVersion,
                    "apkUrl", url("/erp/apk/client-" + data.apkVersion + ".apk"), "apkDescription", "1. 修复已知问题\n2. 优化使用体验",
                    "apkIsForce", 0, "apkUpdateTime", data.now - 7 * DAY);
        });
        // MsgApi
        routes.put("msg/getMsgInfo", r -> page(messagesOf(r), r.i("pageIndex", 1), r.i("pageSize", 15)));
        routes.put("msg/getMsgCount", r -> messagesOf(r).size());
        routes.put("msg/updateSendState", r -> {
            int state = need(r.i("readState"), "readState");
            if (state != 0 && state != 1) throw new Bad("readState不正确");
            String receiverId = r.need("receiverId");
            for (List<JsonObject> l : data.messages.values())
                for (JsonObject m : l)
                    if (receiverId.equals(s(m, "receiverId"))) { m.addProperty("readState", state); return 1; }
            throw new Bad("消息不存在");
        });
    }

    // ---- helpers ----

    private static <T> T need(T v, String name) { if (v == null) throw new Bad(name + "不能为空"); return v; }

    private static String mobile(String m) {
        if (m == null || !MOBILE.matcher(m).matches()) throw new Bad("手机号格式不正确");
        return m;
    }

    private static JsonObject car(String carId) {
        JsonObject c = data.cars.get(carId);
        if (c == null) throw new Bad("车辆不存在");
        return c;
    }

    private static double age(JsonObject c) { return (data.now - c.get("carLicenceDate").getAsLong()) / (365.25 * DAY); }

    private static Double num(JsonObject o, String k) { String v = s(o, k); return v == null ? null : Double.valueOf(v); }

    private static boolean hasConf(JsonObject car, String confId) {
        for (JsonElement e : car.getAsJsonArray("carConfIds"))
            if (e.getAsString().equals(confId) || isNum(confId) && e.getAsDouble() == Double.parseDouble(confId)) return true;
        return false;
    }

    private static JsonObject items(int total, int fail) { return o("total", total, "ok", total - fail, "fail", fail); }

    private static JsonObject userByMobile(String mobile) {
        for (JsonObject u : data.users.values()) if (mobile.equals(s(u, "userMobile"))) return u;
        return null;
    }

    private static String login(String mobile, String source) {
        JsonObject u = userByMobile(mobile);
        if (u == null) u = data.user(mobile, "U" + (++data.seq), source == null ? "android_csc" : source);
        String token = String.format("TK%016x", data.random.nextLong());
        data.tokens.put(token, s(u, "userId"));
        u.addProperty("userToken", token);
        u.addProperty("userUpdateTime", System.currentTimeMillis());
        return token;
    }

    private static List<JsonObject> messagesOf(Req r) {
        List<JsonObject> l = data.messages.get(r.need("userId"));
        if (l == null) throw new Bad("用户不存在");
        return r.s("readState") == null ? l : where(l, m -> r.s("readState").equals(s(m, "readState")));
    }

    private static List<JsonObject> hotBrands() {
        List<JsonObject> out = new ArrayList<>();
        for (String row : BRANDS) {
            String[] c = f(row);
            if ("1".equals(c[4])) out.add(o("fastBrandId", n(c[0]), "fastBrandName", c[1], "fastBrandLogo", url("/image/brand/" + c[0] + ".png"), "fastBrandSeq", out.size() + 1));
        }
        return out;
    }

    private static List<JsonObject> seriesOf(int brandId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject se : data.series.values()) {
            if (se.get("brandId").getAsInt() != brandId) continue;
            JsonObject copy = se.deepCopy();
            copy.addProperty("storageNum", in(in(new ArrayList<>(data.cars.values()), "seriesId", s(se, "seriesId")), "carSaleState", "20").size());
            out.add(copy);
        }
        return out;
    }

    private static List<JsonObject> cooperationCities() { return where(data.cities.values(), c -> "1".equals(s(c, "cityState"))); }

    /** Groups items by a field into {key: value, listKey: [items]}, in the given order of values (null: as met). */
    static JsonArray group(Iterable<JsonObject> l, String field, String key, String listKey, Comparator<String> order) {
        Map<String, JsonArray> groups = order == null ? new LinkedHashMap<>() : new TreeMap<>(order);
        Map<String, JsonElement> values = new HashMap<>();
        for (JsonObject x : l) {
            values.put(s(x, field), x.get(field));
            groups.computeIfAbsent(s(x, field), k -> new JsonArray()).add(x);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) out.add(o(key, values.get(g.getKey()), listKey, g.getValue()));
        return out;
    }

    static <T> List<T> where(Iterable<T> l, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T x : l) if (p.test(x)) out.add(x);
        return out;
    }

    /** Keeps items whose field is one of the comma-separated values; null, "" and "0" (an id for "any") keep all. */
    static List<JsonObject> in(List<JsonObject> l, String field, String values) {
        if (values == null || values.isEmpty() || values.equals("0")) return l;
        final List<String> allowed = csv(values);
        return where(l, c -> {
            String v = s(c, field);
            if (v == null) return false;
            for (String a : allowed) if (a.equals(v) || isNum(a) && isNum(v) && Double.parseDouble(a) == Double.parseDouble(v)) return true;
            return false;
        });
    }

    private static boolean isNum(String s) { return s.matches("-?\\d+(\\.\\d+)?"); }

    static List<JsonObject> range(List<JsonObject> l, ToDoubleFunction<JsonObject> f, Double from, Double to) {
        if (from != null && to != null && from > to) throw new Bad("范围不正确");
        return where(l, c -> (from == null || f.applyAsDouble(c) >= from) && (to == null || f.applyAsDouble(c) <= to));
    }

    /** A price range leaves out cars without a price (面议). */
    static List<JsonObject> priceRange(List<JsonObject> l, Double from, Double to) {
        if (from == null && to == null) return l;
        return range(where(l, c -> c.get("carRetailPrice").getAsDouble() > 0), c -> c.get("carRetailPrice").getAsDouble(), from, to);
    }

    /** Sorts by a car field named in camelCase or as a column (CAR_SALE_TIME), optionally followed by
     *  ASC/DESC; orderMode applies otherwise (default DESC). No column: detected cars first, then newest. */
    static List<JsonObject> sort(List<JsonObject> l, String column, String mode) {
        List<JsonObject> out = new ArrayList<>(l);
        Comparator<JsonObject> newest = Comparator.comparingLong(c -> -c.get("carSaleTime").getAsLong());
        if (column == null || column.trim().isEmpty()) {
            Collections.sort(out, Comparator.<JsonObject>comparingInt(c -> -c.get("carIsDetect").getAsInt()).thenComparing(newest));
            return out;
        }
        String[] parts = column.trim().split("\\s+");
        boolean asc = "ASC".equalsIgnoreCase(parts.length > 1 ? parts[1] : mode);
        String field = parts[0];
        if (field.contains("_")) {
            Matcher m = Pattern.compile("_([a-z])").matcher(field.toLowerCase());
            StringBuffer b = new StringBuffer();
            while (m.find()) m.appendReplacement(b, m.group(1).toUpperCase());
            field = m.appendTail(b).toString();
        }
        if (field.equals("carLicenseDate")) field = "carLicenceDate";
        if (field.equals("carAge")) { field = "carLicenceDate"; asc = !asc; }
        final String key = field;
        if (!l.isEmpty() && !l.get(0).has(key)) throw new Bad("不支持的排序字段: " + column);
        Comparator<JsonObject> cmp = (a, b) -> {
            JsonElement x = a.get(key), y = b.get(key);
            return x.getAsJsonPrimitive().isNumber() ? Double.compare(x.getAsDouble(), y.getAsDouble()) : x.getAsString().compareTo(y.getAsString());
        };
        Collections.sort(out, (asc ? cmp : cmp.reversed()).thenComparing(newest));
        return out;
    }

    static <T> List<T> page(List<T> l, int index, int size) {
        if (index < 1 || size < 1 || size > 100) throw new Bad("分页参数不正确");
        int from = Math.min((index - 1) * size, l.size());
        return new ArrayList<>(l.subList(from, Math.min(from + size, l.size())));
    }

    // ---- pages and images ----

    private static MockResponse html(String path, String carId) {
        String title = path.contains("/report/") ? "检测报告" + (carId == null ? "" : " " + carId) : path.contains("/news/") ? "购车资讯" : "车源详情";
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                        + "</h3><p>" + path + "</p></body></html>");
    }

    /** A solid PNG whose colour follows the path; ".r_400xh_300" asks for a tenth of that size. */
    private static MockResponse png(String path) {
        Matcher m = Pattern.compile("r_(\\d+)xh_(\\d+)").matcher(path);
        int w = 64, h = 48;
        if (m.find()) { w = Math.max(1, Math.min(200, Integer.parseInt(m.group(1)) / 10)); h = Math.max(1, Math.min(200, Integer.parseInt(m.group(2)) / 10)); }
        int rgb = (path.replaceAll("\\.r_.*$", "").hashCode() & 0x7f7f7f) + 0x404040;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        okio.Buffer body = new okio.Buffer();
        try { ImageIO.write(img, "png", body.outputStream()); } catch (IOException e) { throw new IllegalStateException(e); }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(body);
    }

    // ---- hand-over between class loaders ----

    private static void askOtherToStop() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + SHUTDOWN + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            while (in.read() != -1) { /* drain */ }
        } catch (IOException ignored) { }
    }

    private static void stopFrom() {
        try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        stop();
    }
}
