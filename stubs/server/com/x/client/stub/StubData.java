// Stands in for the app's own server: the small in-memory data set that StubServer filters, sorts,
// pages and updates (brands, series, models, areas, markets, shops, cars, options, users, messages).
package com.x.client.stub;

import com.google.gson.*;

import java.math.*;
import java.util.*;

final class StubData {
    static final Gson GSON = new Gson();
    static final String BASE = "http://127.0.0.1:" + StubServer.PORT;
    static final long DAY = 86_400_000L;

    // id|name|initial|pinyin|hot|countryId
    static final String[] BRANDS = {"1|奥迪|A|aodi|1|2", "2|宝马|B|baoma|1|2", "3|奔驰|B|benchi|1|2",
            "4|本田|B|bentian|1|3", "5|比亚迪|B|biyadi|0|1", "6|长安|C|changan|0|1", "7|大众|D|dazhong|1|2",
            "8|丰田|F|fengtian|1|3", "9|福特|F|fute|0|4", "10|吉利|J|jili|0|1", "11|日产|R|richan|1|3",
            "12|特斯拉|T|tesila|0|4", "13|现代|X|xiandai|0|5"};
    static final String[] TYPES = {"1|轿车", "2|SUV", "3|MPV", "4|跑车"};
    // id|brandId|name|manufacturer|carTypeId|level
    static final String[] SERIES = {"101|1|奥迪A4L|一汽-大众奥迪|1|中型车", "102|1|奥迪Q5L|一汽-大众奥迪|2|中型SUV",
            "103|1|奥迪TT|奥迪(进口)|4|跑车", "201|2|宝马3系|华晨宝马|1|中型车", "202|2|宝马X3|华晨宝马|2|中型SUV",
            "301|3|奔驰C级|北京奔驰|1|中型车", "302|3|奔驰GLC|北京奔驰|2|中型SUV", "401|4|雅阁|广汽本田|1|中型车",
            "402|4|思域|东风本田|1|紧凑型车", "403|4|奥德赛|广汽本田|3|MPV", "501|5|汉|比亚迪|1|中大型车",
            "502|5|宋PLUS|比亚迪|2|紧凑型SUV", "601|6|CS75|长安汽车|2|紧凑型SUV", "701|7|朗逸|上汽大众|1|紧凑型车",
            "702|7|帕萨特|上汽大众|1|中型车", "703|7|速腾|一汽-大众|1|紧凑型车", "801|8|卡罗拉|一汽丰田|1|紧凑型车",
            "802|8|凯美瑞|广汽丰田|1|中型车", "803|8|RAV4荣放|一汽丰田|2|紧凑型SUV", "901|9|福克斯|长安福特|1|紧凑型车",
            "1001|10|博越|吉利汽车|2|紧凑型SUV", "1101|11|轩逸|东风日产|1|紧凑型车", "1201|12|Model 3|特斯拉中国|1|中型车",
            "1301|13|伊兰特|北京现代|1|紧凑型车"};
    // id|seriesId|year|name|guidePrice|displacement|gearbox|environ|fuel
    static final String[] MODELS = {"10101|101|2019|40 TFSI 时尚型|32.18|2.0|自动|国五|汽油",
            "10102|101|2021|40 TFSI 豪华致雅型|36.28|2.0|自动|国六|汽油", "10201|102|2020|40 TFSI 荣享时尚型|39.68|2.0|自动|国六|汽油",
            "10301|103|2017|45 TFSI|55.98|2.0|自动|国五|汽油", "20101|201|2018|320Li M运动套装|34.69|2.0|自动|国五|汽油",
            "20102|201|2020|325Li M运动套装|35.39|2.0|自动|国六|汽油", "20201|202|2019|xDrive28i 豪华套装|45.99|2.0|自动|国六|汽油",
            "30101|301|2019|C 260 L 运动版|35.28|1.5|自动|国六|汽油", "30201|302|2018|GLC 260 4MATIC 动感型|42.48|2.0|自动|国五|汽油",
            "40101|401|2018|230TURBO 舒适版|17.98|1.5|自动|国五|汽油", "40201|402|2017|220TURBO 手动劲动版|12.99|1.5|手动|国五|汽油",
            "40301|403|2019|2.4L 智酷版|23.98|2.4|自动|国六|汽油", "50101|501|2021|EV 超长续航版|25.98|0|自动|国六|纯电动",
            "50201|502|2021|DM-i 110KM 旗舰型|16.98|1.5|自动|国六|油电混合", "60101|601|2016|1.8T 自动尊贵型|13.98|1.8|自动|国四|汽油",
            "70101|701|2015|1.6L 手动舒适版|11.79|1.6|手动|国四|汽油", "70102|701|2019|1.5L 自动舒适版|12.19|1.5|自动|国六|汽油",
            "70201|702|2016|330TSI DSG 豪华版|22.88|2.0|自动|国五|汽油", "70301|703|2012|1.6L 手动时尚型|13.18|1.6|手动|国四|汽油",
            "80102|801|2019|1.2T S-CVT GL先锋版|12.98|1.2|自动|国六|汽油", "80201|802|2018|2.5G 豪华版|22.98|2.5|自动|国五|汽油",
            "80301|803|2020|2.0L CVT 两驱风尚版|17.58|2.0|自动|国六|汽油", "90101|901|2012|1.6L 手动舒适型|12.29|1.6|手动|国三|汽油",
            "100101|1001|2018|1.8TD 自动智联型|13.58|1.8|自动|国五|汽油", "110101|1101|2017|1.6XV CVT 尊享版|13.68|1.6|自动|国五|汽油",
            "120101|1201|2020|标准续航后驱升级版|27.17|0|自动|国六|纯电动", "130101|1301|2011|1.6L 手动舒适型|9.98|1.6|手动|国三|汽油"};
    // id|name|code|in|out
    static final String[] COLORS = {"1|黑色|#000000|1|1", "2|白色|#FFFFFF|1|1", "3|银灰色|#C0C0C0|1|1",
            "4|红色|#D0021B|0|1", "5|蓝色|#1E5AA8|0|1", "6|棕色|#8B5A2B|1|1"};
    static final String[] ENVIRONS = {"国三", "国四", "国五", "国六"};
    static final String[] GEARBOXES = {"手动", "自动"};
    static final String[] FUELS = {"汽油", "柴油", "纯电动", "油电混合"};
    static final String[] PURPOSES = {"family|家用", "business|营运"};
    // id|name|initial|pinyin
    static final String[] PROVINCES = {"11|北京市|B|beijing", "31|上海市|S|shanghai", "32|江苏省|J|jiangsu",
            "33|浙江省|Z|zhejiang", "37|山东省|S|shandong", "44|广东省|G|guangdong", "51|四川省|S|sichuan"};
    // id|provinceId|name|initial|pinyin|cooperation
    static final String[] CITIES = {"110100|11|北京市|B|beijing|1", "310100|31|上海市|S|shanghai|1",
            "320100|32|南京市|N|nanjing|1", "320500|32|苏州市|S|suzhou|0", "330100|33|杭州市|H|hangzhou|1",
            "330200|33|宁波市|N|ningbo|1", "330300|33|温州市|W|wenzhou|0", "370100|37|济南市|J|jinan|0",
            "370200|37|青岛市|Q|qingdao|1", "440100|44|广州市|G|guangzhou|1", "440300|44|深圳市|S|shenzhen|1",
            "510100|51|成都市|C|chengdu|1"};
    // id|name|short|cityId|mobile|address|lat|lng|yzfwIsopen|yzfwDescription
    static final String[] MARKETS = {
            "M01|杭州二手车交易市场|杭州市场|330100|0571-88880001|杭州市拱墅区石祥路88号|30.321|120.165|1|检测不符包退，30天或3000公里保障",
            "M02|北京旧机动车交易市场|北京市场|110100|010-66660002|北京市丰台区南四环西路1号|39.830|116.300|1|一年两万公里核心部件保障",
            "M03|上海二手车交易中心|上海市场|310100|021-55550003|上海市闵行区沪闵路100号|31.110|121.380|0|",
            "M04|广州二手车市场|广州市场|440100|020-33330004|广州市白云区机场路200号|23.190|113.270|1|7天无理由退车",
            "M05|成都二手车市场|成都市场|510100|028-22220005|成都市金牛区二环路北三段300号|30.700|104.050|0|",
            "M06|南京二手车交易市场|南京市场|320100|025-11110006|南京市栖霞区马群街道400号|32.050|118.900|1|检测报告保真，不符赔付"};
    // id|marketId|name|short|mobile|manager|stall|state
    static final String[] SHOPS = {"S01|M01|杭州诚信车行|诚信车行|13900000001|王经理|A区12号|1",
            "S02|M01|杭州优选汽车|优选汽车|13900000002|李经理|B区3号|1", "S03|M02|北京京达二手车|京达|13900000003|赵经理|一层8号|1",
            "S04|M03|上海申通名车|申通名车|13900000004|钱经理|C区21号|1", "S05|M04|广州粤通车行|粤通|13900000005|孙经理|二层6号|1",
            "S06|M05|成都蜀都汽车|蜀都|13900000006|周经理|D区9号|1", "S07|M06|南京金陵车行|金陵|13900000007|吴经理|E区15号|1",
            "S08|M01|杭州老兵车行|老兵车行|13900000008|郑经理|F区2号|0"};
    // carId|modelId|shopId|colour|price(万)|ageMonths|mileage(万公里)|detect|detectState|reportType|saleState|
    // transferNum|fixedPrice|saleDaysAgo|brightSpotIds|video|score
    static final String[] CARS = {"C01|20102|S01|白色|26.8|30|2.6|1|530|1|20|0|1|1|1,2,3,4,6|1|4.5",
            "C02|10101|S01|黑色|21.5|50|5.2|1|520|2|20|1|0|3|1,2,4|0|B",
            "C03|80102|S02|银灰色|8.9|40|4.1|0|0|0|20|0|1|2|2,5|0|",
            "C04|70101|S02|白色|4.6|100|9.8|0|0|0|20|2|0|10|5|0|",
            "C05|30101|S03|黑色|24.9|44|3.5|1|530|1|20|0|1|4|1,2,3,4,5,6,7|1|4.5",
            "C06|40101|S03|白色|12.3|60|6.3|1|520|2|20|1|0|6|2,4,5|0|B",
            "C07|120101|S04|红色|19.8|28|2.0|1|530|1|20|0|1|1|2,4,6,8|1|5",
            "C08|50101|S04|蓝色|18.6|11|1.5|0|0|0|20|0|0|5|2,4,6,8,9|0|",
            "C09|80201|S05|银灰色|13.9|58|7.0|1|520|1|20|1|0|7|1,2,4,5|0|4",
            "C10|100101|S05|红色|7.8|56|6.8|0|0|0|20|0|0|9|2,5,8|0|",
            "C11|20201|S06|蓝色|33.5|44|3.9|1|530|2|20|0|1|2|1,2,3,4,6,7|1|A",
            "C12|90101|S06|白色|2.9|140|14.2|0|0|0|20|3|0|20||0|",
            "C13|10301|S07|红色|18.0|80|4.4|1|520|1|20|1|0|12|1,3,4|0|3.5",
            "C14|70201|S07|黑色|9.6|90|11.5|0|0|0|20|1|0|8|2,4|0|",
            "C15|80301|S01|白色|15.2|34|3.0|1|530|2|20|0|1|3|2,4,5,8|0|A",
            "C16|130101|S02|银灰色|1.9|150|16.0|0|0|0|20|4|0|25||0|",
            "C17|40201|S03|蓝色|6.3|80|8.9|0|0|0|20|1|0|14|2|0|",
            "C18|60101|S05|棕色|5.5|95|10.1|0|0|0|20|2|0|16|2,5|0|",
            "C19|110101|S06|白色|6.8|75|7.7|1|520|2|20|1|0|11|2,5|0|Cd",
            "C20|30201|S04|白色|27.5|66|5.9|1|530|1|20|1|1|5|1,2,3,4,5,6,7,9|1|4.5",
            "C21|50201|S07|黑色|14.8|8|0.08|1|530|1|20|0|1|0|2,4,6,8,9|0|5",
            "C22|40301|S01|棕色|19.5|40|4.8|0|0|0|20|0|0|6|1,2,4,5,8|0|",
            "C23|70102|S02|黑色|8.2|44|3.3|0|0|0|30|0|0|30|2,5|0|",
            "C24|10201|S03|银灰色|29.9|38|3.1|1|530|1|30|0|1|40|1,2,3,4,6,7|0|4.5",
            "C25|70301|S01|白色|0|130|12.6|0|0|0|20|2|0|18|2|0|"};
    static final String[] CONFS = {"1|全景天窗", "2|倒车影像", "3|真皮座椅", "4|自动空调", "5|定速巡航",
            "6|无钥匙进入", "7|座椅加热", "8|导航系统", "9|自动驻车"};
    // id|image|name|seq|state
    static final String[] ROTATIONS = {"R1|rotation/1.png|春季购车节|1|1", "R2|rotation/2.png|检测认证 放心购|2|1",
            "R3|rotation/3.png|卖车快人一步|3|1", "R4|rotation/4.png|已下线活动|4|0"};
    // from|to(yuan, 0 = open)|remark
    static final String[] PRICES = {"0|50000|5万以内", "50000|100000|5-10万", "100000|150000|10-15万",
            "150000|200000|15-20万", "200000|300000|20-30万", "300000|0|30万以上"};
    static final String[] IMAGE_KEYS = {"left_anterior", "right_rear", "driving_seat", "control_booth", "engine_bay",
            "odograph", "tyre", "vin", "vehicle_license", "insurance"};

    final long now = System.currentTimeMillis();
    final Map<String, JsonObject> brands = new LinkedHashMap<>(), series = new LinkedHashMap<>(),
            models = new LinkedHashMap<>(), provinces = new LinkedHashMap<>(), cities = new LinkedHashMap<>(),
            markets = new LinkedHashMap<>(), shops = new LinkedHashMap<>(), cars = new LinkedHashMap<>();
    final Map<String, String> typeNames = new HashMap<>();
    // updated state
    final Random random = new Random(StubServer.PORT);
    final Map<String, String> codes = new HashMap<>();             // mobile -> SMS code
    final Map<String, JsonObject> users = new LinkedHashMap<>();   // userId -> user
    final Map<String, String> tokens = new HashMap<>();            // token -> userId
    final Map<String, LinkedHashMap<String, JsonObject>> favorites = new HashMap<>(); // userId -> carId -> favourite
    final Map<String, JsonObject> templates = new HashMap<>();     // userId -> template
    final Map<String, List<JsonObject>> messages = new HashMap<>(); // userId -> messages, newest first
    final Map<String, List<JsonObject>> records = new HashMap<>(); // sellCar, feedback, clue
    String apkVersion = "1.0.0";
    int apkHotVersion = 1;
    int seq = 2000;

    StubData() {
        for (String t : TYPES) typeNames.put(f(t)[0], f(t)[1]);
        for (String r : BRANDS) { String[] c = f(r);
            brands.put(c[0], o("brandId", n(c[0]), "brandName", c[1], "brandInitial", c[2], "brandPinyin", c[3],
                    "brandLogo", BASE + "/image/brand/" + c[0] + ".png", "countryId", n(c[5]))); }
        for (String r : SERIES) { String[] c = f(r); JsonObject b = brands.get(c[1]);
            series.put(c[0], o("seriesId", n(c[0]), "seriesName", c[2], "brandId", n(c[1]), "brandName", s(b, "brandName"),
                    "manufacturerName", c[3], "seriesLevelName", c[5], "seriesLogo", BASE + "/image/series/" + c[0] + ".png",
                    "carTypeId", n(c[4]))); }
        for (String r : MODELS) { String[] c = f(r); JsonObject se = series.get(c[1]);
            models.put(c[0], o("modelId", n(c[0]), "seriesId", n(c[1]), "seriesName", s(se, "seriesName"),
                    "brandName", s(se, "brandName"), "modelYear", n(c[2]), "year", n(c[2]), "modelSaleName", c[3],
                    "modelName", c[2] + "款 " + c[3], "modelGuidePrice", d(c[4]), "modelDisplacement", d(c[5]),
                    "modelGearbox", c[6], "modelEnviron", c[7], "modelFuel", c[8],
                    "modelBody", typeNames.get(s(se, "carTypeId")), "modelManufacturer", s(se, "manufacturerName"))); }
        int i = 0;
        for (String r : PROVINCES) { String[] c = f(r);
            provinces.put(c[0], o("provinceId", c[0], "provinceName", c[1], "provinceInitial", c[2], "provincePinyin", c[3],
                    "provinceCode", c[0], "provinceSeq", ++i, "provinceState", 1)); }
        for (String r : CITIES) { String[] c = f(r);
            cities.put(c[0], o("cityId", c[0], "provinceId", c[1], "cityName", c[2], "cityInitial", c[3], "cityPinyin", c[4],
                    "cityState", n(c[5]), "cityCode", c[0], "citySeq", ++i)); }
        for (String r : MARKETS) { String[] c = f(r); JsonObject city = cities.get(c[3]);
            markets.put(c[0], o("marketId", c[0], "marketName", c[1], "marketShortName", c[2], "cityId", c[3],
                    "provinceId", s(city, "provinceId"), "marketMobile", c[4], "marketAddress", c[5],
                    "marketLat", c[6], "marketLng", c[7], "yzfwIsopen", n(c[8]), "yzfwDescription", c[9], "city", city)); }
        for (String r : SHOPS) { String[] c = f(r); JsonObject m = markets.get(c[1]);
            shops.put(c[0], o("shopId", c[0], "marketId", c[1], "shopName", c[2], "shopShortName", c[3], "shopMobile", c[4],
                    "shopManageName", c[5], "shopManageMobile", c[4],
                    "shopAddress", s(m, "marketAddress") + " " + c[6], "shopState", n(c[7]), "shopLogo", "shop/" + c[0] + ".png",
                    "marketName", s(m, "marketName"),
                    "marketMobile", s(m, "marketMobile"), "marketAddress", s(m, "marketAddress"), "marketLat", s(m, "marketLat"),
                    "marketLng", s(m, "marketLng"), "market", m)); }
        for (String r : CARS) { JsonObject car = car(f(r)); cars.put(s(car, "carId"), car); }
        for (String k : new String[]{"sellCar", "feedback", "clue"}) records.put(k, new ArrayList<>());
        // A known user with favourites, a subscription, a sell request and a page and a bit of messages.
        String uid = StubServer.KNOWN_USER_ID;
        JsonObject u = user(StubServer.KNOWN_MOBILE, uid, "android_csc");
        u.addProperty("userCreateTime", now - 90 * DAY);
        favorites.get(uid).put("C05", favorite("C05", now - 2 * DAY));
        favorites.get(uid).put("C23", favorite("C23", now - DAY));
        templates.put(uid, o("templateId", "T1001", "userId", uid,
                "templatePriceFrom", 5, "templatePriceTo", 20, "templateCityId", "330100", "templateCityName", "杭州市",
                "provinceId", "33", "templateGearbox", "自动"));
        records.get("sellCar").add(o("sellCarId", "SC1001", "userId", uid, "brandId", 2, "brandName", "宝马",
                "seriesId", 201, "seriesName", "宝马3系", "cityId", "330100", "cityName", "杭州市", "sellCarLicenceDateStr", "2016-5",
                "sellCarLicenceDate", month(2016, 5), "sellCarMileage", 6.5, "sellCarSource", "android_csc", "sellCarState", 10,
                "sellCarCreateTime", now - 10 * DAY, "sellCarUpdateTime", now - 10 * DAY));
        List<JsonObject> msgs = messages.get(uid);
        msgs.clear();
        for (int k = 18; k >= 1; k--) msgs.add(message(uid, k, k <= 3 ? 1 : 0));
    }

    private JsonObject car(String[] c) {
        JsonObject m = models.get(c[1]), se = series.get(s(m, "seriesId")), shop = shops.get(c[2]);
        JsonObject market = markets.get(s(shop, "marketId")), city = cities.get(s(market, "cityId"));
        String id = c[0], year, type = typeNames.get(s(se, "carTypeId"));
        double price = d(c[4]), mileage = d(c[6]), displ = m.get("modelDisplacement").getAsDouble();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.add(Calendar.MONTH, -n(c[5]));
        long licence = month(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        year = String.valueOf(cal.get(Calendar.YEAR));
        String licenceDate = String.format("%s-%02d", year, cal.get(Calendar.MONTH) + 1);
        String mileageStr = mileage < 0.1 ? (int) (mileage * 10000) + "公里" : num(mileage) + "万公里";
        JsonArray images = new JsonArray();
        for (int k = 0; k < IMAGE_KEYS.length; k++)
            images.add(o("carId", id, "imageKey", IMAGE_KEYS[k], "imageSeq", k + 1, "imageState", 1,
                    "imageUrl", "car/" + id + "/" + IMAGE_KEYS[k] + ".png"));
        JsonArray spots = new JsonArray();
        for (String x : c[14].split(",")) if (!x.isEmpty()) spots.add(n(x));
        String[][] info = {{"上牌时间", licenceDate}, {"表显里程", mileageStr}, {"变速箱", s(m, "modelGearbox")},
                {"排放标准", s(m, "modelEnviron")}, {"排量", displ == 0 ? "电动" : String.format("%.1fL", displ)}, {"车身颜色", c[3]},
                {"过户次数", c[11] + "次"}, {"车辆类型", type}, {"所在城市", s(city, "cityName")}, {"燃油类型", s(m, "modelFuel")}};
        JsonArray carInfo = new JsonArray();
        for (String[] kv : info) carInfo.add(o("title", kv[0], "info", kv[1]));
        long saleTime = now - n(c[13]) * DAY - n(id.substring(1)) * 60_000L;
        JsonObject car = o("carId", id, "carSaleName", s(se, "seriesName") + " " + s(m, "modelName"),
                "brandId", se.get("brandId"), "brandName", s(se, "brandName"), "seriesId", se.get("seriesId"),
                "seriesName", s(se, "seriesName"), "modelId", m.get("modelId"), "modelName", s(m, "modelName"),
                "carTypeId", se.get("carTypeId"), "carTypeName", type, "carOutColor", c[3], "carEnviron", s(m, "modelEnviron"),
                "carGearbox", s(m, "modelGearbox"), "carFuel", s(m, "modelFuel"), "carDisplacement", displ,
                "carRetailPrice", price, "carGuidePrice", m.get("modelGuidePrice"), "price", price == 0 ? "面议" : num(price) + "万",
                "carMileage", mileage, "mileageStr", mileageStr, "carLicenceDate", licence, "licenseDate", licenceDate,
                "carLicenceYearDate", year + "年", "carAge", n(c[5]) / 12, "carTransferNum", n(c[11]),
                "carIsFixedPrice", n(c[12]), "transferAndFixedPrice", "过户" + c[11] + "次 | " + (n(c[12]) == 1 ? "一口价" : "可议价"),
                "carIsDetect", n(c[7]), "carDetectState", n(c[8]), "carAuthState", n(c[8]) >= 520 ? 1 : 0,
                "carReportType", n(c[9]) == 0 ? null : n(c[9]), "carSaleState", n(c[10]), "carSaleTime", saleTime,
                "carCreateTime", saleTime - DAY, "cityId", s(city, "cityId"), "cityName", s(city, "cityName"),
                "provinceId", s(city, "provinceId"), "marketId", s(market, "marketId"), "market", market,
                "shopId", s(shop, "shopId"), "shop", shop, "user", o("userId", "U" + s(shop, "shopId"), "userMobile", s(shop, "shopMobile")),
                "carImageUrl", "car/" + id + "/left_anterior.png", "carImages", images, "carInfo", carInfo, "carConfIds", spots);
        if (n(c[15]) == 1) { car.addProperty("carVideo", "car/" + id + "/video.mp4"); car.addProperty("carVideoImage", "car/" + id + "/video_thumb.png"); }
        if (!c[16].isEmpty()) car.addProperty("carScore", c[16]);
        return car;
    }

    JsonObject user(String mobile, String userId, String source) {
        JsonObject u = o("userId", userId, "userMobile", mobile, "userSource", source, "userToken", "",
                "userCreateTime", now, "userUpdateTime", now);
        users.put(userId, u);
        favorites.put(userId, new LinkedHashMap<>());
        List<JsonObject> msgs = new ArrayList<>();
        for (int k = 3; k >= 1; k--) msgs.add(message(userId, k, 0));
        messages.put(userId, msgs);
        return u;
    }

    JsonObject favorite(String carId, long time) {
        return o("carFavoriteId", "F" + (++seq), "favoriteState", 1, "carId", carId, "favoriteCreateTime", time);
    }

    // Cycles through a plain notice, a favourites push, a subscription push and a news item (H5).
    JsonObject message(String userId, int k, int read) {
        String id = "MSG" + userId + "-" + k;
        JsonObject info;
        switch (k % 4) {
            case 1: info = o("msgTitle", "系统通知" + k, "msgContent", "欢迎使用，这是第" + k + "条系统通知", "msgType", 1, "msgExtra", ""); break;
            case 2: info = o("msgTitle", "收藏提醒" + k, "msgContent", "您收藏的车辆有新动态", "msgType", 2,
                    "msgExtra", "{\"type\":\"1\",\"view\":\"1001\"}"); break;
            case 3: info = o("msgTitle", "订阅提醒" + k, "msgContent", "有符合您订阅条件的新车源", "msgType", 2,
                    "msgExtra", "{\"type\":\"1\",\"view\":\"1002\"}"); break;
            default: info = o("msgTitle", "购车资讯" + k, "msgContent", "二手车选购指南第" + k + "期", "msgType", 3,
                    "msgImg", "news/" + k + ".png", "msgExtra", "{\"type\":\"2\",\"view\":\"" + BASE + "/client/news/" + k
                            + ".html\",\"title\":\"购车资讯" + k + "\",\"img\":\"news/" + k + ".png\",\"description\":\"选购指南\",\"isShare\":1}");
        }
        info.addProperty("msgId", id);
        return o("msgId", id, "receiverId", "RCV" + userId + "-" + k, "readState", read,
                "receiverCreateTime", now - (100 - k) * 3_600_000L, "messageInfo", info);
    }

    long month(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getTimeInMillis();
    }

    // ---- small helpers ----
    static String[] f(String row) { return row.split("\\|", -1); }
    static int n(String v) { return Integer.parseInt(v); }
    static double d(String v) { return Double.parseDouble(v); }
    static String num(double v) { return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString(); }
    static String s(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) { JsonArray a = new JsonArray(); for (Object x : (Iterable<?>) v) a.add(tree(x)); return a; }
        return GSON.toJsonTree(v);
    }

    static List<String> csv(String v) {
        return v == null || v.isEmpty() ? new ArrayList<String>() : Arrays.asList(v.replace(" ", "").split(","));
    }
}
