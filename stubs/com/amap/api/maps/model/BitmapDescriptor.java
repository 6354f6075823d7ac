// Stand-in for the map SDK's marker image (com.amap.api): the drawable resource id it is made from.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
