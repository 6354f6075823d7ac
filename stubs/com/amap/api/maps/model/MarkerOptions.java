// Stand-in for the map SDK's marker options (com.amap.api): how a new marker starts.
package com.amap.api.maps.model;

public class MarkerOptions {

    private boolean draggable;

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
