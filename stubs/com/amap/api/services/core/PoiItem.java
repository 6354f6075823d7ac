// Stand-in for the map SDK's place (com.amap.api): a place found by a search, with its distance in
// metres from the search centre.
package com.amap.api.services.core;

public class PoiItem {

    private final String id;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private int distance;

    public PoiItem(String id, LatLonPoint latLonPoint, String title, String snippet) {
        this.id = id;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
