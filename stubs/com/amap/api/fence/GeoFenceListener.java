// Stand-in for the map SDK's geofence listener (com.amap.api): told when fences have been made.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {

    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId);
}
