package com.evbevik.app.global;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evbevik.app.R;
import com.evbevik.app.apis.WooshAPI;

import java.util.ArrayList;

/**
 * Application object shared by every activity: the values handed from one
 * screen to the next, the activity stack and the check that closes the app
 * when it is sent to the background.
 */
public class MyApplication extends Application {

	public static boolean OnPause;
	public static boolean OnResume;
	public static ArrayList<Activity> activityStack = new ArrayList<Activity>();
	public static double latitute;
	public static double longitude;

	// Time an activity of the app has to resume after another one paused
	private static final long CLOSE_DELAY = 1000;

	private String CategoryId;
	private String CountyId;
	private boolean IsComeFromHome;
	private boolean AnimationRequired;
	private Activity SetVendorActivityRef;
	private Bitmap CurrentVoucher;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
		WooshAPI.getInstance().setServerUrl(getString(R.string.woosh_server_url));
	}

	/**
	 * Called from every onPause: when no activity of the app has resumed
	 * shortly after the pause, the app went to the background and every
	 * activity on the stack is finished.
	 */
	public static void ShouldAppClose() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (OnPause && !OnResume) {
					System.out.println("App sent to background, closing");
					for (Activity activity : activityStack) {
						activity.finish();
					}
					activityStack.clear();
				}
			}
		}, CLOSE_DELAY);
	}

	public double getLatitute() {
		return latitute;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	public String getCountyId() {
		return CountyId;
	}

	public void setCountyId(String countyId) {
		CountyId = countyId;
	}

	public boolean isIsComeFromHome() {
		return IsComeFromHome;
	}

	public void setIsComeFromHome(boolean isComeFromHome) {
		IsComeFromHome = isComeFromHome;
	}

	public boolean isAnimationRequired() {
		return AnimationRequired;
	}

	public void setAnimationRequired(boolean animationRequired) {
		AnimationRequired = animationRequired;
	}

	public Activity getSetVendorActivityRef() {
		return SetVendorActivityRef;
	}

	public void setSetVendorActivityRef(Activity setVendorActivityRef) {
		SetVendorActivityRef = setVendorActivityRef;
	}

	public Bitmap getCurrentVoucher() {
		return CurrentVoucher;
	}

	public void setCurrentVoucher(Bitmap currentVoucher) {
		CurrentVoucher = currentVoucher;
	}
}
