// Stand-in for the map SDK's geofence (com.amap.api): a fence area; nothing creates fences here.
package com.amap.api.fence;

public class GeoFence {
}
