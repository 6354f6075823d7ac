/*
 * Drives the map activity with Robolectric in two modes. As a picker it is started for result from
 * MainActivity, and the chosen place returns in the result intent; that place is then sent as a
 * location chat message and mirrored to the backend's sms table. As a viewer it is given
 * coordinates, name and address as extras. The faked last known GPS location, permissions and
 * installed packages all come from shadows, and list contents are read by binding adapter rows
 * afresh. Asynchronous loading is awaited with waitFor.
 */
package cn.brivotro.core.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivotro.core.AppTestBase;
import cn.brivotro.core.R;
import cn.brivotro.core.utils.MapUtils;
import cn.brivotro.owner.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the map page as picker and as viewer, and MainActivity's location messages. */
public class CCAmapActivityTest extends AppTestBase {
    /**
     * Both location permissions, granted together through the shadow application and passed as the
     * permission array in the denial test.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * This is the application the activities are built in, so permissions, packages and the
     * location set on it are seen by them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the last known GPS location on the shadowed LocationManager; the tests call it before
     * building the map or before tapping the locate button.
     */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Binds every row into a new view and reads its place name, so the result follows the
     * adapter's data rather than what the ListView has laid out. A list with no adapter yet gives
     * an empty list, which lets waitFor poll before loading ends.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.plaseName)).getText().toString());
        }
        return titles;
    }

    /**
     * Binds a new row view on each call, so state such as icon visibility must be read from a
     * fresh call after every change.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Sets the text and fires the search editor action directly, as the keyboard's search key
     * would.
     */
    private static void search(Activity map, String keyword) {
        EditText box = map.findViewById(R.id.mapSearch_et);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void pickedPlaceIsSentAsALocationMessageThatOpensTheMap() throws Exception {
        // Signs in first so that MainActivity has a stored user and a chat login for the group.
        signIn(OWNER);
        shadowOf(app).grantPermissions(LOCATION);
        fix(31.2304, 121.4737);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("groupId", GROUP)).setup().get();
        main.findViewById(cn.brivotro.owner.R.id.locationButton).performClick();
        // The picker is started with no extras at all, unlike the intent that viewer() builds.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertNull(request.intent.getExtras());
        CCAmapActivity map = Robolectric.buildActivity(CCAmapActivity.class, request.intent).setup().get();

        // The nearby places within 2000 m, nearest first; once the address is known, the current place leads.
        ListView list = map.findViewById(R.id.dialog_search_recyclerview);
        List<String> nearby = Arrays.asList("中心广场东门", "星河汽车服务中心", "明珠便利店", "东湖停车场", "青松汽车美容店", "江畔加油站");
        // The whole ordered list is compared, so both the set of places and their order must
        // match.
        waitFor(() -> titles(list).equals(nearby));
        map.findViewById(R.id.myLocation).performClick();
        // After the locate tap the list grows from six to seven: the current place is put in front
        // of the six nearby ones, so the same name appears in two rows.
        waitFor(() -> titles(list).size() == 7);
        assertEquals("中心广场东门", titles(list).get(0));
        assertEquals("1m内 | 黄浦区示范大道100号", ((TextView) row(list, 0).findViewById(R.id.address)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chooseIcon).getVisibility());

        search(map, "汽车");
        // The keyword search replaces the nearby list with the matching places only, in exactly
        // this order.
        waitFor(() -> titles(list).equals(Arrays.asList("星河汽车服务中心", "青松汽车美容店", "长风汽车维修厂", "远山汽车配件城")));
        // Picks the third match. The marker moves to its coordinates, and the chosen mark moves
        // from row 0 to row 2.
        row(list, 2).findViewById(R.id.item).performClick();
        LatLng marker = ((MapView) map.findViewById(R.id.map)).getMap().getMarkers().get(0).getPosition();
        assertEquals(Arrays.asList(31.21, 121.45), Arrays.asList(marker.latitude, marker.longitude));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.chooseIcon).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.chooseIcon).getVisibility());

        // Sending finishes the picker with RESULT_OK, and the result carries the chosen row's name
        // and address.
        map.findViewById(R.id.sendTextView).performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals("长风汽车维修厂", picked.getStringExtra("locationName"));
        assertEquals("徐汇区模拟桥路60号", picked.getStringExtra("address"));

        // MainActivity stores and mirrors it; its row opens the map in view mode.
        int mirrored = backend.table("sms").size();
        // Delivers the picker's result as the system would. The sms count taken just above lets
        // the mirrored row be found at that index once the count grows by one.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, picked);
        List<EMMessage> messages = EMClient.getInstance().chatManager()
                .getConversation(GROUP, EMConversation.EMConversationType.GroupChat, false).getAllMessages();
        // The location message just sent is the conversation's last one.
        EMMessage sent = messages.get(messages.size() - 1);
        assertEquals(EMMessage.Type.LOCATION, sent.getType());
        assertEquals(31.21, ((EMLocationMessageBody) sent.getBody()).getLatitude(), 0);
        waitFor(() -> backend.table("sms").size() == mirrored + 1);
        JSONObject sms = backend.table("sms").getJSONObject(mirrored);
        assertEquals(Arrays.asList("[位置]", "4"), Arrays.asList(sms.getString("content"), sms.getString("extend")));

        ListView chat = main.findViewById(cn.brivotro.owner.R.id.listView);
        // Clicking the freshly bound last chat row opens the map with the message's coordinates,
        // name and address as extras, the same shape that viewer() builds.
        chat.getAdapter().getView(messages.size() - 1, null, chat).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(CCAmapActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(Arrays.asList(31.21, 121.45, "长风汽车维修厂", "徐汇区模拟桥路60号"),
                Arrays.asList(view.getDoubleExtra("latitude", 0), view.getDoubleExtra("longitude", 0),
                        view.getStringExtra("locationName"), view.getStringExtra("address")));
    }

    /**
     * Builds the map in view mode from the four extras a chat row passes, using the place picked
     * in the first test.
     */
    private CCAmapActivity viewer() {
        Intent intent = new Intent(app, CCAmapActivity.class).putExtra("latitude", 31.21)
                .putExtra("longitude", 121.45).putExtra("locationName", "长风汽车维修厂")
                .putExtra("address", "徐汇区模拟桥路60号");
        return Robolectric.buildActivity(CCAmapActivity.class, intent).setup().get();
    }

    /**
     * Taps the navigation icon and returns the dialog it shows, which is the latest one
     * Robolectric tracked.
     */
    private static Dialog navigationSheet(Activity map) {
        map.findViewById(R.id.navigationIcon).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void viewModeShowsThePointAndNavigatesWithTheInstalledApps() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        fix(31.2304, 121.4737);
        CCAmapActivity map = viewer();
        // In view mode the send button and the bottom sheet are hidden, and the name comes
        // straight from the extra.
        assertEquals(View.GONE, map.findViewById(R.id.sendTextView).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals("长风汽车维修厂", ((TextView) map.findViewById(R.id.getLocationName)).getText().toString());
        MapView mapView = map.findViewById(R.id.map);
        // The marker appears asynchronously, so the test waits before reading its position.
        waitFor(() -> !mapView.getMap().getMarkers().isEmpty());
        assertEquals(31.21, mapView.getMap().getMarkers().get(0).getPosition().latitude, 0);

        // No map app installed: only the web page, a route from the current place to the point.
        Dialog sheet = navigationSheet(map);
        // None of the three app packages is installed, so all of their rows are gone.
        for (int id : new int[]{R.id.gaodeMap, R.id.tencentMap, R.id.baiduMap}) {
            assertEquals(View.GONE, sheet.findViewById(id).getVisibility());
        }
        // The web row closes the sheet and opens a URI whose to and from values are longitude,
        // latitude and name, such as 121.45,31.21 for the point. The from value uses the faked
        // location and the current place name.
        sheet.findViewById(R.id.webpageMap).performClick();
        assertFalse(sheet.isShowing());
        Uri web = shadowOf(map).getNextStartedActivity().getData();
        assertEquals("121.45,31.21,长风汽车维修厂", web.getQueryParameter("to"));
        assertEquals("121.4737,31.2304,中心广场东门", web.getQueryParameter("from"));

        // The three packages are installed, and then a new viewer and a new sheet are built so
        // that the rows are evaluated again.
        for (String name : new String[]{MapUtils.GAODE_PACKAGE, MapUtils.TENCENT_PACKAGE, MapUtils.BAIDU_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        map = viewer();
        sheet = navigationSheet(map);
        int[] rows = {R.id.gaodeMap, R.id.tencentMap, R.id.baiduMap};
        String[] packages = {MapUtils.GAODE_PACKAGE, MapUtils.TENCENT_PACKAGE, MapUtils.BAIDU_PACKAGE};
        // Rows and packages are matched by index. Each click starts an intent bound to that
        // package, and its decoded data must contain the point's latitude, longitude and name.
        for (int i = 0; i < rows.length; i++) {
            sheet.findViewById(rows[i]).performClick();
            Intent started = shadowOf(map).getNextStartedActivity();
            assertEquals(packages[i], started.getPackage());
            String uri = Uri.decode(started.getDataString());
            assertTrue(uri, uri.contains("31.21") && uri.contains("121.45") && uri.contains("长风汽车维修厂"));
        }
    }

    @Test
    public void deniedPermissionNoFixAndEmptySearch() throws Exception {
        // Built with no permission granted and no location set, so setup asks for location
        // permission, which Robolectric records as a started activity with the request action.
        CCAmapActivity map = Robolectric.buildActivity(CCAmapActivity.class).setup().get();
        ListView list = map.findViewById(R.id.dialog_search_recyclerview);

        // Asked and denied: the settings prompt opens this app's settings page.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(map).getNextStartedActivity().getAction());
        // Reports both permissions as denied for request code 1, which brings up the settings
        // prompt.
        map.onRequestPermissionsResult(1, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The looper is idled after the click so that anything queued by the positive button has
        // run before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(map).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The scheme-specific part of the settings URI is the package name alone.
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());

        // Granted but no fix: no places are listed.
        shadowOf(app).grantPermissions(LOCATION);
        // With permission now granted but no location set, the locate tap produces no places once
        // pending tasks have run.
        map.findViewById(R.id.myLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, titles(list).size());

        // A search that matches nothing empties the list.
        fix(31.2304, 121.4737);
        // Once a location is set, a new tap loads the six nearby places, which the unmatched
        // search must then clear.
        map.findViewById(R.id.myLocation).performClick();
        waitFor(() -> titles(list).size() == 6);
        search(map, "不存在的地方");
        waitFor(() -> titles(list).isEmpty());
    }
}
