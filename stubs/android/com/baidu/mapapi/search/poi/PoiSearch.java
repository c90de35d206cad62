/*
 * Plain stand-in for the Baidu map SDK's place search: the real one asks Baidu's map service, which can't be
 * had here. It holds a few places and returns those whose name or address contains the keyword.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final String[][] PLACES = {
            {"西湖文化广场", "浙江省杭州市", "下城区中山北路", "30.2770", "120.1650"},
            {"城西银泰城", "浙江省杭州市", "拱墅区丰潭路380号", "30.2950", "120.1120"},
            {"滨江宝龙城", "浙江省杭州市", "滨江区滨兴路1388号", "30.2060", "120.2190"},
            {"下沙银泰", "浙江省杭州市", "钱塘区金沙大道", "30.3060", "120.3350"},
    };

    public static List<PoiInfo> search(String keyword) {
        List<PoiInfo> result = new ArrayList<>();
        for (String[] place : PLACES) {
            if (place[0].contains(keyword) || place[2].contains(keyword)) {
                PoiInfo poi = new PoiInfo();
                poi.name = place[0];
                poi.city = place[1];
                poi.address = place[2];
                poi.location = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
                result.add(poi);
            }
        }
        return result;
    }
}
