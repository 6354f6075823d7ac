// Stand-in for the map SDK's geocode search (com.amap.api): reverse geocoding over the stand-in's
// places table (PlaceTable), answered on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "amap";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the places within the query's radius, nearest first, and as format address the
     * nearest one's snippet and title (null when none is in range). The listener set when the
     * answer arrives gets it.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        List<PoiItem> pois = PlaceTable.near(query.getPoint(), query.getRadius(), true);
        String formatAddress = pois.isEmpty() ? null : pois.get(0).getSnippet() + pois.get(0).getTitle();
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(formatAddress, pois));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
