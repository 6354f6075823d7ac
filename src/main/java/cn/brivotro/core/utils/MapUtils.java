/*
 * Checks by package lookup whether a map app is installed. It builds each app's URI scheme to show
 * a marked point, or a web-map URL for a driving route. Every launch goes through open, which
 * sends an ACTION_VIEW intent pinned to the app's package when one is given. Call the matching
 * have… check before each open… call, since startActivity throws ActivityNotFoundException when
 * nothing handles the intent.
 */
package cn.brivotro.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

/**
 * Checks for the installed map apps and opens a point in one of them, or a route on the web map.
 * Points are in the map SDK's coordinates (GCJ-02).
 */
public class MapUtils {

    public static final String GAODE_PACKAGE = "com.autonavi.minimap";
    public static final String TENCENT_PACKAGE = "com.tencent.map";
    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    public static boolean haveGaodeMap(Context context) {
        return isInstalled(context, GAODE_PACKAGE);
    }

    public static boolean haveTencentMap(Context context) {
        return isInstalled(context, TENCENT_PACKAGE);
    }

    public static boolean haveBaiduMap(Context context) {
        return isInstalled(context, BAIDU_PACKAGE);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it can't find, so catching that
     * exception is the "not installed" answer.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The name is URI-encoded so that spaces or an & in it can't break the query. The coordinates
     * go in latitude first.
     */
    public static void openGaodeMap(Context context, LatLng point, String name) {
        open(context, GAODE_PACKAGE, "androidamap://viewMap?sourceApplication=" + context.getPackageName()
                + "&poiname=" + Uri.encode(name) + "&lat=" + point.latitude + "&lon=" + point.longitude + "&dev=0");
    }

    public static void openTentcentMap(Context context, LatLng point, String name) {
        open(context, TENCENT_PACKAGE, "qqmap://map/marker?marker=coord:" + point.latitude + ","
                + point.longitude + ";title:" + Uri.encode(name) + "&referer=" + context.getPackageName());
    }

    public static void openBaiduMap(Context context, LatLng point, String name) {
        open(context, BAIDU_PACKAGE, "baidumap://map/marker?location=" + point.latitude + "," + point.longitude
                + "&title=" + Uri.encode(name) + "&content=" + Uri.encode(name) + "&coord_type=gcj02&src="
                + context.getPackageName());
    }

    /**
     * Opens the web map's driving route from one named point to another in the browser.
     */
    public static void openBrowserMap(Context context, LatLng from, String fromName, LatLng to, String toName) {
        // The web map takes longitude first, the reverse of the app schemes above. A point at 39.9
        // N, 116.4 E is written from=116.4,39.9,name.
        open(context, null, "https://uri.amap.com/navigation?from=" + from.longitude + "," + from.latitude + ","
                + Uri.encode(fromName) + "&to=" + to.longitude + "," + to.latitude + "," + Uri.encode(toName)
                + "&mode=car&src=" + context.getPackageName());
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // A null package leaves the intent implicit, so the browser or any app that handles the
        // https URL may open it.
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
