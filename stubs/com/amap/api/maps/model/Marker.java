// Stand-in for the map SDK's marker (com.amap.api): a point shown on the map with an image.
package com.amap.api.maps.model;

public class Marker {

    private BitmapDescriptor icon;
    private LatLng position;

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
