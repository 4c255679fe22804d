package com.x.client.activity;

import com.x.client.bean.Car;
import com.x.client.bean.Shop;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.HashMap;

// Merges the shop list and the "you may like" list into one result map.
public final class GetOtherDataCombiner implements BiFunction<ArrayList<Shop>, ArrayList<Car>, HashMap<String, Object>> {
    GetOtherDataCombiner() {
    }

    /**
     * A new map per call; keys "shopInfo" and "likeInfo" must match the reader, and null lists are
     * stored as they are.
     */
    public final HashMap<String, Object> apply(ArrayList<Shop> shop, ArrayList<Car> like) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopInfo", shop);
        map.put("likeInfo", like);
        return map;
    }
}
