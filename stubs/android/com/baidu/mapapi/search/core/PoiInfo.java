/*
 * Stand-in for the Baidu map SDK's PoiInfo (the SDK is not served by any reachable registry): a place,
 * carried in an Intent.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class PoiInfo implements Serializable {
    public String name;
    public String city;
    public String address;
    public LatLng location;
}
