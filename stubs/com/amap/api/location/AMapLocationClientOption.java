// Stand-in for the map SDK's location options (com.amap.api): holds the mode and the once flag; the
// stand-in client reports one fix per start either way.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {Hight_Accuracy}

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
