// Stand-in for the map SDK's forward-geocode result (com.amap.api): the stand-in makes none.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
