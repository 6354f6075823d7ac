/*
 * Lets the user either pick a place to send back or view a place that was passed in, on an AMap
 * map. When the launching intent carries no coordinates (both 0), the screen is in pick mode. In
 * that mode each device fix starts a reverse geocode of the nearby area, and its POIs fill a
 * bottom-sheet list. Keyword search replaces that list, and tapping a row moves the centre marker
 * and records the choice, which the send button returns with RESULT_OK. Otherwise the screen is in
 * view mode: the map fills the screen, the given name and address are shown, and the navigation
 * icon opens a dialog that hands the destination to external map apps or a browser. Shared fields
 * carry the latest fix, the name of its nearest POI, the current list and the selected row between
 * the asynchronous callbacks.
 */
package cn.brivotro.core.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivotro.core.R;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.utils.MapUtils;
import cn.brivotro.core.utils.SystemSettingUtil;
import cn.brivotro.core.utils.ToastUtil;
import cn.brivotro.core.utils.runtimepermissions.PermissionsManager;
import cn.brivotro.core.utils.runtimepermissions.PermissionsResultAction;
import cn.brivotro.core.view.ShowMapBottomDialog;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.garvario.rdp.core.RDLog;
import org.garvario.rdp.core.base.adapter.listview.RDQuickAdapter;
import org.garvario.rdp.core.base.adapter.listview.RDQuickViewHolder;
import org.garvario.rdp.foundationkit.RDPixelDensity;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;

/**
 * Implements the AMap listener interfaces itself, so location, POI search and the Geo reverse
 * geocode all report back into the fields below; the geofence and map-click callbacks are left
 * empty.
 */
public class CCAmapActivity extends RLBaseActivity implements GeoFenceListener, AMap.OnMapClickListener,
        LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Both location permissions are checked together before a keyboard search, a send or a
     * recentre; when either is missing, those actions open the settings prompt instead.
     */
    public static final String[] Permission = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private AMap mAMap;
    private MyLocationStyle myLocationStyle;
    private MapView mMapView;
    private UiSettings mUiSettings;
    private OnLocationChangedListener mListener;
    private TextView backTextView;
    private TextView sendTextView;
    private ImageView navigationIcon;
    private ImageView myLocation;
    private ImageView mapSearch;
    private EditText mSearchText;
    /**
     * Coordinates in three roles: mLatitude/mLongitude hold the latest device fix, received* the
     * point from the launching intent, and send* the point picked from the list. A value of 0 in a
     * send field means nothing was picked, and the send button then substitutes the fix.
     */
    private double mLatitude, mLongitude, receivedLatitude, receivedLongitude, sendLatitude, sendLongitude;
    /**
     * mAddress and mSnippet are the title and snippet of the first POI from the latest successful
     * Geo lookup. They name the own-position row, fill the send defaults and label the browser
     * route's origin; the other strings follow the same received/send split as the coordinates.
     */
    private String mAddress, mSnippet, receivedLocationName, receivedAddress, sendLocationName, sendAddress;
    private TextView getLocationName, getLocationAddress;
    /**
     * Built in setUpMap, so addCenterMarker must not run before the map is set up.
     */
    private MarkerOptions markerOption = null;
    private Marker centerMarker;
    private RelativeLayout bottomSheet;
    private LinearLayout getLocationLayout;
    private RelativeLayout mapLayout;
    private BottomSheetBehavior behavior;
    /**
     * True while the sheet is collapsed, dragging or settling, and false once it is expanded;
     * changeHight reserves 260 dp below the map when true and 400 dp when false.
     */
    private boolean isExpand;
    private ListView poiItemsRecyclerView;
    private RDQuickAdapter quickAdapter;
    private String keyWord = "";
    private int currentPage = 0;
    /**
     * The keyword query last sent; onPoiSearched ignores any result whose query is not equal to
     * this one, so a late answer to an older search cannot overwrite a newer list.
     */
    private PoiSearch.Query query;
    private PoiResult poiResult;
    private PoiSearch poiSearch;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private GeocodeSearch geocoderSearch;
    private LatLonPoint lp;
    /**
     * Replaced wholesale by the search callbacks rather than refilled, so pointAdapter has to be
     * called again after each replacement for the list view to show the new items.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    /**
     * Index of the checked row in poiItems, or -1 for none. The reverse-geocode callback sets 0
     * when it prepends the own-position row, and a keyword result resets it to -1.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is installed, which is why the
        // full-screen setup precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_amap;
    }

    @Override
    protected void getIntent(Intent intent) {
        // Missing coordinates default to 0; when both stay 0, initContentViews and the
        // reverse-geocode callback treat the screen as pick mode rather than view mode.
        receivedLatitude = intent.getDoubleExtra("latitude", 0);
        receivedLongitude = intent.getDoubleExtra("longitude", 0);
        receivedLocationName = intent.getStringExtra("locationName");
        receivedAddress = intent.getStringExtra("address");
    }

    //修改高度
    private void changeHight(double mYPosition, boolean isExpand, boolean isGet) {
        // Picks how many dp below the map to leave free and sizes the map to the display height
        // minus that. Example: with isExpand true and mYPosition 0, the map gets the display
        // height minus dp2px(260). Once the sheet expands, it loses 400 dp instead. With isGet
        // true nothing is reserved, and the map takes the whole display height.
        int hight = 0;
        if (isExpand) {
            hight = 260;
        } else {
            hight = 400;
        }
        if (mYPosition != 0) {
            hight += RDPixelDensity.dp2px(this, (float) mYPosition);
        }
        if (isGet) {
            hight = 0;
        }
        int display_height = this.getWindowManager().getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams params = mapLayout.getLayoutParams();
        // The display height is in pixels, so the reserved dp figure is converted before
        // subtracting.
        params.height = display_height - RDPixelDensity.dp2px(this, hight);
        mapLayout.setLayoutParams(params);
    }

    @Override
    protected void initContentViews(Bundle savedInstanceState) {
        navigationIcon = (ImageView) findViewById(R.id.navigationIcon);
        getLocationLayout = (LinearLayout) findViewById(R.id.getLocationLayout);
        getLocationName = (TextView) findViewById(R.id.getLocationName);
        getLocationAddress = (TextView) findViewById(R.id.getLocationAddress);
        mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
        myLocation = (ImageView) findViewById(R.id.myLocation);
        backTextView = (TextView) findViewById(R.id.backTextView);
        sendTextView = (TextView) findViewById(R.id.sendTextView);
        mMapView = (MapView) findViewById(R.id.map);
        // Starts as if the sheet were collapsed, so the map leaves 260 dp for it before the sheet
        // reports any state.
        isExpand = true;
        changeHight(0, isExpand, false);
        // The MapView must receive onCreate before setUpMap asks it for the AMap.
        mMapView.onCreate(savedInstanceState);
        setUpMap();
        mapSearch = (ImageView) findViewById(R.id.mapSearch);
        mSearchText = (EditText) findViewById(R.id.mapSearch_et);
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (PermissionsManager.getInstance().hasAllPermissions(CCAmapActivity.this,
                            Permission)) {
                        doSearchQuery();
                        hideKeyboard(mSearchText);
                    } else {
                        openSetting();
                    }
                    return true;
                }
                return false;
            }
        });
        bottomSheet = (RelativeLayout) findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheet);
        // 设置是否可以隐藏
        behavior.setHideable(false);
        // 设置回调
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Every state except hidden resizes the map. STATE_HIDDEN leaves the size alone,
                // and setHideable(false) keeps the user from hiding the sheet.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED://关闭
                        isExpand = true;
                        changeHight(0, isExpand, false);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING://拖动中
                        isExpand = true;
                        changeHight(0, isExpand, false);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED://展开
                        isExpand = false;
                        changeHight(0, isExpand, false);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN://隐藏
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        isExpand = true;
                        changeHight(0, isExpand, false);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        poiItemsRecyclerView = (ListView) findViewById(R.id.dialog_search_recyclerview);
        // Both received coordinates at 0 means pick mode: the list sheet and send button are shown
        // and the received-place panel is hidden. Otherwise view mode shows the passed name and
        // address and lets the map fill the screen. It also reverse-geocodes the passed point, so
        // mAddress/mSnippet describe it until a device fix triggers another lookup.
        if (receivedLatitude == 0 && receivedLongitude == 0) {
            backTextView.setText("取消");
            sendTextView.setVisibility(View.VISIBLE);
            bottomSheet.setVisibility(View.VISIBLE);
            getLocationLayout.setVisibility(View.GONE);
        } else {
            changeHight(0, isExpand, true);
            backTextView.setText("返回");
            sendTextView.setVisibility(View.GONE);
            bottomSheet.setVisibility(View.GONE);
            getLocationLayout.setVisibility(View.VISIBLE);
            getLocationName.setText(receivedLocationName);
            getLocationAddress.setText(receivedAddress);
            LatLonPoint lp = new LatLonPoint(receivedLatitude, receivedLongitude);
            Geo(lp);
        }
    }

    /**
     * 将中心Marker移动到指定位置，并把地图视角移到该点
     */
    private void addCenterMarker(LatLng centerMarkerLatlng) {
        // The marker is created once from markerOption and then reused. Later calls only reset its
        // icon, move the camera to the point and reposition the marker there.
        if (centerMarker == null) {
            centerMarker = mAMap.addMarker(markerOption);
        }

        centerMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon));
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(centerMarkerLatlng));
        centerMarker.setPosition(centerMarkerLatlng);
    }

    /**
     * Turns a POI distance in metres into a bucket label. Up to 20 m the exact value is kept, with
     * 0 or less shown as 1. Above that it rounds up to the next of 50, 100, 200, 500, 1000, 2000
     * or 5000, and anything over 5000 gets the beyond-5000 label. Example: 0 gives "1m内", 15 gives
     * "15m内", 37 gives "50m内", 6000 gives "5000m外".
     */
    private String getDistanceRange(int distance) {
        if (distance <= 20) {
            return Math.max(1, distance) + "m内";
        } else if (distance <= 50) {
            return "50m内";
        } else if (distance <= 100) {
            return "100m内";
        } else if (distance <= 200) {
            return "200m内";
        } else if (distance <= 500) {
            return "500m内";
        } else if (distance <= 1000) {
            return "1000m内";
        } else if (distance <= 2000) {
            return "2000m内";
        } else if (distance <= 5000) {
            return "5000m内";
        }
        return "5000m外";
    }

    /**
     * Hides the soft keyboard attached to the given view's window; called after a keyboard search
     * starts.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds a new adapter over the poiItems field as it is at this moment, which is why every
     * callback that replaces that list calls this method again.
     */
    private void pointAdapter(List<PoiItem> items) {
        quickAdapter = new RDQuickAdapter<PoiItem>(CCAmapActivity.this, R.layout
                .adapter_map_point_item, poiItems) {

            @Override
            protected void convert(RDQuickViewHolder helper, PoiItem item, int position) {
                // Each row shows the title, then the distance bucket and snippet; the check icon
                // is visible only on the row whose position equals mPosition.
                LinearLayout layout = (LinearLayout) helper.getView(R.id.item);
                TextView plaseName = (TextView) helper.getView(R.id.plaseName);
                plaseName.setText(item.getTitle());
                TextView address = (TextView) helper.getView(R.id.address);
                address.setText(getDistanceRange(item.getDistance()) + " | " + item.getSnippet());
                ImageView chooseIcon = (ImageView) helper.getView(R.id.chooseIcon);
                if (mPosition == position) {
                    chooseIcon.setVisibility(View.VISIBLE);
                } else {
                    chooseIcon.setVisibility(View.INVISIBLE);
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row records it as the place to send and centres the marker on
                        // it. It then invalidates the adapter so every row rebinds and the
                        // previously checked row loses its icon.
                        chooseIcon.setVisibility(View.VISIBLE);
                        mPosition = position;
                        sendLatitude = item.getLatLonPoint().getLatitude();
                        sendLongitude = item.getLatLonPoint().getLongitude();
                        sendLocationName = item.getTitle();
                        sendAddress = item.getSnippet();

                        LatLng centerMarkerLatlng = new LatLng(sendLatitude, sendLongitude);
                        addCenterMarker(centerMarkerLatlng);
                        quickAdapter.notifyDataSetInvalidated();
                    }
                });
            }
        };
        poiItemsRecyclerView.setAdapter(quickAdapter);
    }

    @Override
    protected void initData() {
        // With both permissions already held, location display is switched on directly. Otherwise
        // the outcome of the permission request arrives through onRequestPermissionsResult, and a
        // denial shows the settings prompt.
        if (PermissionsManager.getInstance().hasAllPermissions(this, Permission)) {
            mAMap.setMyLocationEnabled(true);
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                    Permission, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            mAMap.setMyLocationEnabled(true);
                            RDLog.d(this, "onGranted");
                        }

                        @Override
                        public void onDenied(String permission) {
                            openSetting();
                            RDLog.d(this, "onDenied");
                        }
                    });
        }
    }

    private void openSetting() {
        // Explains that location access is needed; the positive button opens the app's system
        // settings page via SystemSettingUtil, and the negative button just closes the dialog.
        new AlertDialog.Builder(CCAmapActivity.this)
                .setMessage("该功能需要赋予访问定位的权限，不开启将无法正常工作！")
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SystemSettingUtil.getAppDetailSettingIntent(CCAmapActivity.this);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    protected void initListener() {
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionsManager.getInstance().hasAllPermissions(CCAmapActivity.this,
                        Permission)) {
                    // Any field still unset falls back to the current position, so a send without
                    // tapping a row returns the latest fix with mAddress and mSnippet as name and
                    // address. If no fix has arrived yet, the coordinates stay 0.
                    if (sendLatitude == 0)
                        sendLatitude = mLatitude;
                    if (sendLongitude == 0)
                        sendLongitude = mLongitude;
                    if (TextUtils.isEmpty(sendLocationName))
                        sendLocationName = mAddress;
                    if (TextUtils.isEmpty(sendAddress))
                        sendAddress = mSnippet;
                    // The launching Intent is reused as the result. The four extras overwrite the
                    // incoming values under the same keys, and any other extras it carried go back
                    // unchanged.
                    Intent mIntent = getIntent();
                    mIntent.putExtra("latitude", sendLatitude);
                    mIntent.putExtra("longitude", sendLongitude);
                    mIntent.putExtra("locationName", sendLocationName);
                    mIntent.putExtra("address", sendAddress);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                } else {
                    openSetting();
                }
            }
        });
        mapSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same search as the keyboard action; an empty box falls back to the
                // nearby list around the last fix.
                doSearchQuery();
            }
        });
        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionsManager.getInstance().hasAllPermissions(CCAmapActivity.this,
                        Permission)) {
                    mAMap.setMyLocationEnabled(true);
                } else {
                    openSetting();
                }
            }
        });
        navigationIcon.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A fresh dialog is built per tap. Each app choice passes the received point and
                // name to MapUtils and closes the dialog, while the web option also passes the
                // latest fix and mAddress as the starting point.
                final ShowMapBottomDialog showMapBottomDialog = new ShowMapBottomDialog(CCAmapActivity.this,
                        R.style.DialogTheme);
                showMapBottomDialog.setOnCloseOnclickListener(new ShowMapBottomDialog.onCloseOnclickListener() {
                    @Override
                    public void onClose() {
                        showMapBottomDialog.dismiss();
                    }
                });
                //跳转高德
                showMapBottomDialog.setToGaodeOnclickListener(new ShowMapBottomDialog.toGaodeOnclickListener() {
                    @Override
                    public void toGaodeMap() {
                        MapUtils.openGaodeMap(CCAmapActivity.this,
                                new LatLng(receivedLatitude, receivedLongitude),
                                receivedLocationName);
                        showMapBottomDialog.dismiss();
                    }
                });
                //跳转腾讯
                showMapBottomDialog.setToTencentOnclickListener(new ShowMapBottomDialog.toTencentOnclickListener() {
                    @Override
                    public void toTencent() {
                        MapUtils.openTentcentMap(CCAmapActivity.this,
                                new LatLng(receivedLatitude, receivedLongitude),
                                receivedLocationName);
                        showMapBottomDialog.dismiss();
                    }
                });
                //跳转百度
                showMapBottomDialog.setToBaiduOnclickListener(new ShowMapBottomDialog.toBaiduOnclickListener() {
                    @Override
                    public void toBaidu() {
                        MapUtils.openBaiduMap(CCAmapActivity.this,
                                new LatLng(receivedLatitude, receivedLongitude),
                                receivedLocationName);
                        showMapBottomDialog.dismiss();
                    }
                });
                //打开网页
                showMapBottomDialog.setToWebpageOnclickListener(new ShowMapBottomDialog.toWebpageOnclickListener() {
                    @Override
                    public void toWebpage() {
                        MapUtils.openBrowserMap(CCAmapActivity.this,
                                new LatLng(mLatitude, mLongitude),
                                mAddress,
                                new LatLng(receivedLatitude, receivedLongitude),
                                receivedLocationName);
                        showMapBottomDialog.dismiss();
                    }
                });
                showMapBottomDialog.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to PermissionsManager, which is what lets the
        // PermissionsResultAction registered in initData receive onGranted or onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    private void setUpMap() {
        // Configures the map once: rotation, zoom buttons, the my-location button and the compass
        // are off, and the zoom level is 17. This activity is set as the location source, so
        // activate and deactivate drive the AMapLocationClient.
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setCompassEnabled(false);
        markerOption = new MarkerOptions().draggable(true);
        mAMap.setMyLocationEnabled(true);
        mAMap.setOnMapClickListener(this);
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.setMyLocationType(1);
        myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.interval(2000);// 设置定位间隔，单位为毫秒。
        myLocationStyle.myLocationType(4);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 设置圆形的边框颜色
        myLocationStyle.strokeColor(0);
        // With the accuracy circle made fully transparent by the two zero colours above, only the
        // position marker itself is drawn.
        myLocationStyle.showMyLocation(true);
        mAMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
        mAMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // Each fix stores the coordinates, queues a Geo lookup of the own position and starts a
        // 2000 m nearby lookup whose callback rebuilds the list. The two lookups run
        // independently. The own-position row added by the second one uses whatever mAddress the
        // latest completed Geo left behind.
        mAMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // The Handler posts to the looper of the thread that delivered this callback, so
                // Geo starts only after this callback has returned and after the nearby lookup
                // below has been issued.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LatLonPoint lp = new LatLonPoint(mLatitude, mLongitude);
                        Geo(lp);
                    }
                });
                poiItems.clear();
                poiSearch(mLongitude, mLatitude, 2000);
            }
        });
    }

    /**
     * Reverse-geocodes the point with the given radius in metres and uses the POIs around it as
     * the list. The parameters come longitude first, while LatLonPoint takes latitude first.
     */
    private void poiSearch(double lng, double lat, int range) {
        LatLonPoint latLonPoint;
        latLonPoint = new LatLonPoint(lat, lng);
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, range, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        final GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener =
                new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        if (AMapException.CODE_AMAP_SUCCESS == rCode) {
                            final RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                            // The returned POI list becomes poiItems. When an own-position name is
                            // known, it is inserted at index 0 as the checked row, matching what a
                            // send without a tap would return.
                            poiItems = regeocodeAddress.getPois();
                            if (!TextUtils.isEmpty(mAddress)) {
                                mPosition = 0;
                                PoiItem poiItem = new PoiItem("my", new LatLonPoint(mLatitude, mLongitude), mAddress, mSnippet);
                                poiItems.add(0, poiItem);
                            } else {
                                mPosition = -1;
                            }
                            // In view mode no list is shown; the callback only puts the marker
                            // back on the received point, which also moves the camera there after
                            // each fix.
                            if (receivedLatitude == 0 && receivedLongitude == 0) {
                                pointAdapter(poiItems);
                            } else {
                                addCenterMarker(new LatLng(receivedLatitude, receivedLongitude));
                            }
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                };
        geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
    }

    /**
     * 调用onDestroy()方法,销毁地图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 调用onResume()方法,重新绘制加载地图
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 调用onPause()方法,暂停地图的绘制
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)保存地图当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its own state in the same bundle the activity later receives in
        // onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Map taps are ignored; the method exists only to satisfy the click listener registered in
     * setUpMap.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes are passed to the map's listener only while it is active and the fix carries error
        // code 0. A failed fix is logged with its code and message and not shown. After deactivate
        // the listener is null, so late fixes are dropped.
        if (mListener != null && aLocation != null) {
            if (aLocation != null && aLocation.getErrorCode() == 0) {
                // 显示系统小蓝点
                mListener.onLocationChanged(aLocation);
            } else {
                Log.e("AmapErr", "定位失败," + aLocation.getErrorCode() + ": " + aLocation.getErrorInfo());
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is created and configured only on the first activation, or the first one
        // after deactivate. Every activation restarts it, and with once-location set each start
        // yields a single fix.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 只定位一次。
            mLocationOption.setOnceLocation(true);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Destroys the client and clears the reference, so the next activate builds and configures
        // a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A successful result with an equal query replaces the list and clears the selection. A
        // null result or query shows a no-result toast, and a failing code is shown through
        // ToastUtil.showerror.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems.clear();
                    mPosition = -1;
                    poiItems = poiResult.getPois();
                    pointAdapter(poiItems);
                }
            } else {
                ToastUtil.show(CCAmapActivity.this, R.string.no_result);
            }
        } else {
            ToastUtil.showerror(this.getApplicationContext(), rCode);
        }

    }

    /**
     * Single-POI lookups are never started here, so this callback stays empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    //搜索
    protected void doSearchQuery() {
        // An empty box falls back to the nearby reverse-geocode list around the latest fix, the
        // same list that follows a location change.
        keyWord = mSearchText.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            poiItems.clear();
            poiSearch(mLongitude, mLatitude, 2000);
        } else {
            currentPage = 0;
            // Otherwise a new keyword query for page 0, with up to 20 items, is searched within
            // 10000 m of the latest fix. Storing it in query lets onPoiSearched match the answer;
            // before any fix, the centre is 0,0.
            query = new PoiSearch.Query(keyWord, "", "");
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页

            lp = new LatLonPoint(mLatitude, mLongitude);
            if (lp != null) {
                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.setBound(new PoiSearch.SearchBound(lp, 10000, true));// 设置搜索区域为以lp点为圆心，其周围10000米范围
                poiSearch.searchPOIAsyn();// 异步搜索
            }
        }
    }

    /**
     * The query is built from the given point, with a 200 m radius.
     * Results land in onRegeocodeSearched.
     */
    public void Geo(LatLonPoint lp) {
        // A new GeocodeSearch is made per call, with this activity as listener; its answer updates
        // only mAddress and mSnippet.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // 以传入的点作为逆地理编码查询条件
        RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    //    根据经纬度转换为地址
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a successful answer with a formatted address and a non-null first POI updates
        // mAddress and mSnippet. Any other answer leaves the previous values in place, so they may
        // still describe an earlier point.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null
                    && result.getRegeocodeAddress().getPois() != null
                    && !result.getRegeocodeAddress().getPois().isEmpty()
                    && result.getRegeocodeAddress().getPois().get(0) != null) {
                mAddress = result.getRegeocodeAddress().getPois().get(0).getTitle();
                mSnippet = result.getRegeocodeAddress().getPois().get(0).getSnippet();
            }
        }
    }

    /**
     * Forward geocoding is never requested, so this stays empty.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * No geofences are created here; the callback is empty.
     */
    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {

    }
}
