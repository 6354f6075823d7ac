// Stand-in for the map SDK's location listener (com.amap.api): receives each fix or failure.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
