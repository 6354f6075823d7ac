// Part of the stand-in for the map SDK's search service (com.amap.api): the small table of places
// that the stand-in geocode and POI searches answer from. It is read from the class-path resource
// /amap-places.tsv, or from the file the system property amap.places names; each line holds id,
// title, snippet, latitude and longitude, separated by tabs ('#' starts a comment line).
package com.amap.api.services.core;

import android.location.Location;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceTable {

    public static final String FILE_PROPERTY = "amap.places";

    /** Every place, in table order, read afresh. */
    public static List<PoiItem> all() {
        String file = System.getProperty(FILE_PROPERTY);
        List<PoiItem> places = new ArrayList<>();
        try (InputStream in = file != null ? new FileInputStream(file)
                : PlaceTable.class.getResourceAsStream("/amap-places.tsv")) {
            if (in == null) {
                throw new IllegalStateException("places table /amap-places.tsv is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                places.add(new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4])),
                        f[1], f[2]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the places table", e);
        }
        return places;
    }

    /**
     * The places within radius metres of centre, each with its distance set; nearest first when
     * sorted, else in table order.
     */
    public static List<PoiItem> near(LatLonPoint centre, double radius, boolean sorted) {
        List<PoiItem> found = new ArrayList<>();
        float[] metres = new float[1];
        for (PoiItem place : all()) {
            Location.distanceBetween(centre.getLatitude(), centre.getLongitude(),
                    place.getLatLonPoint().getLatitude(), place.getLatLonPoint().getLongitude(), metres);
            if (metres[0] <= radius) {
                place.setDistance(Math.round(metres[0]));
                found.add(place);
            }
        }
        if (sorted) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        return found;
    }
}
