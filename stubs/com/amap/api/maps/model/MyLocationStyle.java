// Stand-in for the map SDK's my-location style (com.amap.api): holds how the location dot is drawn;
// nothing is drawn.
package com.amap.api.maps.model;

/**
 * Only stores the values; unlike the map SDK, no location dot is drawn from them.
 */
public class MyLocationStyle {

    private long interval;
    private int myLocationType;
    private int radiusFillColor;
    private int strokeColor;
    private boolean showMyLocation;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int myLocationType) {
        this.myLocationType = myLocationType;
        return this;
    }

    public MyLocationStyle radiusFillColor(int radiusFillColor) {
        this.radiusFillColor = radiusFillColor;
        return this;
    }

    public MyLocationStyle strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean showMyLocation) {
        this.showMyLocation = showMyLocation;
        return this;
    }
}
