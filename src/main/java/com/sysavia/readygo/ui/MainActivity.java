/*
 * Runs the home map screen: it shows rental points or charging stations as map markers, tracks the
 * device location, and sends button, voice, shake, QR-scan and keyword-search input on to the
 * renting, charging, order and profile screens. onCreate creates the presenters, and they report
 * back through the Iview callbacks (pointResult, chargeResult, userResult, adsResult,
 * iWantChargeResult, failure), which redraw markers, move the camera or start other activities. A
 * Handler loop checks every 5 seconds whether location updates should run. Fixes taken at the 2000
 * ms interval load the city's points and ask the server for the nearest point, and later fixes
 * arrive every 10 seconds. mShowMode, the two marker caches, the firstRun flag and the single
 * reusable search marker are shared across these asynchronous callbacks, so what the screen shows
 * depends on the order in which results arrive.
 */
package com.sysavia.readygo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.message.UmengRegistrar;
import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.extend.map.MarkerEx;
import com.sysavia.readygo.extend.map.TTSController;
import com.sysavia.readygo.extend.zxing.core.CaptureActivity;
import com.sysavia.readygo.obj.bean.AdsBean;
import com.sysavia.readygo.obj.bean.Gps;
import com.sysavia.readygo.obj.bean.OrderBean;
import com.sysavia.readygo.obj.bean.PointBean;
import com.sysavia.readygo.obj.bean.StationBean;
import com.sysavia.readygo.obj.bean.UserBean;
import com.sysavia.readygo.obj.resp.PointResp;
import com.sysavia.readygo.obj.resp.PoleResp;
import com.sysavia.readygo.obj.resp.StationResp;
import com.sysavia.readygo.presenter.AdsPresenter;
import com.sysavia.readygo.presenter.charging.ChargingPresenter;
import com.sysavia.readygo.presenter.point.PointPresenter;
import com.sysavia.readygo.presenter.pole.PolePresenter;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.ui.car.CtrlCarActivity;
import com.sysavia.readygo.ui.charging.ChargingsActivity;
import com.sysavia.readygo.ui.charging.CtrlPoleActivity;
import com.sysavia.readygo.ui.charging.PolesActivity;
import com.sysavia.readygo.ui.order.OrderActivity;
import com.sysavia.readygo.ui.order.OrdersActivity;
import com.sysavia.readygo.ui.point.CallVehicleActivity;
import com.sysavia.readygo.ui.point.PointsActivity;
import com.sysavia.readygo.ui.point.VehiclesActivity;
import com.sysavia.readygo.ui.user.UserActivity;
import com.sysavia.readygo.uiinterface.AdsIview;
import com.sysavia.readygo.uiinterface.ChargeIview;
import com.sysavia.readygo.uiinterface.PointIview;
import com.sysavia.readygo.uiinterface.PoleIview;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.util.Helper;
import com.sysavia.readygo.util.Logger;
import com.sysavia.readygo.util.NetUtil;
import com.sysavia.readygo.util.PositionUtil;
import com.sysavia.readygo.util.ShakeListener;
import com.sysavia.readygo.util.ShareUtil;
import com.sysavia.readygo.util.ThemeUtil;
import com.sysavia.readygo.util.UMShareUtil;
import com.sysavia.readygo.util.UmengPushTool;
import com.sysavia.readygo.util.UpdatePackage;
import com.sysavia.readygo.widget.dialog.MainDialog;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;
import com.sysavia.readygo.widget.dialog.VoiceDialog;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

import zhy.com.highlight.HighLight;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AMap.OnMarkerClickListener, AMapLocationListener, UserIview,
		PoleIview, ChargeIview, PointIview, LocationSource, AdsIview, DistrictSearch.OnDistrictSearchListener,
		AMap.InfoWindowAdapter, HighLight.OnClickCallback {
	/**
	 * Static flag read once from the "guideInfoShow" intent extra in onCreate; highLightGuideInfo
	 * clears it after starting the guide, so the overlay starts at most once per time the flag is
	 * set.
	 */
	public static boolean showGuideInfo =false;
	private final static String TAG = MainActivity.class.getSimpleName();
	/**
	 * Step counter for the guide overlay: 0 means no step shown, highLightGuideInfo moves it to 1
	 * and each overlay tap in onClick() moves it one further, up to 5. Being static, a later
	 * MainActivity in the same process starts from the value this one left.
	 */
	public static Integer index=0;
	/**
	 * When true, onResume reloads the list for the current mode (points or stations) and then
	 * resets the flag, so one reload happens per time it is set.
	 */
	public static boolean isFromLogin=false;
	/**
	 * Together with firstRun, lets onCameraChangeFinish recenter on the device at zoom 13 while
	 * the search marker's info window is open.
	 */
	public static boolean isUpate=false;
	private TextView btn_search;
	private TextView tvSearch2;
	private View btnCar;
	private View btnCharge;
	private LinearLayout list;
	private LinearLayout search;
    private View btnMyself;
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	AMapLocation location;
	private ImageView btnMap;
	private ImageView btnVoice;
	/**
	 * Which marker set is visible. Only pointResult (POINT) and chargeResult (CHG) change it, so
	 * the mode switches when a list arrives, not when dialogMap sends the request.
	 */
	private MainDialog.CHGORPONIT mShowMode=MainDialog.CHGORPONIT.POINT;
	private AMapLocationClient locationClient = null;
	
	private AMapLocationClientOption locationOption = null;
	private ImageView myLocation;
	private ImageView markerGuide;
	PointPresenter presenterPonit;
	ChargingPresenter presenterCharge;
	UserPresenter presenterLogin;
	/**
	 * Main-thread handler that runs the locationDaemo loop; onDestroy removes its pending
	 * callback.
	 */
	private Handler mHandler = new Handler();
	/**
	 * True while the user-info request from loadUserInfo is pending. The car and charge buttons
	 * then only show the waiting dialog. userResult with a UserBean, failure with USER.G, logout,
	 * wait and onPause reset it.
	 */
	private boolean isWaitingLogin = false;
	private PolePresenter polePresenter;
	private ProgressDialog progDialog = null;
	PoiOverlay poiOverlay;
	/**
	 * Set after a POI search moves the camera, so the next camera-change end keeps poiOverlay;
	 * that callback then clears the flag again.
	 */
	boolean poiSearched;
	private Context mContext;
	private KJBitmap kjb;
	private List<StationBean> chargeList;
	/**
	 * Rebuilt on every chargeResult from the stations kept in stationCache, then used by drawMap
	 * to fit the camera when more than one station exists.
	 */
	private LatLngBounds.Builder chargeBuilder;
	/**
	 * Same role as chargeBuilder for rental points, rebuilt in pointResult.
	 */
	LatLngBounds.Builder pointBuilder;
	List<PointBean> pointList;
	/**
	 * True from onCreate until drawMap's nearest-point request succeeds. It gates the city-change
	 * check in onLocationChanged, that request in drawMap and the recentering in
	 * onCameraChangeFinish.
	 */
	boolean firstRun;
	private AutoCompleteTextView keyword;
    private TextView current_station, current_distance_number;
    private View number_view, navi_walk, navi_car;
	private ReadygoDialog changeDialog;
	private HighLight mHighLight;
	/**
	 * City reported by the latest fix taken at the 2000 ms interval; compared with App.getCity()
	 * to decide whether to recenter or redraw.
	 */
	private String locationCity;
	private App mApp;
	private View mViewAds;
	private ImageView mIvAds;
	private ImageView mBtnCloseAds;
	private AdsBean adsBean;
	private AdsPresenter adsPresenter;
	private UiSettings mUiSettings;
    private View topView;

	Vibrator mVibrator;
    ShakeListener mShakeListener = null;
    /**
     * In-memory copy of the comma-joined search history. loadSearchHistory appends to it, and save
     * trims it to 10 entries before writing it back.
     */
    List<String> search_history = new ArrayList<>();
    // 声明文件名，写入文件操作会在/data/data/（包名）/SharedPreferences目录下生成一个.xml文件
    final String PreferencesName = "search_history_item";
    // 声明文件索引
    final String PreferencesKey = "history";
    /**
     * The most recent POI query. onPoiSearched drops results for any other query, and
     * updateSearchInfoWindow shows its text in the "position" label.
     */
    PoiSearch.Query query;
    /**
     * One marker reused for both the POI search result (object null) and the nearest rental point
     * (object a PointBean); the object type decides which info-window variant getInfoWindow
     * builds.
     */
    Marker searchResultMarker;
    /**
     * Zoom level at the end of the latest camera move, 11 until the first move ends; marker clicks
     * recenter at this zoom so tapping a marker does not change the zoom.
     */
    float mZoom = 11;
    boolean mAppPause = false;

	private void displayView() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mapView.onCreate must receive the saved state before the map is used. The presenters are
		// created before init() because loadUserInfo inside init() calls presenterLogin.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		mApp = (App) getApplicationContext();
		mContext = App.context;
		mApp.setMainActivity(this);
		
		topView = findViewById(R.id.top_view);
		mapView = (MapView)findViewById(R.id.main_map);
		mapView.onCreate(savedInstanceState); // 此方法必须重写

		presenterPonit = new PointPresenter(this);
		presenterCharge = new ChargingPresenter(this);
		presenterLogin = new UserPresenter(this);
		polePresenter = new PolePresenter(this);
		adsPresenter = new AdsPresenter(this);
		kjb = new KJBitmap();
		showGuideInfo=getIntent().getBooleanExtra("guideInfoShow",false);

		loadSettings();

		// Reads the speech SDK app key from the manifest's meta-data and passes it to
		// SpeechUtility.createUtility as an "appid=" parameter string; a missing package only
		// prints the stack trace.
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			String appid = appInfo.metaData.getString("IFLYTEK_APPKEY");
			SpeechUtility.createUtility(MainActivity.this, "appid=" + appid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		btn_search = (TextView)findViewById(R.id.btn_search);
		btn_search.setTypeface(App.iconfont);
		tvSearch2 = (TextView) findViewById(R.id.btn_search_2);
		tvSearch2.setTypeface(App.iconfont);
		// The two search icons swap: typing in keyword shows tvSearch2 and hides btn_search, and
		// tapping tvSearch2 swaps them back.
		tvSearch2.setVisibility(View.GONE);

		btnCar = findViewById(R.id.btn_car);
		btnCharge = findViewById(R.id.btn_charge);
		list = (LinearLayout) findViewById(R.id.main_list);
		search = (LinearLayout) findViewById(R.id.main_search);
        btnMyself = findViewById(R.id.btn_myself);
		myLocation = (ImageView) findViewById(R.id.image_location);
		markerGuide = (ImageView) findViewById(R.id.id_marker_guide);
		UMShareUtil.create(getApplicationContext());

		UmengPushTool.getInstance(this).initInMainActivity();

		// Stores the push registration id in App.umengId for use by other parts of the app.
		App.umengId = UmengRegistrar.getRegistrationId(this);

		init();

		// Set after init(). locationDaemo is only posted to the handler inside init(), so it runs
		// after onCreate returns, and the first location fix therefore sees firstRun as true.
		firstRun = true;

		new UpdatePackage(aty, 0);

	}
	/**
	 * Reads four user switches from the "logui_user" preferences into static App fields: traffic
	 * defaults to false, the others to true. onResume applies the traffic setting to the map.
	 */
	private void loadSettings() {
		App.showTraffic = PreferenceHelper.readBoolean(this, "logui_user", "traffic",false);
		App.vibrateable = PreferenceHelper.readBoolean(this, "logui_user", "vibrateable",true);
		App.voiceable = PreferenceHelper.readBoolean(this, "logui_user", "voiceable",true);
		App.controlMode = PreferenceHelper.readBoolean(this, "logui_user", "control_mode",true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		 boolean isChange = intent.getBooleanExtra("isChange", false);
		Logger.i("isChange","isChange = " + isChange);
		 if(isChange){
			 if(mShowMode == MainDialog.CHGORPONIT.POINT){
				 if(searchResultMarker.isInfoWindowShown()){
					 searchResultMarker.hideInfoWindow();
				 }
				 presenterPonit.cities(App.g_lng, App.g_lat,App.getCity().equals(getString(R.string.nation))?"":App.getCity());
			 }else {
				 if(searchResultMarker.isInfoWindowShown()){
					 searchResultMarker.hideInfoWindow();
				 }
				 presenterCharge.cities(App.g_lng, App.g_lat,App.getCity().equals(getString(R.string.nation))?"":App.getCity());
			 }
			 showLoginWaitingDialog();
		 }else {
			 if(locationCity != null && !locationCity.equals(App.getCity())){
				 drawMap();
			 }
		 }
	}

	/**
	 * The ad view's close and tap handlers are its only callers in this class, so the guide starts
	 * after the ad is dismissed. Step 1 is added only when index is 0 and sits below btn_myself,
	 * aligned to its left edge; this activity is registered as the click callback that advances
	 * the steps.
	 */
	private void highLightGuideInfo(){

		if(showGuideInfo){
			mHighLight = new HighLight(this);
		if(index==0) {
			mHighLight.addHighLight(R.id.btn_myself, R.layout.guide_up_left, new HighLight.OnPosCallback() {
				@Override
				public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
					marginInfo.leftMargin = rectF.left;
					marginInfo.topMargin = rectF.bottom;
				}
			});
			index += 1;
			mHighLight.show();
			Logger.i("meimei", "mHighLightshow()");
		}
		mHighLight.setClickCallback(this);
		showGuideInfo =false;
		}
	}

	@Override
	public void onClick() {
		switch (index){
			case 1:
				mHighLight.remove();
				mHighLight = new HighLight(this);
				mHighLight.addHighLight(R.id.main_list, R.layout.guide_up_right, new HighLight.OnPosCallback() {
					@Override
					public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
						marginInfo.topMargin = rectF.bottom;
						marginInfo.rightMargin =rightMargin;
					}
				});
				index+=1;
				mHighLight.show();
				mHighLight.setClickCallback(this);
				break;
			case 2:
				mHighLight.remove();
				mHighLight = new HighLight(this);
				mHighLight.addHighLight(R.id.btn_car, R.layout.guide_down_left, new HighLight.OnPosCallback() {
					@Override
					public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
						// Centers the tip horizontally on btn_car: for example, right 300 and
						// width 100 give a left margin of 300 - 50 = 250.
						marginInfo.leftMargin = rectF.right - rectF.width()/2;
						marginInfo.bottomMargin = rectF.height() + bottomMargin;
					}
				});
				index+=1;
				mHighLight.show();
				mHighLight.setClickCallback(this);
				break;
			case 3:
				mHighLight.remove();
				mHighLight = new HighLight(this);
				mHighLight.addHighLight(R.id.btn_charge, R.layout.guide_down_right, new HighLight.OnPosCallback() {
					@Override
					public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
						 marginInfo.rightMargin = rectF.width()/2+ rightMargin;
						marginInfo.bottomMargin = rectF.height() + bottomMargin;
					}
				});
				index+=1;
				mHighLight.show();
				mHighLight.setClickCallback(this);
				break;
			case 4:
				mHighLight.remove();
				mHighLight = new HighLight(this);
				markerGuide.setVisibility(View.VISIBLE);
				mHighLight.addHighLight(R.id.id_marker_guide, R.layout.guide_marker_info, new HighLight.OnPosCallback() {
					@Override
					public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
						marginInfo.rightMargin = 0;
						marginInfo.bottomMargin = rectF.height()+bottomMargin;
					}
				});
				index+=1;
				mHighLight.show();
				mHighLight.setClickCallback(this);
				break;
			default:
				if(markerGuide.getVisibility()==View.VISIBLE){
					markerGuide.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {

		// Created once; onLocationChanged reuses it for the city-switch prompt.
		if (changeDialog == null) {
			changeDialog = new ReadygoDialog(aty);
		}

        mIvAds = (ImageView) findViewById(R.id.iv_ads);
		mBtnCloseAds = (ImageView) findViewById(R.id.btn_close_ads);
		mViewAds = findViewById(R.id.view_ads);
		// Closing the ad hides it, tells App not to show ads again (loadAds checks this), and
		// starts the guide.
		mBtnCloseAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewAds.setVisibility(View.GONE);
				mApp.setIsShowAds(false);
				highLightGuideInfo();
			}
		});

		// Tapping the ad also dismisses it; AdsActivity opens only when the ad has a non-empty
		// link.
		mIvAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highLightGuideInfo();
				mViewAds.setVisibility(View.GONE);
				mApp.setIsShowAds(false);
				if (adsBean != null
						&& adsBean.getHref() != null
						&& !adsBean.getHref().equals("")) {
					Intent intent = new Intent(aty,
							AdsActivity.class);
					intent.putExtra("ads", adsBean);
					startActivity(intent);
				}
			}
		});

		btnMap = (ImageView) findViewById(R.id.btn_map);
		btnMap.setOnClickListener(this);
		btnVoice = (ImageView) findViewById(R.id.btn_voice);
		btnVoice.setOnClickListener(this);
		findViewById(R.id.main_list).setOnClickListener(this);

		findViewById(R.id.btn_scan).setOnClickListener(this);
		findViewById(R.id.btn_chg).setOnClickListener(this);
		findViewById(R.id.btn_ctrl).setOnClickListener(this);
		findViewById(R.id.btn_charge).setOnClickListener(this);
		findViewById(R.id.btn_car).setOnClickListener(this);
		findViewById(R.id.btn_myself).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.image_location).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		_readygo = new ReadygoDialog(this);

		keyword = (AutoCompleteTextView) findViewById(R.id.keyword);
		// On the keyboard's search action, an empty keyword shows a hint toast; otherwise the POI
		// search runs. Returning false leaves the event unconsumed, so the editor's default
		// handling still follows.
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH ) {
					hideInputWindow(textView);
					String keyWord = keyword.getText().toString();
					if ("".equals(keyWord)) {
						toast(getString(R.string.code_main_keyword));
					} else {
						searchQuery(keyWord);
					}
				}
				return false;
			}
		});


		keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString().trim();
                tvSearch2.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.GONE);
                Inputtips  inputtips = new  Inputtips(MainActivity.this,
                        new Inputtips.InputtipsListener() {
                            @Override
                            public void onGetInputtips(List<Tip> list, int rCode) {
                                if (rCode == 0) {
                                   List<String> listString = new ArrayList<String>();
                                    for (int i = 0; i < list.size(); i++) {
                                        listString.add(list.get(i).getName());
                                    }
                                   ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                                            getApplicationContext(),R.layout.search_history_item, listString);
                                    keyword.setAdapter(aAdapter);
                                    aAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                try {

                    inputtips.requestInputtips(newText, "");

                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    // Submits the trimmed text, or shows a hint toast when it is empty, then restores the
    // btn_search icon in both cases.
    tvSearch2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String query = keyword.getText().toString().trim();
            if(!query.equals("") && query != null) {
                searchQuery(query);
            } else {
                Toast.makeText(MainActivity.this, "请输入您要查找的地点", Toast
                        .LENGTH_SHORT).show();
            }
            btn_search.setVisibility(View.VISIBLE);
            tvSearch2.setVisibility(View.GONE);
        }
    });


	// Choosing a suggestion searches for its text. The row is cast to TextView, which holds
	// because the adapter uses the search_history_item row layout.
	keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView textView = (TextView) view;
				searchQuery(textView.getText().toString());
				hideInputWindow(view);
			}
		});

		// The map and its listeners are configured only once, on the first init().
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		
		// The saved session cookie is restored into App before any request below reads
		// App.getCookie().
		String cookie = PreferenceHelper.readString(App.context, "logui_user", "COOKIE");
		App.setCookie(cookie);

		// With no network and a locally saved order, opens the car-control screen straight away
		// with that order and the isAvailableNetwork extra set to true.
		if(!NetUtil.isNetworkAvailable(this)){
			OrderBean orderBean = ShareUtil.readOrder(this);
			if(orderBean!=null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", orderBean);
				bundle.putBoolean("isAvailableNetwork",true);
				Intent ctrlCarIntent = new Intent(this, CtrlCarActivity.class);
				ctrlCarIntent.putExtras(bundle);
				startActivity(ctrlCarIntent);
			}
		}
		loadUserInfo();
		initSearchInfoWindow();
		initPointPopWindow();
		initStationPopWindow();
		// 初始化和开始摇一摇监听器
        initShake();
	    // The location client must exist before locationDaemo first runs, because
	    // checkIfNeedLocation calls locationClient.isStarted().
	    this.initLocation();
		this.loadAds();
		mHandler.post(this.locationDaemo);
	}

	/**
	 * 初始化搜索的自定义InfoWindow样式
	 */
    private void initSearchInfoWindow(){
        // Makes getInfoWindow supply the view for every marker's info window, not only the search
        // marker's.
        aMap.setInfoWindowAdapter(this);
    }

	/**
	 * 自定义搜索显示infowindow
	 * @param marker
	 * @return
	 */
    @Override
    public View getInfoWindow(final Marker marker) {
        // A new view is inflated on each call, and the fields number_view, current_station and
        // current_distance_number are repointed to it. updateSearchInfoWindow writes through those
        // fields, so it must run after they are set, as it does at the end of this method. A null
        // marker object gives the search variant, which navigates to the marker's position; a
        // PointBean gives the nearest-point variant, which navigates to the bean's coordinates.
        View view = getLayoutInflater().inflate(R.layout.search_marker_layout, null);
        number_view = view.findViewById(R.id.view_nearby_number);
        current_station = (TextView) view.findViewById(R.id.search_marker_current_station);
        current_distance_number = (TextView) view.findViewById(R.id.search_marker_current_distance_number);
       if(marker.getObject() != null) {
           number_view.setVisibility(View.VISIBLE);
           current_distance_number.setVisibility(View.VISIBLE);
       }
        navi_walk = view.findViewById(R.id.search_marker_navi_walk);
        navi_car = view.findViewById(R.id.search_marker_navi_car);
		if(marker.getObject() == null) {
			navi_walk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final LatLng pos = marker.getPosition();
					guide(pos.latitude, pos.longitude, false);
				}
			});


			navi_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final LatLng pos = marker.getPosition();
					guide(pos.latitude, pos.longitude,true);
				}
			});
		}else {
			navi_walk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final PointBean bean = (PointBean) marker.getObject();
					guide(bean.getLat(),bean.getLng(), false);
				}
			});


			navi_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final PointBean bean = (PointBean) marker.getObject();
					guide(bean.getLat(),bean.getLng(),true);
				}
			});
		}
        updateSearchInfoWindow(marker, view);
        return view;
    }

    /**
     * 自定义View
     * @param marker
     * @param view
     */
    public void updateSearchInfoWindow(Marker marker, View view) {
        // For a search result (no object), shows the position label followed by the current query
        // text. For a PointBean, adds the three vehicle-level counts into idle: levels split as
        // "3", "1" and "0" give 4, shown after the formatted distance. A count that is not an
        // integer makes Integer.parseInt throw NumberFormatException.
        PointBean pointBean = (PointBean) marker.getObject();
		if(marker.getObject() == null){
			current_station.setText(getString(R.string.position) + query.getQueryString());
		}else {
			String economy = Helper.splitVehicleLevel(pointBean.getLevels(), 1).trim();
			String business = Helper.splitVehicleLevel(pointBean.getLevels(), 2).trim();
			String luxury = Helper.splitVehicleLevel(pointBean.getLevels(), 3).trim();
			Integer idle = Integer.parseInt(economy)+Integer.parseInt(business)+Integer.parseInt(luxury);
			current_station.setText(getString(R.string.code_main_recent_sites)+ pointBean.name);
			String snippet = String.format("%s%s %s %s", Helper.formatDistance(pointBean.getDistance()), getString(R.string.code_main_rental_car),String.valueOf(idle), getString(R.string.code_main_vehicles));
			current_distance_number.setText(snippet);
		}
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


	/**
	 * Requests ads only while App still allows them; the result arrives in adsResult, and a
	 * failure arrives in failure with ADS.GET.
	 */
	private void loadAds() {
		 if(mApp.isShowAds()) {
			 adsPresenter.getAds();
	  }
	}

	/**
	 * Only creates the client and its options. The interval is set, and the options are applied,
	 * in startLocation, and onLocationChanged reads that interval (2000 or 10000 ms) back to
	 * decide how to treat each fix.
	 */
	private void initLocation() {
		locationClient = new AMapLocationClient(this);
		// 设置定位回调监听，这里要实现AMapLocationListener接口，AMapLocationListener接口只有onLocationChanged方法可以实现，用于接收异步返回的定位结果，参数是AMapLocation类型。
		locationClient.setLocationListener(this);

		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 返回的定位信息
		locationOption.setNeedAddress(true);
	    // 优先采用GPS定位结果
		locationOption.setGpsFirst(true);
	}

	// 用户信息为空时重新获取
	private void loadUserInfo() {
		// Without a cached user, marks the login as pending and shows the waiting dialog until
		// userResult or failure ends it.
		if (App.user() == null) {
			isWaitingLogin = true;
			presenterLogin.get();
			showLoginWaitingDialog();
		}
	}

	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog(String keyWord) {
		// One dialog is reused for every search; it cannot be cancelled, so it stays up until
		// onPoiSearched dismisses it.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);

		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(App.context.getString(R.string.code_main_searching)+ keyWord);
		progDialog.show();
	}
	
	  /**
	   * On a shake, the listener is stopped at once so that repeated shakes do not start this
	   * again. The phone vibrates, and 2 seconds later the vibration is cancelled, the
	   * vehicle-call screen opens if the user is logged in, and the listener is restarted.
	   */
	  private  void initShake() {
			// 获取震动服务
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			mShakeListener = new ShakeListener(this);
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

				@Override
				public void onShake() {
					mShakeListener.stop();
					startVibrato();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mVibrator.cancel();
							 if(isLogin()){
						    	startActivity(new Intent(MainActivity.this, CallVehicleActivity.class));
						    }
							mShakeListener.start();
						}
					}, 2000);
				}
			});
	  }
	  // 开始震动
  	private void startVibrato() {
  		// Android reads the pattern as alternating off and on times in milliseconds: wait 500,
  		// vibrate 200, three times. A repeat index of -1 means it plays once.
  		mVibrator.vibrate(new long[] { 500, 200, 500, 200, 500, 200 }, -1);
  	}
	/**
	 * 开始进行poi搜索
	 */
	protected void searchQuery(String keyWord) {
		// Asks for page 0 with at most 5 POIs for the keyword, with no category or city. Only the
		// first POI is used: the search marker moves there, the camera zooms to 13, and the marker
		// opens its search-style info window.
		showProgressDialog(keyWord);//显示进度框
		query = new PoiSearch.Query(keyWord, "", "");
		query.setPageSize(5);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				dissmissProgressDialog();// 隐藏对话框
				if (rCode == 0) {
					if (result != null && result.getQuery() != null) {// 搜索poi的结果
						// Each search replaces the query field, so a late response to an earlier
						// search fails this check and is dropped.
						if (result.getQuery().equals(query)) {// 是否是同一条
							List<PoiItem> poiItems = result.getPois();
							if (poiItems != null && poiItems.size() > 0) {
								PoiItem poi = poiItems.get(0);
								LatLonPoint latLonPoint = poi.getLatLonPoint();
								LatLng pos = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
								searchResultMarker.setPosition(pos);
								nav(pos,13);
								showSearchResult(null);
								poiSearched = true;

							} else {
								toast(getString(R.string.no_result));
							}
						}
					} else {
						toast(getString(R.string.no_result));
					}
				} else if (rCode == 27) {
					toast(getString(R.string.error_network));
				} else if (rCode == 32) {
					toast(getString(R.string.error_key));
				} else {
					toast(getString(R.string.error_other) + rCode);
				}
			}


		});
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 显示搜索内容的返回infowindow
	 * @param pointBean
	 */
	private void showSearchResult(PointBean pointBean){
		// For a nearest-point result, the camera recenters on the device at zoom 13, but only
		// while the located city matches App's city. A search result (null) leaves the camera
		// where searchQuery moved it.
		if(pointBean != null && locationCity.equals(App.getCity())){
			final LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
			Logger.i("meimei","移动到中心放大");
			nav(latLng,13);
		}
		searchResultMarker.setVisible(true);
		// The marker object set next decides which info-window variant getInfoWindow builds, so it
		// must match the kind of result being shown.
		searchResultMarker.setTitle("customInfoWindow");
		searchResultMarker.setSnippet(""); // must
		searchResultMarker.setObject(pointBean);
		searchResultMarker.showInfoWindow();
	}

	/**
	 * 清空历史记录
	 */
	public void cleanHistory(View v){
		// Only the stored preference file is cleared; the in-memory search_history list keeps its
		// entries.
		SharedPreferences sp = getSharedPreferences(PreferencesName, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.apply();
		Toast.makeText(this, App.context.getString(R.string.code_main_cancle),Toast.LENGTH_SHORT).show();
	}
	/**
	 * 加载之前搜索的历史数据
	 */
	private void loadSearchHistory(){
		// When nothing is stored yet, the "no search history" text is used as the value, so the
		// list gets that placeholder as its only item. The trailing comma written by save adds no
		// empty item, because String.split drops trailing empty strings. Entries are appended, so
		// a second call adds them again.
		SharedPreferences sp = getSharedPreferences(PreferencesName, MODE_PRIVATE);
		String[] history_arr = sp.getString(PreferencesKey, mContext.getString(R.string.code_main_no_search_history)).split(",");
		for (String word : history_arr) {
			search_history.add(word);
		}
	}
	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 显示搜索后的历史建议
	 */
	private void showSearchHis(List<String> keyWordList){
		// A focusable popup under the keyword box lists the given words. The empty background
		// drawable, together with outside-touchable, lets a tap outside the popup close it.
		ArrayAdapter arr_adapter = new ArrayAdapter<String>(this, R.layout.search_history_item ,keyWordList);
		View contentView = View.inflate(this,R.layout.search_history_list,null);
		ListView listView = (ListView) contentView.findViewById(R.id.listView_his);
		listView.setAdapter(arr_adapter);
		PopupWindow popupWindow = new PopupWindow(contentView,
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(keyword);
	}

	/**
	 * 当前搜索到的内容放入搜索历史对列
	 */
	private void save( String item ){
		// Keeps at most 10 entries, oldest first. With 1 to 9 entries, only the "no history"
		// placeholder at index 0 is dropped; with 10, the oldest is dropped before the new item is
		// appended, so the count stays at 10. The list is saved as words each followed by a comma.
		SharedPreferences sp = getSharedPreferences(PreferencesName, MODE_PRIVATE);
		//判断是否大于10个
		if(search_history.size()<10 && search_history.size()>0){
			if(search_history.get(0).equals(mContext.getString(R.string.code_main_no_search_history))){
				search_history.remove(0);
			}
		}else {
			search_history.remove(0);
		}
		search_history.add(item);

		StringBuilder stringBuilder = new StringBuilder();
		for (String word : search_history) {
			stringBuilder.append(word).append(",");
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PreferencesKey, stringBuilder.toString());
		editor.apply();
	}

	/**
	 * 隐藏键盘
	 */
	private void hideInputWindow(View view){
		// toggleSoftInput switches the keyboard's current state rather than only hiding it.
		InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}


	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {

		// Marker clicks come to onMarkerClick. Registering this activity as the location source
		// and enabling the location layer makes the map call activate, which supplies mListener;
		// onLocationChanged does nothing without it.
		aMap.setOnMarkerClickListener(this);

		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setCompassEnabled(true);
		uiSettings.setZoomControlsEnabled(false);

		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping the map closes the search info window but keeps the marker shown.
				searchResultMarker.hideInfoWindow();
				searchResultMarker.setVisible(true);
			}
		});
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Opening a point's vehicle list needs a login. The activity's own intent is
				// retargeted to VehiclesActivity with the bean. After a logged-in tap, the marker
				// is hidden in both cases.
				if (!App.isLogin()) {
					toast(mContext.getString(R.string.code_main_please_log_in));
				} else {
					if(marker.getObject() != null) {
						PointBean pointBean = (PointBean) marker.getObject();
						Intent intent = aty.getIntent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", pointBean);
						intent.setClass(aty, VehiclesActivity.class);
						intent.putExtras(bundle);
						aty.startActivity(intent);
					}
					marker.hideInfoWindow();
					marker.setVisible(false);
				}
			}
		});
		// 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {


			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Stores the zoom at the end of the move so that marker clicks keep it.
				mZoom = cameraPosition.zoom;
				if (poiOverlay != null) {
					if(!poiSearched) {
						poiOverlay.removeFromMap();
					}else {
						poiSearched = false;
					}
				}
				// The recenter runs only while firstRun or isUpate is set, the info window is open
				// and the located city still matches App's city; it reads the field location,
				// which a successful fix has set.
				if ((firstRun || isUpate) && searchResultMarker.isInfoWindowShown() && locationCity.equals(App.getCity())) {
						final  LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
						nav(latLng, 13);
					Logger.i("meimei", "绘制完毕，移到中心放大");
				}
			}
		});
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
			}
		});
		
		// Created with no position; the first 2000 ms fix or a POI search gives it one.
		searchResultMarker = createMarker();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		// Reapplies the traffic setting, restarts the shake listener and refreshes the avatar from
		// the cached user, or shows the default icon when there is no user or photo.
		super.onResume();

		displayView();

		if (keyword != null) {
			keyword.clearFocus();
		}

		if (mapView != null)
			mapView.onResume();
		
		if (aMap != null)
			aMap.setTrafficEnabled(App.showTraffic);

		if (mShakeListener != null) {
			mShakeListener.start();
		}
		
		// A redirect value of 1 opens the order list once; it is reset to -1 before the activity
		// starts.
		if(App.redirect == 1){
			App.redirect = -1;
			startActivity(new Intent(this,OrdersActivity.class));
		}

		UserBean user = App.user();
		if (user != null && user.getPhoto() != null) {
			ImageView avatar = (ImageView) findViewById(R.id.btn_myself);
			kjb.display(avatar,
					String.format("%s%s", "http://www.rental.example",
							user.getPhoto()));
		} else {
			ImageView avatar = (ImageView) findViewById(R.id.btn_myself);
			avatar.setImageResource(R.drawable.icon_me);
		}
		// After a login, reloads the list for the current mode, recreating the presenter if
		// needed, with an empty city when App's city equals the "nation" string.
		if (isFromLogin){
			if (mShowMode == MainDialog.CHGORPONIT.POINT){
				if (presenterPonit==null){
					presenterPonit = new PointPresenter(this);
				}
				presenterPonit.cities(App.g_lng, App.g_lat,App.getCity().equals(getString(R.string.nation))?"":App.getCity());
			}else {
				if (presenterCharge==null){
					presenterCharge = new ChargingPresenter(this);
				}
				presenterCharge.cities(App.g_lng, App.g_lat,App.getCity().equals(getString(R.string.nation))?"":App.getCity());
			}
			isFromLogin=false;
		}
	}

	// 方法必须重写
	@Override
	protected void onPause() {
		// Closing the waiting dialog here also clears isWaitingLogin, so on return the car and
		// charge buttons send their requests again instead of waiting.
		super.onPause();

		mapView.onPause();
		mShakeListener.stop();
		
		dismissLoginWaitingDialog();
		isWaitingLogin = false;
	}

	// 方法必须重写
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	// 方法必须重写
	@Override
	protected void onDestroy() {
		// Removing the pending locationDaemo callback ends the 5-second loop, and the location
		// client is destroyed so it stops delivering fixes to this activity.
		super.onDestroy();
		mapView.onDestroy();
		mShakeListener.stop();
		mHandler.removeCallbacks(locationDaemo);
		
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		
		mApp.clearMainActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_myself:
			if (isLogin())
				startActivity(new Intent(this, UserActivity.class));
			break;
		case R.id.main_list:
			if (isLogin()) {
				if (mShowMode == MainDialog.CHGORPONIT.CHG) {
					// The list screen matches the mode: stations in CHG, points otherwise.
					// onActivityResult acts only on request code 1, so results for 6666 and 7777
					// are ignored there.
					startActivityForResult(new Intent(this, ChargingsActivity.class),6666);
				} else if (mShowMode == MainDialog.CHGORPONIT.POINT) {
					startActivityForResult(new Intent(this, PointsActivity.class),7777);
				} else {
					startActivityForResult(new Intent(this, PointsActivity.class),7777);
				}
			}
			break;

		case R.id.image_location:
			// Restarting at the 2000 ms interval makes the next fix recenter the map and query the
			// nearest point again, before the interval drops back to 10 seconds.
			startLocation(2000);
			break;
		case R.id.btn_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.btn_map:
			dialogMap();
			break;
		case R.id.btn_voice:
			dialogVoice();
			break;
		case R.id.btn_scan: {
			Intent main_scan_intent = new Intent(this, CaptureActivity.class);
			main_scan_intent.putExtra("message", "main_scan");
			startActivityForResult(main_scan_intent,	1);
		}
			break;
		case R.id.btn_chg:
			polePresenter.wantEx("");
			break;
		case R.id.btn_ctrl:
			if (isLogin()) {
				
			}
			break;
		case R.id.btn_car:
			// Offline with a saved order, the car-control screen opens directly; the break inside
			// the if leaves the switch. Otherwise the order request goes through presenterLogin
			// and ends in userResult's ORDER branch.
			if (!NetUtil.isNetworkAvailable(this)){
				OrderBean orderBean = ShareUtil.readOrder(this);
				if (orderBean != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", orderBean);
					bundle.putBoolean("isAvailableNetwork", true);
					Intent intent = new Intent(this, CtrlCarActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}
			}
			if (isWaitingLogin) {
				showLoginWaitingDialog();
			} else {
				if (isLogin()) {
					showLoginWaitingDialog();
					presenterLogin.getOrder();
				}
			}
			break;
		case R.id.btn_charge:
			// Same gating as the car button: a pending login only shows the dialog; otherwise the
			// charge request ends in userResult's CHARGE branch.
			if (isWaitingLogin) {
				showLoginWaitingDialog();
			} else {
				if (isLogin()) {
					showLoginWaitingDialog();
					presenterLogin.charge();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for the other list: in POINT mode it loads stations, otherwise points. mShowMode and
	 * the button icon change only when chargeResult or pointResult receives the list.
	 */
	private void dialogMap() {
		showLoginWaitingDialog();
		if (mShowMode == MainDialog.CHGORPONIT.POINT) {
			presenterCharge.cities(App.g_lng, App.g_lat,
					App.getCity().equals(getString(R.string.nation)) ? ""
							: App.getCity());
		} else {
			presenterPonit.cities(App.g_lng, App.g_lat,
					App.getCity().equals(getString(R.string.nation)) ? ""
							: App.getCity());
		}
	}

	private void dialogVoice() {
		// Anchors the dialog to the top-right corner, with its top 60 pixels above the voice
		// button's position on screen.
		final VoiceDialog dialog = new VoiceDialog(MainActivity.this);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp =dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
		int location[]=new int[2];
		btnVoice.getLocationOnScreen(location);
		lp.x = 0;
		lp.y = location[1]-60;
		dialogWindow.setAttributes(lp);
		dialog.SetOnChooseListener(new VoiceDialog.OnChooseListener() {
			@Override
			public void OnChoose(String words) {
				// Recognized text needs a login. Words containing the "car" or "rent car" strings
				// speak a prompt and open the vehicle-call screen, words containing "charge" start
				// the charge flow, and anything else speaks the "don't understand" prompt. Without
				// a login the method returns before logging the words.
				if (words != null && !words.equals("")) {
					if(!isLogin()) {
						return;
					}
					if (words.contains(getApplicationContext().getString(R.string.code_main_car)) || words.contains
							(getApplicationContext().getString(R.string.code_main_rent_car))) {
						TTSController.getInstance(MainActivity.this).playText(getApplicationContext().getString(R.string.code_main_choose_car));
						startActivity(new Intent(MainActivity.this, CallVehicleActivity.class));
					}else if (words.contains(getApplicationContext().getString(R.string.code_main_charge))) {
						polePresenter.wantEx("");
					} else {
						TTSController.getInstance(MainActivity.this).playText(getApplicationContext().getString(R.string.code_main_dont_understand));
					}
				}
				Logger.i(TAG,words);
			}
		});
		dialog.show();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The search marker and markers without an object are skipped. A point or station marker
		// asks the server for fresh details, sending the current App coordinates, the marker's id
		// and the session cookie.
		if (!marker.equals(searchResultMarker) || searchResultMarker == null) {
			if (marker.getObject() != null) {
				final Object o = marker.getObject();
				if (o instanceof PointBean) {
					PointBean pointBean = (PointBean) o;
					HttpParams params = new HttpParams();
					params.put("lng", String.valueOf(App.g_lng));
					params.put("lat", String.valueOf(App.g_lat));
					params.put("pointId", pointBean.getId());
					params.putHeaders("Cookie", App.getCookie());

					// Only Chinese and English set an Accept-Language header; for any other
					// language the header is not sent.
					if (App.getLanguage() == ThemeUtil.Language.Chinese) {
						params.putHeaders("Accept-Language", "zh-CN,cn");
					} else if (App.getLanguage() == ThemeUtil.Language.English) {
						params.putHeaders("Accept-Language", "en-US,us");
					}
					App.http().post("https://www.rental.example/appV2/getPoint.html", params, new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
						}

						@Override
						public void onSuccess(Map<String, String> headers, byte[] t) {
							super.onSuccess(headers, t);
							// An empty body is ignored. Only a parsed response with code 0 opens
							// the point pop-up.
							if (t.length != 0) {
								PointResp r = (PointResp) Helper.getEntity(t, PointResp.class);
								if (r != null && r.getCode() == 0) {
									showPopWindow(r.getData().getPoint());
								}
							}
						}
					});

				} else if (o instanceof StationBean) {
					StationBean stationBean = (StationBean) o;

					HttpParams params = new HttpParams();
					params.put("lng", String.valueOf(App.g_lng));
					params.put("lat", String.valueOf(App.g_lat));
					params.put("stationId", stationBean.getId().intValue());
					params.putHeaders("Cookie", App.getCookie());

					if (App.getLanguage() == ThemeUtil.Language.Chinese) {
						params.putHeaders("Accept-Language", "zh-CN,cn");
					} else if (App.getLanguage() == ThemeUtil.Language.English) {
						params.putHeaders("Accept-Language", "en-US,us");
					}
					App.http().post("https://www.rental.example/appV2/getStation.html", params, new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);

						}

						@Override
						public void onSuccess(Map<String, String> headers, byte[] t) {
							super.onSuccess(headers, t);
							if (t.length != 0) {
								StationResp r = (StationResp) Helper.getEntity(t, StationResp.class);
								if (r != null && r.getCode() == 0) {
									showPopWindow(r.getData().getStation());
								}
							}
						}

					});

				}

				// Recenters on the tapped marker right away at the stored zoom, without waiting
				// for the detail response.
				nav(marker.getPosition(), mZoom);
			}
		}
		// Returning true tells the map that the click is handled, so the map's own marker-click
		// handling does not run.
		return true;

	}
	// 导航图
	PopupWindow pointPopupWindow;

	PopupWindow stationPopWindow;
	/**
	 * Built once in init(). Tapping the whole panel, or its enter button, opens the vehicle list
	 * for mPointBean by retargeting this activity's own intent; the nav button starts driving
	 * guidance to that point.
	 */
	private void initPointPopWindow() {
		WindowManager wm = this.getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);

		View contentView = getLayoutInflater().inflate(R.layout.dialog_point_pop, null);
		
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", mPointBean);
					getIntent().setClass(MainActivity.this, VehiclesActivity.class);
					getIntent().putExtras(bundle);
					startActivity(getIntent());
				}
			}
		});

		View nav = contentView.findViewById(R.id.view_nav);
		nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guide(mPointBean.getLat(),mPointBean.getLng(),true);
			}
		});
		
		View enter = contentView.findViewById(R.id.view_enter);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", mPointBean);
					getIntent().setClass(MainActivity.this, VehiclesActivity.class);
					getIntent().putExtras(bundle);
					startActivity(getIntent());
				}
			}
		});
		
		pointPopupWindow = new PopupWindow(contentView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		pointPopupWindow.setTouchable(true);
		pointPopupWindow.setOutsideTouchable(true);
		// The background drawable built from a null bitmap, together with setOutsideTouchable,
		// lets a tap outside close the pop-up.
		pointPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// 设置动画
		pointPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
	}

	/**
	 * Station pop-up with the same structure as the point pop-up; it opens PolesActivity for
	 * mStationBean and navigates to its coordinates.
	 */
	private void initStationPopWindow() {
		WindowManager wm = this.getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);

		View contentView = getLayoutInflater().inflate(R.layout.dialog_station_pop, null);
		
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", mStationBean);
					getIntent().setClass(MainActivity.this, PolesActivity.class);
					getIntent().putExtras(bundle);
					startActivity(getIntent());
				}
			}
		});

		View nav = contentView.findViewById(R.id.amap_btn_guide);
		nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guide(mStationBean.getLat(),mStationBean.getLng(),true);
			}
		});
		
		View enter = contentView.findViewById(R.id.amap_btn_detail);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", mStationBean);
					getIntent().setClass(MainActivity.this, PolesActivity.class);
					getIntent().putExtras(bundle);
					startActivity(getIntent());
				}
			}
		});
		
		stationPopWindow = new PopupWindow(contentView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		stationPopWindow.setTouchable(true);
		stationPopWindow.setOutsideTouchable(true);
		stationPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// 设置动画
		stationPopWindow.setAnimationStyle(R.style.anim_menu_bottombar);
	}
	
	/**
	 * Point whose details the pop-up shows; its click handlers read this field when tapped, not
	 * when the pop-up was built.
	 */
	PointBean mPointBean;
	
	/**
	 * Fills the reused pop-up view in place. The tips row shows only when the tips text is
	 * non-empty, and the hours read start-end.
	 */
	private void showPopWindow(PointBean pointBean) {
		mPointBean = pointBean;
		View contentView = pointPopupWindow.getContentView();

		String economy = Helper.splitVehicleLevel(pointBean.getLevels(), 1);
		String business = Helper.splitVehicleLevel(pointBean.getLevels(), 2);
		String luxury = Helper.splitVehicleLevel(pointBean.getLevels(), 3);

		View view_tip = contentView.findViewById(R.id.view_tips);
		if (!StringUtils.isEmpty(pointBean.getTips())) {
			view_tip.setVisibility(View.VISIBLE);
			TextView tv_tips = (TextView) view_tip.findViewById(R.id.tv_tips);
			tv_tips.setText(pointBean.getTips());
		} else {
			view_tip.setVisibility(View.GONE);
		}

		setVal(contentView, R.id.amap_tv_title, pointBean.getName());
		setVal(contentView, R.id.amap_tv_address, pointBean.getAddress());// 详细地址
		setVal(contentView, R.id.amap_tv_time, String.format("%s-%s",
				pointBean.getStartTime(), pointBean.getEndTime()));
		setVal(contentView, R.id.amap_tv_distance,
				Helper.formatDistance(pointBean.getDistance()));
		setVal(contentView, R.id.amap_tv_economy, economy);
		setVal(contentView, R.id.amap_tv_business, business);
		setVal(contentView, R.id.amap_tv_luxury, luxury);

		View view = findViewById(R.id.rootLayout);

		// The pop-up is shown at the bottom only when rootLayout exists in the current layout.
		if (view != null)
			pointPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	StationBean mStationBean;
	
	private void showPopWindow(StationBean stationBean) {
		mStationBean = stationBean;
		View contentView = stationPopWindow.getContentView();

		// Each charger type shows idle/total: 3 idle out of 8 fast chargers give "3/8".
		String fast = String.format("%d/%d", stationBean.getFastCountIdle(),
				stationBean.getFastCount());
		String slow = String.format("%d/%d", stationBean.getSlowCountIdle(),
				stationBean.getSlowCount());

		setVal(contentView, R.id.amap_tv_title, stationBean.getName());
		setVal(contentView, R.id.amap_tv_address, stationBean.getAddress());// 详细地址
		setVal(contentView, R.id.amap_tv_time, String.format("%s-%s",
				stationBean.getStartTime(), stationBean.getEndTime()));
		setVal(contentView, R.id.amap_tv_distance,
				Helper.formatDistance(stationBean.getDistance()));
		setVal(contentView, R.id.amap_tv_fast, fast);
		setVal(contentView, R.id.amap_tv_slow, slow);
		setVal(contentView, R.id.amap_tv_station_type,formatStationType(stationBean.getType()));
		View view = findViewById(R.id.rootLayout);
		stationPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Type 0 maps to the station label, type 1 to the "else" label, and any other value to "-".
	 */
	String formatStationType(int type) {
		String stationType = "-";
		if (type == 0) {
			stationType = mContext.getString(R.string.code_main_station);
		} else if (type == 1) {
			stationType = mContext.getString(R.string.code_main_else);
		}
		return stationType;
	}

	/**
	 * Ids that are missing, or that are not TextViews, are skipped without error.
	 */
	private void setVal(View view, int id, String val) {
		View realView = view.findViewById(id);
		if (realView instanceof TextView) {
			TextView textView = (TextView) realView;
			textView.setText(val);
		}
	}

	@Override
	public void onLocationChanged(final AMapLocation loc) {
		if (mListener != null && loc != null) {
			if (loc.getErrorCode() == 0) {
				location = loc;
				App.accuracy = new BigDecimal(loc.getAccuracy()).doubleValue();
				final LatLng latLng = new LatLng(loc.getLatitude(),
						loc.getLongitude());
				Gps p = PositionUtil.gcj_To_Gps84(loc.getLatitude(), loc.getLongitude());
				App.g_lng = p.getWgLon();
				App.g_lat = p.getWgLat();
				
				mListener.onLocationChanged(loc);// 显示系统小蓝点
				// Only fixes taken at the 2000 ms interval pass here; the 10-second fixes that
				// follow only move the blue dot and update the App coordinates.
				if (locationOption.getInterval() <= 3000) {
					Logger.i("定位成功", "定位在" + loc.getCity());
					//本地当前定位城市
					locationCity = loc.getCity();
					if (firstRun) {
						// On the first run, if a saved city exists and differs from the located
						// one, the user is asked whether to switch. Points are loaded in both
						// cases, for the new city after a confirm or the old one after a cancel.
						if (!App.getCity().equals("") && isChangeCity(loc.getCity())) {
							changeDialog.setSubmit(true, aty.getString(R.string.confirm));
							changeDialog.setCancel(true,aty.getString(R.string.cancel));
							changeDialog.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
								@Override
								public void OnChoose(boolean b) {
									if (b) {
										App.setCity(loc.getCity());
									}
									presenterPonit.cities(App.g_lng, App.g_lat,
											App.getCity().equals(getString(R.string.nation)) ? ""
													: App.getCity());
								}
							});
							changeDialog.show(getString(R.string.last_operation_city) +
									App.getCity()+getString(R.string.current_position_city) + loc.getCity() + getString(R.string
									.change_success));
						} else {
							// With no saved city, the located city is adopted without asking
							// before the points load.
							if(App.getCity().equals("")){
								App.setCity(loc.getCity());
							}
							presenterPonit.cities(App.g_lng, App.g_lat,App.getCity().equals(getString(R.string.nation))?"":App.getCity());
						}
				    }
					// The 2000 ms run recenters on the device at zoom 13, moves the search marker
					// there and asks the server for the nearest point, which opens in the marker's
					// info window.
					if (locationOption.getInterval() == 2000){
						Logger.i("first","run ");
						nav(latLng,13);
						if(searchResultMarker ==null){
							searchResultMarker = createMarker();
						}
						searchResultMarker.setPosition(latLng);
						HttpParams params = new HttpParams();
						params.putHeaders("Cookie", App.getCookie());
						params.put("lng", String.valueOf(p.getWgLon()));
						params.put("lat", String.valueOf(p.getWgLat()));
						if (App.getLanguage() == ThemeUtil.Language.Chinese) {
							params.putHeaders("Accept-Language", "zh-CN,cn");
						} else if (App.getLanguage() == ThemeUtil.Language.English) {
							params.putHeaders("Accept-Language", "en-US,us");
						}
						App.http().post("https://www.rental.example/appV2/pointByPos.html", params, new HttpCallBack() {
							@Override
							public void onFailure(int errorNo, String strMsg) {
								super.onFailure(errorNo, strMsg);
								toast(mContext.getString(R.string.code_main_get_exception));
							}

							@Override
							public void onSuccess(Map<String, String> headers, byte[] t) {
								super.onSuccess(headers, t);
								if (t.length != 0) {
									PointResp r = (PointResp) Helper.getEntity(t, PointResp.class);
									if (r != null && r.getCode() == 0) {
										PointBean pointBean = r.getData().getPoint();
										showSearchResult(pointBean);
									}
								}
							}
						});
					}

						// Switches to 10-second updates, so the steps above run once per 2000 ms
						// start.
						startLocation(10000);
					}
				
			} else {
				// On a location error, an empty saved city is replaced by the default Beijing city
				// and accuracy is reset to 0; the map and coordinates keep their previous values.
				Logger.i("AmapErr", "定位失败," + loc.getErrorCode() + ": " + loc.getErrorInfo());
				String city = App.getCity();
				if(city.equals(""))
					App.setCity("北京市");
				Logger.i("本地城市",city);
				App.accuracy = 0;
			}
		}
	}
	/**
	 * 连续定位， 定位间隔 interval 毫秒
	 * @param interval
	 */
	private void startLocation(int interval){
		// The client is stopped first so that the new interval takes effect when it restarts;
		// errors are only printed.
		try {
			if (locationClient.isStarted())
				locationClient.stopLocation();

			locationOption.setInterval(interval);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopLocation(){
		try{
			if (locationClient != null && locationClient.isStarted())
				locationClient.stopLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void deactivate() {
		stopLocation();
	}

	/**
	 * Re-posts itself every 5000 ms from its first run until onDestroy removes it.
	 */
	Runnable locationDaemo = new Runnable(){
		
		@Override
		public void run() {
			try {
				Logger.i(TAG, "on location daemo");
				checkIfNeedLocation();
				mHandler.postDelayed(locationDaemo, 5000);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * In the foreground, starts 2000 ms location when the client is stopped. In the background,
	 * stops it unless the current screen is car control, charging list or points list; for
	 * example, backgrounding on CtrlCarActivity keeps updates running.
	 */
	private void checkIfNeedLocation() {
		try {
			List<String> needLocation = new ArrayList<String>();
			needLocation.add(CtrlCarActivity.class.getSimpleName());
			needLocation.add(ChargingsActivity.class.getSimpleName());
			needLocation.add(PointsActivity.class.getSimpleName());
			
			if (App.appPause == false && locationClient.isStarted() == false) {
				Logger.i(TAG, "on location damo begin start");
				startLocation(2000);
			} else if (App.appPause == true
					&& !needLocation.contains(App.currentActivityName)) {
				stopLocation();
				Logger.i(TAG, "on location damo stop");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Markers currently on the map, keyed by the bean id from the server; pointResult and
     * chargeResult keep them in sync with the latest list.
     */
    private  SparseArray<MarkerEx> pointCache = new SparseArray<MarkerEx>();
    private  SparseArray<MarkerEx> stationCache = new SparseArray<MarkerEx>();

	/**
	 * 点桩点
	 * @param visible
     */
	private void pointMarkerVisible(boolean visible){
		// Shows or hides every cached point marker without removing it.
		for (int i = 0; i < pointCache.size(); i++) {
			MarkerEx marker = pointCache.valueAt(i);
			marker.getMarker().setVisible(visible);
        }
	}


	/**
	 * 充电点
	 * @param visible
     */
	private void stationMarkerVisible(boolean visible){
		for (int i = 0; i < stationCache.size(); i++) {
			MarkerEx marker = stationCache.valueAt(i);
			marker.getMarker().setVisible(visible);
		}
	}

	/**
	 * 扫码充电返回
	 * @param requestCode
	 * @param resultCode
	 * @param data
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the scanner (request 1) with result code 0. An http or https result opens
		// in the web view, titled as a coupon when the URL contains "coupon.html". Any other
		// non-empty text is sent to polePresenter.want as a charger number.
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null)
			return;
		if (requestCode == 1) {
			if (resultCode == 0) {
				String pileNo = data.getStringExtra("DisplayContents");
				Logger.i(TAG, pileNo);
				if (pileNo.startsWith("http://") || pileNo.startsWith("https://")) {
					Intent it = new Intent(MainActivity.this, WebViewActivity.class);
					String url = pileNo;
					String title = aty.getString(R.string.scan_result);
					if (url.contains("coupon.html")) {
						title = mContext.getString(R.string.code_main_card_coupons);
					}
					it.putExtra("title", title);
					it.putExtra("url", url);
					startActivity(it);
				} else {
					if (!pileNo.isEmpty()) {
						polePresenter.want(pileNo);
					}
				}
			}
		}
	}

	/**
	 * CHG shows only stations, POINT only points, ALL both, and NONE hides both.
	 */
	private void markerShowOrNot(MainDialog.CHGORPONIT showMode){
			if (showMode == MainDialog.CHGORPONIT.CHG) {
				pointMarkerVisible(false);
				stationMarkerVisible(true);
			} else if (showMode == MainDialog.CHGORPONIT.POINT) {
				pointMarkerVisible(true);
				stationMarkerVisible(false);
			} else if (showMode == MainDialog.CHGORPONIT.ALL) {
				pointMarkerVisible(true);
				stationMarkerVisible(true);
			} else if (showMode == MainDialog.CHGORPONIT.NONE) {
				pointMarkerVisible(false);
				stationMarkerVisible(false);
			}
	}

    /**
     * Category codes of points and stations: 0 uses the first icon set and 1 the second; items
     * with any other category get no marker.
     */
    public static Integer TYPE_1=0;
    public static Integer TYPE_2=1;

	@Override
	public void chargeResult(Object result) {
		dismissLoginWaitingDialog();

		chargeBuilder = new LatLngBounds.Builder();
		try {
			mShowMode = MainDialog.CHGORPONIT.CHG;
			btnMap.setImageResource(R.drawable.ico_rent);

			if (result instanceof ArrayList<?>) {
				chargeList = (List<StationBean>) result;
                markerShowOrNot(mShowMode);
                for (StationBean stationBean : chargeList) {
                    if (stationBean.getLat() ==0 || stationBean.getLng()==0){
                        continue;
                    }
                    LatLng latLng = Helper.convertFromGPS(stationBean.getLat(),stationBean.getLng());
                    // A station already cached keeps its marker, which is moved and takes the new
                    // bean with state 2; a new station gets a marker and state 1. Stations at
                    // latitude or longitude 0 are skipped, so their old markers are removed in the
                    // sweep below.
                    if (stationCache.get(stationBean.getId()) != null) {
                        MarkerEx marker = stationCache.get(stationBean.getId());
                        marker.getMarker().setPosition(latLng);
                        stationBean.setEntityState(2);
                        marker.getMarker().setObject(stationBean);
                    } else {
                        stationBean.setEntityState(1);
                        if (stationBean.getCategory() == TYPE_1){
                            MarkerEx marker =   addMarkersToMap(latLng,stationBean,R.drawable.icharge_ico);
                            stationCache.put(stationBean.getId(), marker);
                        }

                        if (stationBean.getCategory() == TYPE_2){
                            MarkerEx marker =   addMarkersToMap(latLng,stationBean,R.drawable.icharge_ico_2);
                            stationCache.put(stationBean.getId(), marker);
                        }
                    }
                }
				// Sweep: a marker whose bean still has state 0 was not in this result and is
				// removed, and i-- keeps the index on the element that shifted into the gap. Kept
				// beans are reset to 0 for the next round and added to the bounds. Example: cache
				// {5,7}, result {7,9}: 7 is updated, 9 added, 5 removed, leaving {7,9} at state 0.
				for (int i = 0; i < stationCache.size(); i++) {
					MarkerEx marker = stationCache.valueAt(i);
					StationBean stationBean = (StationBean) marker.getMarker().getObject();
	                if (stationBean.getEntityState() == 0) {
	                    marker.getMarker().remove();
                        stationCache.removeAt(i);
                        i--;
	                } else {
	                	stationBean.setEntityState(0);
						LatLng latLng = Helper.convertFromGPS(stationBean.getLat(), stationBean.getLng());
						chargeBuilder.include(latLng);
	                }
	            }
                drawMap();
				// The empty-list toast shows after drawMap, which has already started the district
				// search for an empty cache.
				if (chargeList.size() == 0) {
					Toast.makeText(this,
							getString(R.string.station_list_null_hint),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDistrictSearched(DistrictResult districtResult) {
		if(districtResult.getAMapException().getErrorCode() == 0){
			DistrictItem item = districtResult.getDistrict().get(0);
			LatLng point = new LatLng(item.getCenter().getLatitude(),item.getCenter().getLongitude());
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
		}
	}


	@Override
	public void pointResult(Object result) {
		dismissLoginWaitingDialog();
		pointBuilder = new LatLngBounds.Builder();
		try {
			mShowMode = MainDialog.CHGORPONIT.POINT;
			btnMap.setImageResource(R.drawable.ico_station);
			if (result instanceof ArrayList<?>) {
				pointList = (List<PointBean>) result;
                markerShowOrNot(mShowMode);
				for (PointBean pointBean : pointList) {
					if (pointBean.getLat() ==0 || pointBean.getLng()==0){
						continue;
					}
					LatLng latLng = Helper.convertFromGPS(pointBean.getLat(),pointBean.getLng());
					if(pointCache.get(pointBean.getId())!=null){
						MarkerEx marker = pointCache.get(pointBean.getId());
						marker.getMarker().setPosition(latLng);
						pointBean.setEntityState(2);
						marker.getMarker().setObject(pointBean);
					}else {
						pointBean.setEntityState(1);
						if (pointBean.getCategory() == TYPE_1){
							MarkerEx marker =   addMarkersToMap(latLng,pointBean,R.drawable.point_ico);
							pointCache.put(pointBean.getId(), marker);
						}
						if (pointBean.getCategory() == TYPE_2){
							MarkerEx marker =   addMarkersToMap(latLng,pointBean,R.drawable.point_ico_2);
							pointCache.put(pointBean.getId(), marker);
						}
					}


				}

				// Example: cache {3}, result {3,4} with 4 in category 1: 3 keeps its marker at
				// state 2, 4 gets the second icon, and both are reset to 0 and included in
				// pointBuilder.
				for (int i = 0; i < pointCache.size(); i++) {
					MarkerEx marker = pointCache.valueAt(i);
					PointBean pointBean = (PointBean) marker.getMarker().getObject();
					if (pointBean.getEntityState() == 0) {
						marker.getMarker().remove();
						pointCache.removeAt(i);
						i--;
					} else {
						pointBean.setEntityState(0);
						LatLng latLng = Helper.convertFromGPS(pointBean.getLat(), pointBean.getLng());
						pointBuilder.include(latLng);
					}
				}

				drawMap();

				if (pointList.size() == 0) {
					Toast.makeText(this, getString(R.string.station_list_null_hint), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The marker is anchored at its center, so the icon sits over the coordinate. MarkerEx keeps
     * the options together with the marker.
     */
    private MarkerEx addMarkersToMap(LatLng latLng,Object bean,int icon) {
        MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), icon)));
        Marker marker = aMap.addMarker(markerOption);
        if (bean != null) {
            marker.setObject(bean);
        }
        return new MarkerEx(markerOption, marker);
    }

	/**
	 * Adds a marker with no position or icon set yet; setUpMap uses it for the shared search
	 * marker.
	 */
	private Marker createMarker(){
		MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f);
		return aMap.addMarker(markerOption);
	}
	@Override
	public void userResult(Object result) {
		OrderBean order = App.getOrder();
		dismissLoginWaitingDialog();
		Logger.i(TAG, "获取用户信息成功");
		UserBean user = App.user();
		if (user != null && user.getPhoto() != null) {
			ImageView avatar = (ImageView) findViewById(R.id.btn_myself);
			kjb.display(avatar,
					String.format("%s%s", "http://www.rental.example",
							user.getPhoto()));
		}
		if (result == UserPresenter.USER.ORDER) {
			if (order == null) {
				startActivity(new Intent(this, CallVehicleActivity.class));
			} else if (order.getState() > 1) {
				if (order.getIsPay() == 0) {
					Intent intent = aty.getIntent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", order);
					intent.setClass(aty, OrderActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, CallVehicleActivity.class));
				}

			} else if (order.getRentType() != 1) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.code_main_current_order_info), Toast.LENGTH_LONG).show();
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", order);
				Intent intent = new Intent(this, CtrlCarActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (result == UserPresenter.USER.CHARGE) {
			if (order != null && order.getState() > 1	&& order.getIsPay() == 0) {
				Intent intent = aty.getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", order);
				intent.setClass(aty, OrderActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				polePresenter.wantEx("");
			}
		} else if (result instanceof UserBean) {
			isWaitingLogin = false;
			if (order != null 	&& (order.getState() == 0	|| order.getState() == 1)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", order);
				Intent intent = new Intent(this, CtrlCarActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Animates the camera to the point at the given zoom; drawMap uses moveCamera instead, which
	 * jumps without animation.
	 */
	private void nav(LatLng latLng,float zoom){
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,zoom));
	}


	@Override
	public void logout(Object result) {
		isWaitingLogin = false;
	}

	@Override
	public void failure(Object tag, Object result) {
		if (tag == UserPresenter.USER.L || tag == PolePresenter.POLE.WANT) {
			
		} else if (tag == UserPresenter.USER.G) {
			isWaitingLogin = false;
			dismissLoginWaitingDialog();
		}
		else if (tag == AdsPresenter.ADS.GET){
		  mViewAds.setVisibility(View.GONE);
		  adsBean = null;
		}
	}

	@Override
	public void wait(Object result) {
		isWaitingLogin = false;
		ViewInject.toast(aty.getString(R.string.request_agian));
	}

	@Override
	public void iWantChargeResult(Object result) {
		PoleResp rs = (PoleResp) result;

		if (rs.getCode() != 0) {
			Intent main_scan_intent = new Intent(aty, CaptureActivity.class);
			main_scan_intent.putExtra("message", "main_scan");
			startActivityForResult(main_scan_intent, 1);
		} else {
			Intent it = new Intent(MainActivity.this, CtrlPoleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", rs.getData().getPole());
			it.putExtras(bundle);
			startActivity(it);
		}
	}

	@Override
	public void ctrl(Object result) {
	}

	@Override
	public void poleResult(Object result) {

	}

	@Override
	public void setRootView() {
		String retry = System.getProperty("sun.net.http.retryPost");
		System.setProperty("sun.net.http.retryPost", "false");
		System.out.print(retry);		
	}

	private WaitingDialog mLoginWaitingDialog;

	/**
	 * Created on first use and cancelable. Because it is shown only when not already visible,
	 * repeated button taps do not stack dialogs.
	 */
	private void showLoginWaitingDialog() {
		if (mLoginWaitingDialog == null) {
			mLoginWaitingDialog = new WaitingDialog(aty);
			mLoginWaitingDialog.set(true);
			mLoginWaitingDialog.setCancelable(true);
		}

		if (!mLoginWaitingDialog.isShowing()) {
			mLoginWaitingDialog.show();
		}
	}

	private void dismissLoginWaitingDialog() {
		if (mLoginWaitingDialog != null) {
			mLoginWaitingDialog.dismiss();
		}
	}

	@Override
	public void adsResult(Object o) {
		if (o instanceof List){
		  mViewAds.setVisibility(View.VISIBLE);
		  List<AdsBean> ads = (List<AdsBean>)o;
			if(o != null && ads.size() > 0) {
				adsBean = ads.get(0);
				mViewAds.setVisibility(View.VISIBLE);
				 String picUrl = String.format("%s/%s", "http://www.rental.example", adsBean.getPicUrl());
				 kjb.displayWithErrorBitmap(mIvAds, picUrl, R.drawable.ads);
			}
		}
	}

	/**
	 * Returns true when the given city differs from App's saved city; no other normalization is
	 * applied.
	 */
	public boolean isChangeCity(String locationCity){
		boolean isChange = false;
	    String saveCity = App.getCity();
		if(!locationCity.equals(saveCity)){
			isChange = true;
		}
		return  isChange;
	}
    public void drawMap(){
		// Camera placement depends on how many markers the current mode has cached: one marker
		// centers on it, more fit the builder's bounds with 13 as the padding, and none starts a
		// district search for App's city that ends in onDistrictSearched. Points keep the current
		// zoom for a single marker, while a single station also sets zoom 10.
		if (mShowMode == MainDialog.CHGORPONIT.POINT){
			if (pointCache.size()==1){
				PointBean item = (PointBean) pointCache.valueAt(0).getMarker().getObject();
				LatLng latLng = Helper.convertFromGPS(item.getLat(),item.getLng());
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				Logger.i("meimei","应该切换到这里");

			}
			if (pointCache.size()>1){
                LatLngBounds bounds = pointBuilder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,13));
				Logger.i("meimei","自动缩放");

			}
            if (pointCache.size() == 0){
                DistrictSearch search = new DistrictSearch(this);
                DistrictSearchQuery query =  new DistrictSearchQuery();
                query.setKeywords(App.getCity());
                query.setKeywordsLevel("city");
                query.setShowBoundary(true);
                search.setQuery(query);
                search.setOnDistrictSearchListener(this);
                search.searchDistrictAsyn();
				Logger.i("meimei","没有数据，随便切换到某地点");
            }


		}else {
			if (stationCache.size() ==1){
				StationBean item = (StationBean) stationCache.valueAt(0).getMarker().getObject();
				LatLng latLng = Helper.convertFromGPS(item.getLat(),item.getLng());
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
			}
			if (stationCache.size() >1){
				LatLngBounds bounds = chargeBuilder.build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,13));
			}
			if (stationCache.size() == 0){
				DistrictSearch search = new DistrictSearch(this);
				DistrictSearchQuery query =  new DistrictSearchQuery();
				query.setKeywords(App.getCity());
				query.setKeywordsLevel("city");
				query.setShowBoundary(true);
				search.setQuery(query);
				search.setOnDistrictSearchListener(this);
				search.searchDistrictAsyn();
			}
		}
		// While firstRun is set, asks the server for the point nearest the last fix and clears
		// firstRun only when that succeeds, so a failure lets the next drawMap try again. This
		// reads the field location, which must already hold a successful fix.
		if(firstRun) {
			Logger.i("second","网络请求发送");
			Gps gps = PositionUtil.gcj_To_Gps84(location.getLatitude(), location.getLongitude());
			HttpParams params = new HttpParams();
			params.putHeaders("Cookie", App.getCookie());
			params.put("lng", String.valueOf(gps.getWgLon()));
			params.put("lat", String.valueOf(gps.getWgLat()));
			if (App.getLanguage() == ThemeUtil.Language.Chinese) {
				params.putHeaders("Accept-Language", "zh-CN,cn");
			} else if (App.getLanguage() == ThemeUtil.Language.English) {
				params.putHeaders("Accept-Language", "en-US,us");
			}
			App.http().post("https://www.rental.example/appV2/pointByPos.html", params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					toast(mContext.getString(R.string.code_main_get_exception));
				}

				@Override
				public void onSuccess(Map<String, String> headers, byte[] t) {
					super.onSuccess(headers, t);
					if (t.length != 0) {
						PointResp r = (PointResp) Helper.getEntity(t, PointResp.class);
						if (r != null && r.getCode() == 0) {
							PointBean pointBean = r.getData().getPoint();
							showSearchResult(pointBean);
							firstRun = false;
						}
					}
				}
			});
		}
	}

}
