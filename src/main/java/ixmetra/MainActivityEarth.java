/*
 * Hosts a four-page ViewPager2 (map, web pages, and two video lists) and sets up locale-wrapped
 * contexts and the string translation table when it is created. It also asks for fine-location
 * permission, starts location updates through the shared LocationPresenter, and checks for in-app
 * updates on create and resume. Most listener methods pass dialog callbacks on to the map fragment
 * ft1, to static WorldWindowFragment state, or to the trek and POI database interfaces held by
 * MyApplicationEarth. Much of the state is static and shared across instances, including
 * presenter, viewPager2, webFragment2 and the LocationManager copied into MyApplicationEarth.lm.
 * Callbacks that touch ft1 or its trackerOverlay without a null check rely on the adapter having
 * already built the map page.
 */
package ixmetra;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixmetra.data.DataTransferObject;
import com.ixmetra.data.Settings;
import com.ixmetra.data.TrekImpl;
import com.ixmetra.data.WebEntry;

import app.dialog.AboutDialog;
import app.dialog.DrawLinesFragment;
import app.dialog.ExitWarningFragment;
import app.dialog.GpsWarningFragment;
import app.dialog.InfoDialog2;
import app.dialog.NoticeFragment;
import app.dialog.PoiDialog;
import app.dialog.TopicsFragment;
import app.dialog.ViewModeDialogFragment;

import earth.view.ViewsDialogFragment;
import earth.view.WorldWindowFragment;

import geom.Position2;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import app.gpx.LabelStyle;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import app.adventure.LanguageItem;

import localization.LocaleContextHelper;

import app.airquality.LocationTracker;

import ixmetra.dialogs.FindLocationDialog;
import ixmetra.dialogs.GeneralSettingsFragment;
import ixmetra.dialogs.HelpDialog;
import ixmetra.dialogs.MapHazardDialog;
import ixmetra.dialogs.ThreatDistanceFragment;

import output.OutputState;

import model.Place;

import app.preferences.AppPreferences;
import app.preferences.LocationSettings;
import app.preferences.NavigationState;

import presenter.LocationPresenter;

import ixmetra.R;

import tracks.ClampedLineBuilder;

import util.KeyboardUtil;

import app.video.EarthquakeVideoFragment;
import app.video.WebPageFragment;
import app.video.WildfireVideoFragment;

public class MainActivityEarth extends AppCompatActivity implements
		ViewModeDialogFragment.ViewModeListener, WildfireVideoFragment.ItemClickedListener,
		HelpDialog.HelpUpdateListener, DrawLinesFragment.DrawingListener, EarthquakeVideoFragment.ItemClickedListener, WebPageFragment.WebPageListener,
		MapHazardDialog.MapNavigator, ThreatDistanceFragment.GoToMapPositionListener, ThreatDistanceFragment.ThreatDialogCallback, PoiDialog.Listener, FindLocationDialog.FindLocationListener, GeneralSettingsFragment.GeneralSettingsListener, WorldWindowFragment.ViewLanguageListener {
	/**
	 * Preferences file that onCreate reads the chosen language code from, under the key
	 * "Settings-general_isoLang".
	 */
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	private static final int RC_APP_UPDATE = 11;
	/**
	 * Map page fragment, created lazily by SectionsPagerAdapter for position 0 and then reused by
	 * the drawing, alert and language callbacks.
	 */
	public WorldWindowFragment ft1;
	private String initialLocale;
	/**
	 * Passed to each GpsWarningFragment that isLocationEnabled builds, through setData.
	 */
	public static DataTransferObject gpsDTO = new DataTransferObject();
	/**
	 * The SensorManager instance
	 */
	private SensorManager mSensorManager;

	/**
	 * Page titles filled by createCardAdapter in page order, so index i is the title of pager
	 * position i.
	 */
	ArrayList<String> arrayList;
	/**
	 * Player fragment for page 2; onPageSelected turns its player on only while that page is
	 * selected.
	 */
	EarthquakeVideoFragment videoFragment;
	/**
	 * Player fragment for page 3, toggled the same way when page 3 is selected.
	 */
	WildfireVideoFragment trainingVideoFragment;

	static WindowManager.LayoutParams ft1attrs;
	/**
	 * Views dialog most recently opened from the overflow menu item, replaced on each open.
	 */
	public static ViewsDialogFragment ft4;
	/**
	 * Copied into WorldWindowFragment.mapMode when the map fragment is first created.
	 */
	public static int menuType = 0;
	/**
	 * Static, so it outlives this activity instance; onCreate builds a new one only when it is
	 * still null.
	 */
	public static LocationPresenter presenter;
	/**
	 * Passed to WorldWindowFragment.newInstance when the map page is first built.
	 */
	protected static String[] fileNames;
	/**
	 * Passed to WebPageFragment.newInstance when the web page is first built.
	 */
	protected static List<WebEntry> WEB_PAGE_LIST;
	Vector<String> trailFiles = new Vector<String>(1, 1);
	/**
	 * Video id shared by both video pages; it is set from the first VIDEO_LIST entry when page 2
	 * is built.
	 */
	public static String videoID;
	/**
	 * Static web page fragment, built once and returned for position 1 from then on.
	 */
	static WebPageFragment webFragment2;
	/**
	 * Cached delegate, built on the first getDelegate call and reused afterwards.
	 */
	private AppCompatDelegate appCompatDelegate;
	/**
	 * Taken when the activity object is constructed; the dialog helpers use it to find existing
	 * dialogs by tag.
	 */
	public FragmentManager fm = getSupportFragmentManager();
	/**
	 * Static pager, assigned in onCreate; onOptionsItemSelected checks it for null before use.
	 */
	public static ViewPager2 viewPager2;

	/**
	 * Wraps the base context before the superclass stores it, so resources read from then on come
	 * through LocaleContextHelper.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		Context context = LocaleContextHelper.wrap(newBase);
		super.attachBaseContext(context);
	}

	/**
	 * Wraps the default delegate so that each context the ViewPump delegate receives is passed
	 * through LocaleContextHelper again, keeping inflated views on the same locale as the
	 * activity.
	 */
	@Override
	public AppCompatDelegate getDelegate() {
		if(appCompatDelegate == null){
			appCompatDelegate = new ViewPumpAppCompatDelegate(super.getDelegate(), this,  context -> {
				Context baseContext = LocaleContextHelper.wrap(context);
				return baseContext;
			});
		}
		return appCompatDelegate;
	}

	/**
	 * Re-wraps the base context on every call, so each resource lookup follows whatever locale
	 * LocaleContextHelper gives at that moment.
	 */
	@Override
	public Resources getResources() {
		return LocaleContextHelper.wrap(getBaseContext()).getResources();
	}

	/**
	 * The titles list only feeds getPageTitle; createFragment chooses fragments by position, so
	 * the title order has to match positions 0 to 3.
	 */
	private SectionsPagerAdapter createCardAdapter() {
		arrayList = new ArrayList<>();
		arrayList.add("Map");
		arrayList.add("Html");
		arrayList.add("Videos");
		arrayList.add("Training Videos");
		// Create the adapter that will return a fragment for each of the four
		// primary sections of the app.
		SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, arrayList);
		return sectionsPagerAdapter;
	}

	public LocationManager lm = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Permission request codes; onRequestPermissionsResult matches them by literal value (10, 11
	 * and 200), plus 21 for the screenshot request.
	 */
	final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 11;
	final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 10;
	final int GPS_AND_STORAGE = 200;
	/**
	 * Each case looks only at the first result; an empty grantResults array, as with a cancelled
	 * request, counts as denied and shows a toast. Cases 10 and 200 check the permission again
	 * before starting location updates, and both do nothing more when presenter is null.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 10: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if ((androidx.core.content.ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
						if (presenter != null) {
							// Refreshes the lm field so later code in this activity uses the
							// manager that updates were started on.
							lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
							presenter.startLocationUpdates(getApplicationContext(), lm);
						}
					}
				} else {
					Toast.makeText(this, R.string.location_permission_denied, Toast.LENGTH_LONG).show();
				}
				return;
			}
			case 11: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// granted
				} else {
					Toast.makeText(this, R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
				}
				return;
			}
			case 200: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						if (presenter != null) {
							lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
							// Unlike case 10, this case passes the activity rather than the
							// application context to the presenter.
							presenter.startLocationUpdates(this, lm);
						}
					}
				} else {
					// not granted
					Toast.makeText(this, R.string.gps_permission_denied, Toast.LENGTH_LONG).show();
				}
				return;
			}
			case 21: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Sets screenshotSave before forcing a redraw and sharing, so the flag is
					// already raised when that redraw runs.
					if(ft1 != null && WorldWindowFragment.wwd != null){
						WorldWindowGLSurfaceView.screenshotSave = true;
						WorldWindowFragment.wwd.redraw();
						ft1.shareScreenshot();
					}
				} else {
					Toast.makeText(this, "Denied permission to send screenshot since can not save it", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Runs asynchronously: only a success listener is added, so when getAppUpdateInfo fails
	 * nothing happens. An immediate update flow starts only when the two conditions in the
	 * existing comment both hold.
	 */
	void checkInstall(){
		final int MY_REQUEST_CODE = 999;
		com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
		// Checks that the platform will allow the specified type of update.
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
			// 2: an update is available, type 1: immediate update
			if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
				// Request the update.
				try {
					// Request code 999 is what the update flow reports back to onActivityResult.
					appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, MY_REQUEST_CODE);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The order of steps matters: the translation table is loaded before anything reads strings,
	 * isLocationEnabled sets LocationSettings.alertsEnabled before it is tested below, and the
	 * window feature is requested before setContentView, as the platform requires.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		// When nothing is stored the code falls back to "en", which loads the built-in strings;
		// any other code loads strings.xml from the assets as a translation table with English as
		// the source.
		String restoredText = prefs.getString("Settings-general_isoLang", "en");
		MyApplicationEarth.isoCode = restoredText;
		if(restoredText.equals("en")) {
			MyApplicationEarth.internationalization.loadDefaultStrings();
		} else {
			LanguageItem item = new LanguageItem(restoredText);
			MyApplicationEarth.internationalization.setSourceLanguage("en");
			MyApplicationEarth.internationalization.setTargetLanguage(item.getCode());

			// Read through the class loader as a resource path, not through the AssetManager.
			InputStream instream = getClass().getResourceAsStream("/assets/strings.xml");
			MyApplicationEarth.internationalization.load(instream);
		}
		// Does not block; any update flow starts later from the success listener.
		checkInstall();

		// The return value is ignored here; the call matters for its side effect on
		// LocationSettings.alertsEnabled and for the GPS warning dialog it may show.
		isLocationEnabled();

		// Load showAlert preference after onCreate, from last time.
		AppPreferences.loadGpsWarning();

		// Get the amount of memory this app has been allocated
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// The memory class is in megabytes; multiplying by 1,000,000 gives a decimal byte budget,
		// so a class of 256 sets MemoryLimit.bytes to 256,000,000.
		int memoryClass = activityManager.getMemoryClass();
		gov.nasa.worldwind.util.MemoryLimit.bytes = memoryClass * 1000000;
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();

		if(presenter == null){
			presenter = new LocationPresenter();
		}

		// When permission is missing the request is asynchronous, and location updates start later
		// in onRequestPermissionsResult under code 200. In that case lm stays null here.
		if (androidx.core.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					GPS_AND_STORAGE);

		} else {
			System.out.println("MainActivityEarth.onCreate() no external storage gps granted already");
			if (presenter != null) {
				lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				presenter.startLocationUpdates(this, lm);
			}
		}
		// Copies lm as it is at this point, so it is null whenever permission was just requested
		// above.
		MyApplicationEarth.lm = lm;

		// Registration needs all four conditions: a LocationManager, a provider named by
		// gpsController, granted fine-location permission, and the enableLocationUpdates flag,
		// since requesting updates without the permission throws SecurityException.
		if(LocationSettings.alertsEnabled) {
			int hasAccessFineLocationPermission = androidx.core.content.ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION);
			// location updates need the permission, else a SecurityException is thrown
			if((lm != null) && (MyApplicationEarth.gpsController.describeProvider(lm) != null)
					&& (hasAccessFineLocationPermission == PackageManager.PERMISSION_GRANTED)
					&& MyApplicationEarth.enableLocationUpdates){
				lm.registerGnssStatusCallback(LocationTracker.callback);
				lm.requestLocationUpdates(MyApplicationEarth.gpsController.describeProvider(lm),
						MyApplicationEarth.gpsController.getMaxAge(), MyApplicationEarth.gpsController.getFastInterval(),
						MyApplicationEarth.gpsController.getLocationSource(), Looper.getMainLooper());
			}
			if(ft1 != null){
				startGPSMonitor();
			}
		}

		// requestFeature has to come before setContentView, so this runs before the layout is
		// inflated.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_launcher);
		getSupportActionBar().setDisplayUseLogoEnabled(true);

		setContentView(R.layout.activity_main_force);

		viewPager2 = findViewById(R.id.view_pager);
		// Swiping is disabled, so pages change only through code. A limit of 4 keeps all four
		// pages alive when switching between them.
		viewPager2.setUserInputEnabled(false);
		viewPager2.setOffscreenPageLimit(4);
		viewPager2.setAdapter(createCardAdapter());
		// Each page sets its own system UI flags and action bar visibility. Only the map page
		// shows the action bar, and only the selected video page shows its player; page 1 uses a
		// different visibility value from the other three pages.
		viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				if(position == 0){
					if (getWindow() != null) {
						getWindow().getDecorView().setSystemUiVisibility(4102);
						getWindow().setFlags(1024, 1024);
					}
					getSupportActionBar().show();
					if(videoFragment != null){
						videoFragment.setPlayerShown(false);
					}
					if(trainingVideoFragment != null) {
						trainingVideoFragment.setPlayerShown(false);
					}
				}
				if(position == 1){
					if (getWindow() != null) {
						getWindow().getDecorView().setSystemUiVisibility(2054);
						getWindow().setFlags(1024, 1024);
					}
					getSupportActionBar().hide();
					if(videoFragment != null){
						videoFragment.setPlayerShown(false);
					}
					if(trainingVideoFragment != null) {
						trainingVideoFragment.setPlayerShown(false);
					}
				}
				if(position == 2){
					if (getWindow() != null) {
						getWindow().getDecorView().setSystemUiVisibility(4102);
						getWindow().setFlags(1024, 1024);
					}
					getSupportActionBar().hide();
					if(videoFragment != null){
						videoFragment.setPlayerShown(true);
					}
					if(trainingVideoFragment != null) {
						trainingVideoFragment.setPlayerShown(false);
					}
				}
				if(position == 3){
					if (getWindow() != null) {
						getWindow().getDecorView().setSystemUiVisibility(4102);
						getWindow().setFlags(1024, 1024);
					}
					getSupportActionBar().hide();
					if(videoFragment != null){
						videoFragment.setPlayerShown(false);
					}
					if(trainingVideoFragment != null) {
						trainingVideoFragment.setPlayerShown(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Gives the action bar a fully opaque black background.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
	}

	/**
	 * Reapplies the full-screen window flags on every resume, then resumes an update flow this app
	 * had already started, using the same request code as checkInstall.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getWindow().getDecorView().setSystemUiVisibility(4102);
		getWindow().setFlags(1024, 1024);


		final int MY_REQUEST_CODE = 999;
		com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
			// 3: an update started by the app is in progress
			if (appUpdateInfo.updateAvailability() == 3) {
				// If an in-app update is already running, resume the update.
				try {
					appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, MY_REQUEST_CODE);
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Copies each warning dialog's "show again" choice into AppPreferences only if that dialog was
	 * shown, and does so before savePreferences so the saved values include the choice. The trek
	 * database helper is closed last.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(WorldWindowFragment.systemAlertDialog != null) {
			if(WorldWindowFragment.systemAlertShown) {
				AppPreferences.showSystemWarning = WorldWindowFragment.systemAlertDialog.data.isBool1();
			}
		}
		if(gpsAlertDialog != null){
			if(gpsAlertDialogViewed){
				AppPreferences.showGpsWarning = gpsAlertDialog.data.isBool1();
			}
		}
		MyApplicationEarth.savePreferences();
		MyApplicationEarth.treksDbInterface.helper.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Regaining focus reapplies the same full-screen flags that onResume sets.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		getWindow().getDecorView().setSystemUiVisibility(4102);
		getWindow().setFlags(1024, 1024);
	}

	/**
	 * When useWaypoint is true, the waypoint anchor's latitude and longitude in degrees replace
	 * the passed coordinates; altitude always comes from the argument.
	 */
	@Override
	public void GoToMapPosition(LabelStyle waypoint, double altitude, double latitude, double longitude, boolean useWaypoint) {
		if(useWaypoint){
			WorldWindowFragment.moveTo(waypoint.anchor.latitude.degrees, waypoint.anchor.longitude.degrees, altitude);
		} else {
			WorldWindowFragment.moveTo(latitude, longitude, altitude);
		}
	}

	/**
	 * Reuses the dialog tagged "ViewsFragment" if the fragment manager still holds one, otherwise
	 * builds a new one.
	 */
	@Override
	public void OnItemClicked() {
		ViewsDialogFragment dialog = (ViewsDialogFragment) fm.findFragmentByTag("ViewsFragment");

		if(dialog == null){
			dialog = new ViewsDialogFragment();
		}
		dialog.show(fm, "ViewsFragment");
	}

	@Override
	public void OnItem2Clicked() {
		ViewsDialogFragment dialog = (ViewsDialogFragment) fm.findFragmentByTag("ViewsFragment");

		if(dialog == null){
			dialog = new ViewsDialogFragment();
		}
		dialog.show(fm, "ViewsFragment");
	}
	/**
	 * Unlike OnItemClicked, removes any existing dialog and shows a fresh one within the same
	 * transaction.
	 */
	@Override
	public void OnTrainingItemClicked() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ViewsDialogFragment dialog = (ViewsDialogFragment) fm.findFragmentByTag("ViewsFragment");
		if(dialog != null){
			ft.remove(dialog);
		}
		// Create and show the dialog.
		dialog = new ViewsDialogFragment();
		dialog.show(ft, "ViewsFragment");
	}

	/**
	 * Looks up this app's own package; if the lookup fails, the label falls back to "Unknown".
	 */
	public String getAppLabel(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(ctx.getApplicationInfo().packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
		}
		return (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");
	}

	/**
	 * Removes any previous about dialog in the same transaction that shows the new one, so only
	 * one stays attached.
	 */
	public void showAboutDialog() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		AboutDialog aboutDialog = (AboutDialog) supportFragmentManager.findFragmentByTag("aboutDialog");
		if(aboutDialog != null){
			ft.remove(aboutDialog);
		}
		aboutDialog = AboutDialog.newInstance(getAppLabel(getApplicationContext()), "11.41.4");
		aboutDialog.show(ft, "aboutDialog");
	}

	/**
	 * Reuses an existing dialog found by tag, otherwise builds a new one; the next three helpers
	 * follow the same pattern with their own tags.
	 */
	public void showPrivacyPolicyDialog() {
		InfoDialog2 disclaimerDialog = (InfoDialog2) fm.findFragmentByTag("privacyPolicyDialog");
		if(disclaimerDialog == null){
			disclaimerDialog = InfoDialog2.newInstance();
		}
		disclaimerDialog.show(fm, "privacyPolicyDialog");
	}
	public void showDisclaimerDialog() {
		ExitWarningFragment disclaimerDialog = (ExitWarningFragment) fm.findFragmentByTag("disclaimerDialog");
		if(disclaimerDialog == null){
			disclaimerDialog = ExitWarningFragment.newInstance();
		}
		disclaimerDialog.show(fm, "disclaimerDialog");
	}
	public void showFAQDialog() {
		NoticeFragment disclaimerDialog = (NoticeFragment) fm.findFragmentByTag("FAQDialog");
		if(disclaimerDialog == null){
			disclaimerDialog = NoticeFragment.newInstance();
		}
		disclaimerDialog.show(fm, "FAQDialog");
	}

	public void showHelpDialog() {
		TopicsFragment helpDialog = (TopicsFragment) fm.findFragmentByTag("helpDialog");
		if(helpDialog == null){
			helpDialog = TopicsFragment.newInstance();
		}
		helpDialog.show(fm, "helpDialog");
	}
	/**
	 * Replaces any existing quick view dialog with a new instance within one transaction.
	 */
	public void showQuickViewSetDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		ViewModeDialogFragment quickViewSetDialog = (ViewModeDialogFragment) fm.findFragmentByTag("quickViewSetFragment");
		if(quickViewSetDialog != null){
			ft.remove(quickViewSetDialog);
		}
		quickViewSetDialog = ViewModeDialogFragment.newInstance(getAppLabel(getApplicationContext()), "11.41.4");
		quickViewSetDialog.show(ft, "quickViewSetFragment");
	}

	/**
	 * Sends the default display's size in pixels along with the camera parameters, so the request
	 * matches the current screen.
	 */
	public void sendAIRequest(int mode, double lat, double lon, double alti, double heading){
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		int screenWidth = outSize.x;
		int screenHeight = outSize.y;

		MyApplicationEarth.ixmetraAICloudInterface.sendRequest(mode, screenWidth, screenHeight, lat, lon, alti, heading);
	}

	/**
	 * Returns whatever the cloud interface currently holds, without waiting for sendAIRequest to
	 * finish.
	 */
	public String[] getAIResponse(){
		return MyApplicationEarth.ixmetraAICloudInterface.getResponse();
	}

	/**
	 * Requires ft1 to be set; createFragment calls this only after assigning it.
	 */
	@Override
	public void updateViewLanguage(){
		KeyboardUtil.hideKeyboard(getWindow().getDecorView().findViewById(android.R.id.content));
		ft1.updateCategoryNames();
		Toast.makeText(this, getString(R.string.language_updated), Toast.LENGTH_LONG).show();
	}

	/**
	 * Same as updateViewLanguage but without the toast.
	 */
	public void updateViewLanguage2(){
		KeyboardUtil.hideKeyboard(getWindow().getDecorView().findViewById(android.R.id.content));
		ft1.updateCategoryNames();
	}

	/**
	 * Keeps each page's fragment in a field and returns that same instance on later calls, so the
	 * pager never holds two copies of a page. A position outside 0 to 3 returns null, but
	 * getItemCount keeps positions within that range.
	 */
	public class SectionsPagerAdapter extends FragmentStateAdapter {
		ArrayList arr;

		public SectionsPagerAdapter(FragmentActivity fa, ArrayList arr) {
			super(fa);
			this.arr = arr;
		}

		@Override
		public Fragment createFragment(int position) {
			Fragment fragment = null;

			if(position == 0){
				if(MainActivityEarth.this.ft1 == null){
					MainActivityEarth.this.ft1 = WorldWindowFragment.newInstance(fileNames);
					WorldWindowFragment.mapMode = menuType;
					// ft1 is assigned just above, so updateViewLanguage can use it; as a result
					// updateCategoryNames runs twice on startup.
					if(MyApplicationEarth.updateViewStartup) {
						MainActivityEarth.this.updateViewLanguage();
						MainActivityEarth.this.ft1.updateCategoryNames();
					}
				}
				fragment = MainActivityEarth.this.ft1;
			} else if(position == 1){
				if(webFragment2 == null) {
					webFragment2 = WebPageFragment.newInstance(WEB_PAGE_LIST, AppPreferences.settings);
				}
				fragment = webFragment2;
			} else if(position == 2){
				if(MainActivityEarth.this.videoFragment == null){
					// The first video in the list becomes the default. When VIDEO_LIST is null,
					// videoID keeps its previous value, and page 3 reuses whatever page 2 left in
					// it.
					if(MyApplicationEarth.VIDEO_LIST != null){
						videoID = MyApplicationEarth.VIDEO_LIST.get(0).videoId;
					}
					AppPreferences.settings.setVideoDeveloperKey(MyApplicationEarth.DEVELOPER_KEY);
					MainActivityEarth.this.videoFragment = EarthquakeVideoFragment.newInstance(MyApplicationEarth.VIDEO_LIST, AppPreferences.settings.getVideoDeveloperKey(), videoID);
				}
				fragment = MainActivityEarth.this.videoFragment;
			} else if(position == 3){
				if(MainActivityEarth.this.trainingVideoFragment == null){
					MainActivityEarth.this.trainingVideoFragment = WildfireVideoFragment.newInstance(MyApplicationEarth.VIDEO_LIST, MyApplicationEarth.DEVELOPER_KEY, videoID);
				}
				fragment = MainActivityEarth.this.trainingVideoFragment;
			}

			return fragment;
		}

		@Override
		public int getItemCount() {
			return 4;
		}

		/**
		 * Indexes the titles list directly; a position of 4 or more throws
		 * IndexOutOfBoundsException.
		 */
		public String getPageTitle(int position) {
			return (String)arr.get(position);
		}

	}

	/**
	 * Replaces the hazard summary list and sets which entry is selected; this requires
	 * mapHazardDialog and its summaryFragment to exist. The three methods below do the same.
	 */
	public void updateFireWaypoints(int number, ArrayList<LabelStyle> PLACES_LIST) {
		WorldWindowFragment.mapHazardDialog.summaryFragment.updateList(PLACES_LIST);
		WorldWindowFragment.mapHazardDialog.summaryFragment.selectedPosition = number;
	}

	public void updateEarthquakeWaypoints(int number, ArrayList<LabelStyle> PLACES_LIST) {
		WorldWindowFragment.mapHazardDialog.summaryFragment.updateList(PLACES_LIST);
		WorldWindowFragment.mapHazardDialog.summaryFragment.selectedPosition = number;
	}

	public void updateAQIWaypoints(int number, ArrayList<LabelStyle> PLACES_LIST) {
		WorldWindowFragment.mapHazardDialog.summaryFragment.updateList(PLACES_LIST);
		WorldWindowFragment.mapHazardDialog.summaryFragment.selectedPosition = number;
	}

	public void updateVirusWaypoints(int number, ArrayList<LabelStyle> PLACES_LIST) {
		WorldWindowFragment.mapHazardDialog.summaryFragment.updateList(PLACES_LIST);
		WorldWindowFragment.mapHazardDialog.summaryFragment.selectedPosition = number;
	}

	/**
	 * Does nothing until the map fragment exists and a list is given; the four layer flags are
	 * passed on unchanged.
	 */
	public void addAIRectangles(ArrayList<Object> ai, double zoneRadiusMiles, boolean layer7, boolean layer8, boolean layer9, boolean layer10){
		if((ft1 != null) && (ai != null)){
			ft1.notifyAlerts(ai, zoneRadiusMiles, layer7, layer8, layer9, layer10);
		}
	}

	// AI, Real and non-real
	public void pauseDrawingToggle() {
		// Flips recording on or off; requires the map fragment and its tracker overlay to exist.
		ClampedLineBuilder trackerOverlay = ft1.trackerOverlay;
		trackerOverlay.active = !trackerOverlay.active;
	}

	/**
	 * Acts only when priority is 1 and alerts are enabled. The GNSS status callback is registered
	 * only with fine-location permission, and updates go through MyApplicationEarth.lm, so that
	 * field has to be non-null.
	 */
	public void startGPSMonitor(){
		final int priority = LocationSettings.getPriority();
		if( (priority == 1) && LocationSettings.alertsEnabled) {
			MyApplicationEarth.enableLocationUpdates = true;
			if (androidx.core.content.ContextCompat.checkSelfPermission(MyApplicationEarth.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				MyApplicationEarth.lm.registerGnssStatusCallback(LocationTracker.callback);
			}
			MyApplicationEarth.lm.requestLocationUpdates(MyApplicationEarth.gpsController.describeProvider(MyApplicationEarth.lm), MyApplicationEarth.gpsController.getMaxAge(), MyApplicationEarth.gpsController.getFastInterval(), MyApplicationEarth.gpsController.getLocationSource(), Looper.getMainLooper());
		}
	}

	/**
	 * Loads the stored track positions for the trek with the given id.
	 */
	@Override
	public ArrayList<Position2> onDrawingTrekGetTrackpoints(long id) {
		return MyApplicationEarth.treksDbInterface.getTrackPositions(id);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Reapplies the full-screen flags, then replaces any dialog tagged "ViewsDialog" with a
		// new one held in ft4. This tag is separate from the "ViewsFragment" tag used by the
		// item-click callbacks.
		if(item.getItemId() == R.id.action_overflow){
			if(viewPager2 != null) {
				getWindow().getDecorView().setSystemUiVisibility(4102);
				getWindow().setFlags(1024, 1024);
				if(viewPager2 != null) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

					ViewsDialogFragment dialog = (ViewsDialogFragment) fm.findFragmentByTag("ViewsDialog");
					if (dialog != null) {
						ft.remove(dialog);
					}
					// Create and show the dialog.
					ft4 = new ViewsDialogFragment();
					ft4.show(ft, "ViewsDialog");
				}
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Ignored until the map fragment exists.
	 */
	@Override
	public void setView(int type) {
		if(ft1 != null){
			ft1.setThreatMode(type);
		}
	}

	/**
	 * Sets a static flag on the tracker layer, so it applies whichever map fragment instance is
	 * showing.
	 */
	@Override
	public void showDrawingCrosshair(boolean show){
		WorldWindowFragment.trackerLayer.showCrosshair = show;
	}

	@Override
	public void showDrawingLine(boolean show){
		// Requires ft1 and its trackerOverlay to exist, because there is no null check here.
		ft1.trackerOverlay.setClampToGround(show);
	}

	@Override
	public void clearDrawing(){
		if((ft1 != null) && (ft1.trackerOverlay != null)) {
			ft1.trackerOverlay.clearPositions();
		}
	}

	/**
	 * Clears the drawing, enables the tracker layer and starts recording, but only when the
	 * fragment, overlay and layer all exist.
	 */
	@Override
	public void clearDrawingAndArm(){
		if((ft1 != null) && (ft1.trackerOverlay != null)) {
			if(WorldWindowFragment.trackerLayer != null) {
				ft1.trackerOverlay.clearPositions();
				WorldWindowFragment.trackerLayer.setEnabled(true);
				ft1.trackerOverlay.active = true;
			}
		}
	}

	/**
	 * Stops recording before reading the positions, so the returned list is not added to
	 * afterwards; returns null when the map is missing.
	 */
	@Override
	public ArrayList<Position2> disableDrawGetPositions(){
		if((ft1 != null) && (ft1.trackerOverlay != null)) {
			ft1.trackerOverlay.active = false;
			return ft1.trackerOverlay.getPositions();
		}
		return null;
	}

	@Override
	public void onDrawingAddPositions(ArrayList positions){
		ft1.trackerOverlay.clearPositions();
		for(int i = 0; i < positions.size(); i++){
			ft1.trackerOverlay.addPosition((Position2) positions.get(i));
		}
		if(!WorldWindowFragment.trackerLayer.isEnabled()){
			WorldWindowFragment.trackerLayer.setEnabled(true);
		}
	}

	@Override
	public void onDrawingTrekAdd(TrekImpl trek) {
		MyApplicationEarth.treksDbInterface.saveTrek(trek);
	}

	@Override
	public void onDrawingTrekDelete(TrekImpl tripTrek) {
		MyApplicationEarth.treksDbInterface.deleteTrek(tripTrek);
	}

	@Override
	public void onDrawingPoiAdd(Place place){
		MyApplicationEarth.poisDbInterface.savePoi(place);
	}

	@Override
	public void onDrawingPoiUpdate(Place place){
		// The POI is matched by its numeric id, passed as a string, and every editable field is
		// written back.
		MyApplicationEarth.poisDbInterface.updatePoi(Long.toString(place.getId()), place.getName(), place.getLatitude(), place.getLongitude(), place.getDescription());
	}

	@Override
	public void onDrawingPoiDelete(Place place){
		MyApplicationEarth.poisDbInterface.deletePoi(place);
	}

	/**
	 * Ignored unless both the map fragment and the POI dialog exist.
	 */
	@Override
	public void setSettingsFireEarthquakeLocation(){
		if((ft1 != null) && (WorldWindowFragment.poiDialog != null)){
			WorldWindowFragment.poiDialog.fillLocationFields();
		}
	}

	/**
	 * Only ever shows the playback panel, never hides it. It shows when playback is active, still
	 * playing, or not yet finished.
	 */
	@Override
	public void showPlayerBar(){
		if(ft1 != null) {
			if (NavigationState.isPlaybackActive() || WorldWindowFragment.navigationState.playing || !WorldWindowFragment.navigationState.finished) {
				WorldWindowFragment.playbackPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public Hashtable<String, TrekImpl> getTrekList(){
		return MyApplicationEarth.treksDbInterface.getAllTreks();
	}

	@Override
	public Hashtable<String, Place> getPoiList() {
		return MyApplicationEarth.poisDbInterface.getAllPois();
	}

	@Override
	public void addToFindLocationsLayer(){
		if(ft1 != null) {
			WorldWindowFragment.showFindLocationResults(MyApplicationEarth.poiFindLocationList);
		}
	}

	/**
	 * Saves only the search results the user selected; the list itself is left unchanged.
	 */
	@Override
	public void addToDatabase(){
		for(int i = 0; i < MyApplicationEarth.poiFindLocationList.size(); i++){
			if(MyApplicationEarth.poiFindLocationList.get(i).isSelected()){
				MyApplicationEarth.poisDbInterface.savePoi(MyApplicationEarth.poiFindLocationList.get(i));
			}
		}
	}

	/**
	 * Also overwrites the lm field. Returns the best enabled provider that matches low power, fine
	 * accuracy and speed, or null when none is enabled.
	 */
	String getProviderName() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(true);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);

		String providerName = lm.getBestProvider(criteria, true);
		return providerName;
	}

	/**
	 * Help id 17 maps to the drawing topic and 4 to the routes topic; any other id passes 0 to
	 * showTopicDialog.
	 */
	@Override
	public void showHelpDisplay(int helpDialog) {
		// display the help dialog
		int topicId = 0;
		if(helpDialog == 17){
			topicId = R.string.drawing_help;
		}
		else if(helpDialog == 4){
			topicId = R.string.routes_help;
		}

		ft1.showTopicDialog(topicId);
	}

	/**
	 * Sets LocationSettings.alertsEnabled to the GPS provider state, and treats any exception as
	 * disabled. When GPS is off and the warning preference is on, it replaces any existing warning
	 * dialog and marks it viewed, so onPause reads its choice.
	 */
	public boolean isLocationEnabled() {
		boolean gps_enabled = false;

		// check if GPS service is currently turned ON or OFF
		LocationManager locationManager = (LocationManager)
				getSystemService(LOCATION_SERVICE);
		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			LocationSettings.alertsEnabled = gps_enabled;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			gps_enabled = false;
			LocationSettings.alertsEnabled = gps_enabled;
		}
		if(!gps_enabled) {
			AppPreferences.loadGpsWarning();
			if(AppPreferences.showGpsWarning){
				FragmentTransaction ft = fm.beginTransaction();
				GpsWarningFragment dialog = null;

				dialog = (GpsWarningFragment) fm.findFragmentByTag("gpsAlertDialog");
				if(dialog != null){
					ft.remove(dialog);
				}
				// Create and show the dialog.
				gpsAlertDialog = new GpsWarningFragment();
				gpsAlertDialog.setData(gpsDTO);
				gpsAlertDialogViewed = true;
				gpsAlertDialog.show(ft, "gpsAlertDialog");
			}
		}
		return gps_enabled;
	}
	/**
	 * Last GPS warning dialog built; onPause reads its choice only when gpsAlertDialogViewed is
	 * true.
	 */
	GpsWarningFragment gpsAlertDialog;
	boolean gpsAlertDialogViewed = false;

	/**
	 * Returns the settings held by the application's persistence controller.
	 */
	public Settings getSettings() {
		System.out.println("debug MyActivityEarth.getSettings()");
		return MyApplicationEarth.settingsDataPersistenceController.getSettings();
	}

	/**
	 * Reads a static flag, so the result reflects whatever last set OutputState.done.
	 */
	public boolean isOutputDone() {
		return OutputState.done;
	}

	int REQUEST_APP_UPDATE = 999;
}
