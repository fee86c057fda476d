/*
 * Shows a swipeable pager of voucher images passed in through the launching intent, with a bar of
 * buttons that act on the voucher on the current page. Each scroll-state change reports the shown
 * voucher to the server in the background. Saving copies the voucher and its stores into the local
 * database, plays a sound and a flying-image animation, may schedule a reminder alarm, and reports
 * the save to the server. The web, map and share screens are opened with request code 600 and come
 * back through onActivityResult, while the info button opens the code screen after an exit
 * animation. The pager position is the shared index into voucherRecord, voucherUrls and
 * VoucherIdmap, which are all built in the same order in InitializeGUI.
 */
package com.evbevik.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.evbevik.app.NotificationService.ReminderService;
import com.evbevik.app.adapter.StoreInfo;
import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.fragment.TestFragmentAdapter;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.localdatabase.DatabaseManagement;
import com.evbevik.app.viewanimation.ActivitySwitcher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class ShowVoucherActivity extends FragmentActivity implements
		View.OnClickListener {
	private Button homeBtn, WebBtn, LocationBtn, InfoBtn, ShareBtn,
			NewVoucherBtn, SaveVoucherBtn, GovendorList;
	private ViewPager mPager;
	private TestFragmentAdapter mAdapter;
	/**
	 * Logo URLs indexed by pager position. Stays null when the intent carries no voucher list, and
	 * then no adapter is attached to the pager.
	 */
	private String[] voucherUrls;
	private ArrayList<VoucherInfo> voucherRecord;
	private VoucherInfo CurrentShowVoucherInfo;
	private Animation SaveVoucherAnimation;
	private MediaPlayer mp;
	private MyApplication myApp;
	private String VendorId;
	private ImageView flyingVoucher;
	private SharedPreferences app_preferences;
	private WooshAPI wooshApp;
	private String userId;
	private String SeeImages = "";
	private String deviceId;
	private int screenWidth, screenHeight;
	private Bitmap bitmapload;
	private boolean isviewset = false;
	/**
	 * Cleared at the start of each save task and set to true when the database insert returns a
	 * negative id.
	 */
	private boolean CheckVoucherSavedOrNot;
	private DatabaseManagement DbMgmt;
	private LocationManager locManager;
	private String WooshFile = "WooshTxtFile";
	private SharedPreferences.Editor editor_preferences;
	private String CheckAlert;
	private boolean CheckPageStatus;
	private String webLink;
	/**
	 * Both maps are keyed by pager position and filled in one loop from voucherRecord:
	 * currentViewId maps to the logo URL, VoucherIdmap to the voucher id.
	 */
	private HashMap<Integer, String> currentViewId = new HashMap<Integer, String>();
	private HashMap<Integer, String> VoucherIdmap = new HashMap<Integer, String>();
	@Override
	protected void onPause() {
		// Sets the shared static pause/resume flags before asking MyApplication whether to close.
		// onResume sets them back the other way.
		MyApplication.OnPause = true;
		MyApplication.OnResume = false;
		MyApplication.ShouldAppClose();
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		MyApplication.activityStack.add(this);
		
		// Retrive the user Id from shared preferance if not exist then set it to null
		app_preferences = getSharedPreferences(WooshFile,
				Context.MODE_PRIVATE);
		// A missing id is stored as the literal string "null". ShowCurrentVoucherAPI compares
		// against that string to skip the server report for unregistered users.
		userId = app_preferences.getString("UserId", "null");

		//Retrive the Alert information if its is was turn of or off
		CheckAlert = app_preferences.getString("AlertToggle", "null");
		/**
		 * Get the application object
		 */
		myApp = (MyApplication) getApplicationContext();
		
		/** Tracks whether the pager has already settled on the first page */
		CheckPageStatus = false;

		// Must come before InitializeGUI, which looks up every button and the pager in this
		// layout.
		setContentView(R.layout.homeactivity);
		InitializeGUI();
		
	}

	private void InitializeGUI() {
		// The device's ANDROID_ID is sent with every server report, alongside the user id.
		deviceId = android.provider.Settings.Secure.getString(
				this.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		//Animation to be play when the user press the saved image button
		SaveVoucherAnimation = AnimationUtils.loadAnimation(this,
				R.anim.iphoneanim);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("VoucherArrayList") != null) {
			// An unchecked cast of the deserialized extra. Index i in this list becomes page i of
			// the pager.
			voucherRecord = (ArrayList<VoucherInfo>) bundle.getSerializable("VoucherArrayList");
			VendorId = bundle.getString("VendorId");
			voucherUrls = new String[voucherRecord.size()];
			System.out.println("Inside get Bundle");
			for (int i = 0; i < voucherRecord.size(); i++) {
				voucherUrls[i] = voucherRecord.get(i).getVoucherLogo();
				System.out.println("jorin image URLS " + voucherUrls[i]);
				//Add value in the hashmap for save and new voucher Button
				currentViewId.put(i, voucherRecord.get(i).getVoucherLogo());
				VoucherIdmap.put(i,voucherRecord.get(i).getVoucherId());
			}
			
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		/** If the length of the voucher record is greater then 0 then open a form view pager */
		if (voucherUrls != null && voucherUrls.length > 0) {
			mAdapter = new TestFragmentAdapter(getSupportFragmentManager(),
					ShowVoucherActivity.this, voucherUrls);
			mPager.setAdapter(mAdapter);

			mPager.setScrollbarFadingEnabled(true);
			mPager.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			mPager.setScrollContainer(true);
		}
		NewVoucherBtn = (Button) findViewById(R.id.HomeNewVoucher);

		SaveVoucherBtn = (Button) findViewById(R.id.SaveVoucherImage);
		homeBtn = (Button) findViewById(R.id.HomeImage);
		WebBtn = (Button) findViewById(R.id.WebImage);
		LocationBtn = (Button) findViewById(R.id.LocationImage);
		ShareBtn = (Button) findViewById(R.id.ShareImage);
		InfoBtn = (Button) findViewById(R.id.InfouseImage);
		GovendorList = (Button) findViewById(R.id.BackGoVendorList);

		NewVoucherBtn.setOnClickListener(this);
		SaveVoucherBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		WebBtn.setOnClickListener(this);
		LocationBtn.setOnClickListener(this);
		ShareBtn.setOnClickListener(this);
		InfoBtn.setOnClickListener(this);
		GovendorList.setOnClickListener(this);

		/** Set the Size of the Button based on density */
		setGUIComponentSize();
		// Tracks page settling to close the screen on a second settle at page 0, and reports the
		// visible voucher on every state change.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/**
			 * If the user slides one voucher back and again tries to slide
			 * back. Finish the activity.
			 * 
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
				// Example: the user settles on page 0, so the flag becomes true. A later idle
				// state on page 0, with no idle state on another page in between, calls finish().
				// Settling on any other page clears the flag.
				if (state == ViewPager.SCROLL_STATE_IDLE && mPager.getCurrentItem() == 0) {
					if (CheckPageStatus) {
						System.out.println("Print Zero :" + state);
						finish();
						CheckPageStatus = false;
					}
					CheckPageStatus = true;

				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					CheckPageStatus = false;
				}
				System.out.println("Print the voucher Id :"+VoucherIdmap.get(mPager.getCurrentItem()));
				// Runs for every scroll-state change, not only idle, so one swipe can send several
				// reports for the same voucher id.
				new ShowCurrentVoucherAPI()
						.execute(userId.replaceAll("\n", ""),
								VoucherIdmap.get(mPager.getCurrentItem()),
								deviceId);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == NewVoucherBtn) {
			// Both save buttons are disabled until the save task's onPostExecute, or until the
			// cache check below fails, so a voucher cannot be saved twice concurrently.
			NewVoucherBtn.setClickable(false);
			SaveVoucherBtn.setClickable(false);
			String mContent = voucherUrls[mPager.getCurrentItem()];

			// The new-voucher button accepts the image only if a bitmap for its URL is in the
			// memory cache. The save button below also accepts the disk cache.
			if (!MemoryCacheUtil.findCachedBitmapsForImageUri(mContent,
					ImageLoader.getInstance().getMemoryCache()).isEmpty()) {
				// Get the current voucher position execute an asynctask
				// calling
				// class.
				new SaveVoucherInfoTask().execute(voucherRecord.get(mPager
						.getCurrentItem()));
			} else {
				NewVoucherBtn.setClickable(true);
				SaveVoucherBtn.setClickable(true);
			}
		}

		else if (v == SaveVoucherBtn) {

			NewVoucherBtn.setClickable(false);
			SaveVoucherBtn.setClickable(false);

			String mContent = voucherUrls[mPager.getCurrentItem()];
			// The voucher is saved only once its image has been downloaded, checking either the
			// disk cache or the memory cache.
			if (ImageLoader.getInstance().getDiscCache().get(mContent) != null
					|| ImageLoader.getInstance().getMemoryCache().get(mContent) != null) {
				// Get the current voucher position execute an asynctask
				// calling
				// class.
				new SaveVoucherInfoTask().execute(voucherRecord.get(mPager
						.getCurrentItem()));
			} else {

				NewVoucherBtn.setClickable(true);
				SaveVoucherBtn.setClickable(true);
			}

		} else if (v == homeBtn) {
			
			// Closes the vendor screen held by the application object before jumping back to
			// MainActivity, so that screen is not left in the back stack.
			if(myApp.getSetVendorActivityRef()!=null)
			{
				myApp.getSetVendorActivityRef().finish();
			}
			mAdapter.cleanCacheView();
			Intent goMain = new Intent(this,MainActivity.class);
			// CLEAR_TOP reuses an existing MainActivity and finishes everything above it.
			goMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goMain);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();

		} else if (v == WebBtn) {

			VoucherInfo voucherInfo = voucherRecord.get(mPager.getCurrentItem());

			// A null link shows a toast instead of opening the web view. An empty string still
			// opens it.
			if (voucherInfo.getWebLink() != null) {
				System.out.println("Print the Link :" + voucherInfo.getWebLink());
				Intent webview = new Intent(ShowVoucherActivity.this,
						ShowWebviewActivity.class);
				webview.putExtra("link", voucherInfo.getWebLink());
				webview.putExtra("Title", voucherInfo.getVoucherName());

				this.startActivityForResult(webview, 600);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			} else {
				Toast.makeText(ShowVoucherActivity.this, "URL Not found",
						Toast.LENGTH_SHORT).show();
			}

		} else if (v == LocationBtn) {
			/**
			 * Pass the current voucher object so the map can show its store
			 * markers.
			 */
			Intent showMap = new Intent(ShowVoucherActivity.this,
					ShowmapAcivity.class);
			// The map screen receives the whole VoucherInfo of the current page under
			// "VoucherObject".
			System.out.println("Print the Current Voucher Id :"
					+ voucherRecord.get(mPager.getCurrentItem()).getVoucherId());
			showMap.putExtra("VoucherObject",
					voucherRecord.get(mPager.getCurrentItem()));
			this.startActivityForResult(showMap, 600);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

		}

		else if (v == ShareBtn) {
			// Renders the current page into a bitmap stored on the application object before
			// ShareActivity starts. The returned PNG stream is not kept here.
			getCurrentViewBitmap();
			Intent sharepage = new Intent(ShowVoucherActivity.this,
					ShareActivity.class);
			sharepage.putExtra("VendorObject",
					voucherRecord.get(mPager.getCurrentItem()));
			this.startActivityForResult(sharepage, 600);		
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

		}

		else if (v == InfoBtn) {
			animatedStartActivity();
		}

		else if (v == GovendorList) {

			// Clears the adapter's cached views, then goes back and finishes with a right-slide
			// transition.
			mAdapter.cleanCacheView();
			onBackPressed();
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}

	}

	/**
	 * Spaces the five left-hand buttons evenly between the button container and the info button,
	 * once the real widths are known at first pre-draw.
	 */
	private void SamsungGallexyS() {
		final RelativeLayout r = (RelativeLayout) findViewById(R.id.ForAllButtonParent);

		System.out.println("left margin is " + ShareBtn.getMeasuredHeight());

		final RelativeLayout infoHouse = (RelativeLayout) findViewById(R.id.InfouseImageParent);

		ViewTreeObserver vto = r.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@SuppressWarnings("deprecation")
			public boolean onPreDraw() {
				// space the buttons once: margins set on every draw lay the screen out again
				r.getViewTreeObserver().removeOnPreDrawListener(this);
				// Example: if the gap between r's right edge and infoHouse's left edge is 600 px
				// and the five buttons total 450 px, each gets a left margin of (600 - 450) / 6 =
				// 25 px.
				int leftX = r.getRight();
				int RightX = infoHouse.getLeft();
				int Difference = RightX - leftX;
				int BtnSizes = GovendorList.getWidth() + homeBtn.getWidth()
						+ WebBtn.getWidth() + LocationBtn.getWidth()
						+ ShareBtn.getWidth();
				// The leftover space is split into six parts, but only five margins are applied.
				float MarginForBtn = (float) (((Difference - BtnSizes) * 1.0) / 6);
				RelativeLayout.LayoutParams paramB = (RelativeLayout.LayoutParams) GovendorList
						.getLayoutParams();
				paramB.setMargins((int) (MarginForBtn), 0, 0, 0);
				GovendorList.setLayoutParams(paramB);
				RelativeLayout.LayoutParams paramB1 = (RelativeLayout.LayoutParams) homeBtn
						.getLayoutParams();
				paramB1.setMargins((int) (MarginForBtn), 0, 0, 0);
				homeBtn.setLayoutParams(paramB1);
				RelativeLayout.LayoutParams paramB2 = (RelativeLayout.LayoutParams) WebBtn
						.getLayoutParams();
				paramB2.setMargins((int) (MarginForBtn), 0, 0, 0);
				WebBtn.setLayoutParams(paramB2);
				RelativeLayout.LayoutParams paramB3 = (RelativeLayout.LayoutParams) LocationBtn
						.getLayoutParams();
				paramB3.setMargins((int) (MarginForBtn), 0, 0, 0);
				LocationBtn.setLayoutParams(paramB3);
				RelativeLayout.LayoutParams paramB4 = (RelativeLayout.LayoutParams) ShareBtn
						.getLayoutParams();
				paramB4.setMargins((int) (MarginForBtn), 0, 0, 0);
				ShareBtn.setLayoutParams(paramB4);

				// Returning true lets the current frame draw. The new margins trigger a fresh
				// layout.
				return true;
			}
		});
	}

	/**
	 * Only ldpi screens get hand-tuned margins, including negative ones that pull the home and web
	 * buttons closer. Both mdpi and hdpi keep the layout's values.
	 */
	private void setGUIComponentSize() {
		String folderName = getDensity(this);

		if (!folderName.equalsIgnoreCase("mdpi")) {
			if (folderName.equalsIgnoreCase("ldpi")) {

				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ShareBtn
						.getLayoutParams();
				param.setMargins(0, 0, 5, 0);
				ShareBtn.setLayoutParams(param);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LocationBtn
						.getLayoutParams();
				params.setMargins(10, 0, 0, 0);
				LocationBtn.setLayoutParams(params);

				RelativeLayout.LayoutParams parama = (RelativeLayout.LayoutParams) GovendorList
						.getLayoutParams();
				parama.setMargins(0, 0, 10, 0);
				GovendorList.setLayoutParams(parama);

				RelativeLayout.LayoutParams paramaa = (RelativeLayout.LayoutParams) homeBtn
						.getLayoutParams();
				paramaa.setMargins(0, 0, -7, 0);
				homeBtn.setLayoutParams(paramaa);

				RelativeLayout.LayoutParams paramw = (RelativeLayout.LayoutParams) WebBtn
						.getLayoutParams();
				paramw.setMargins(-8, 0, 0, 0);
				WebBtn.setLayoutParams(paramw);
				System.out
						.println("Print the ldpi folder Margin setting time value ");
			}
		}
	}

	private void setPaddingOfButton(Button btn, int paddingTop,
			int paddingRight, int pTs, int pRs) {

		// Text longer than one character uses the first padding pair, and shorter text uses the
		// second. Both are given in dp and converted by getMarginWithScaleFactor.
		String digit = btn.getText().toString();

		if (digit.length() > 1) {

			btn.setPadding(0, getMarginWithScaleFactor(paddingTop), getMarginWithScaleFactor(paddingRight), 0);
		} else {
			btn.setPadding(0, getMarginWithScaleFactor(pTs), getMarginWithScaleFactor(pRs), 0);
		}
	}

	/**
	 * Buckets density by the platform thresholds: 120 dpi or less gives "ldpi", 160 or less gives
	 * "mdpi", and anything higher gives "hdpi". A non-Activity context always yields "hdpi".
	 */
	private static String getDensity(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		String r = "hdpi";
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);

			if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_LOW) {
				r = "ldpi";
			} else if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
				r = "mdpi";
			}
			else
			{
				r ="hdpi";
			}
		}
		return r;
	}
	private int getMarginWithScaleFactor(int size) {
		float scale = getResources().getDisplayMetrics().density;
		// Converts dp to pixels, rounded to nearest: 10 dp at density 1.5 gives 10 * 1.5 + 0.5 =
		// 15.5, truncated to 15, and 7 dp gives 11.
		return (int) ((size * scale) + 0.5f);
	}

	/**
	 * Called from the save task's background thread. The player is created once and reused, and
	 * the view work is posted to the UI thread.
	 */
	private void SaveRecordInDatabase() {

		if (mp == null) {
			mp = MediaPlayer.create(ShowVoucherActivity.this,
					R.raw.new_energy_whoosh);
		}
		// Reloaded on each save so every flying image gets its own Animation instance.
		SaveVoucherAnimation = AnimationUtils.loadAnimation(this,
				R.anim.iphoneanim);

		runOnUiThread(new Runnable() {
			public void run() {

				// The page is read when the runnable runs on the UI thread, which may be later
				// than when the save started.
				int index = mPager.getCurrentItem();
				System.out.println("index " + index);
				// Pass the current image url from image loader
				final String mContent = voucherUrls[index];

				// The sound plays even if the image turns out not to be cached and no animation
				// follows.
				mp.start();

				if (ImageLoader.getInstance().getDiscCache().get(mContent) != null
						|| ImageLoader.getInstance().getMemoryCache()
								.get(mContent) != null) {
					// Stays disabled until the animation ends, when VoucherAnimationListener
					// enables it again.
					SaveVoucherBtn.setClickable(false);
					flyingVoucher = new ImageView(ShowVoucherActivity.this);
					ImageLoader.getInstance().displayImage(mContent, flyingVoucher,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view,
										FailReason failReason) {
									// On a failed or cancelled load, the download is handed to
									// VendorLogoActivity.restartDownloading for the same view. Any
									// error it throws is printed and ignored.
									try {
										VendorLogoActivity
												.restartDownloading(mContent,
														flyingVoucher);
									} catch (Throwable e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									flyingVoucher.setImageBitmap(loadedImage);
									// Adds the image as an extra top-level view over the whole
									// window, so the animation can move it across the screen. It
									// is removed again when the animation ends.
									getWindow()
											.addContentView(
													flyingVoucher,
													new ViewGroup.LayoutParams(
															ViewGroup.LayoutParams.WRAP_CONTENT,
															ViewGroup.LayoutParams.WRAP_CONTENT));
									SaveVoucherAnimation
											.setAnimationListener(VoucherAnimationListener);
									flyingVoucher.startAnimation(SaveVoucherAnimation);

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									try {
										VendorLogoActivity
												.restartDownloading(mContent,
														flyingVoucher);
									} catch (Throwable e) {
										e.printStackTrace();
									}

								}

							});

				} else {

					System.out.println("jorin file does not exist");

				}
			}

		});
	}

	

	/**
	 * The bitmap goes to the application object. The returned PNG stream is null when the adapter
	 * has no view for the current URL.
	 */
	private ByteArrayOutputStream getCurrentViewBitmap() {

		int index = mPager.getCurrentItem();

		View viewPage =mAdapter.getCurrentView(voucherUrls[mPager.getCurrentItem()]);
		System.out.println("Print the Current Position :" + index);
		Bitmap b ;

		// If there is an image in view
		ByteArrayOutputStream stream=null ;
		if (viewPage != null) {

			// Disabled here and enabled again in onActivityResult when the share screen returns.
			SaveVoucherBtn.setClickable(false);

			b = loadBitmapFromView(viewPage);

			myApp.setCurrentVoucher(b);
			stream = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		return stream;
	}

	/**
	 * If intent call startactivity for result it takes two parameters request
	 * code,result code canel or ok Then get control will come at this method
	 * here we can set our animation
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every screen opened with request code 600 returns here, whatever the result, to play the
		// reverse slide and unlock the save button.
		overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
		SaveVoucherBtn.setClickable(true);
	}
  
	/**
	 * Cleans up after a flying-voucher animation by hiding the view, detaching it from its parent
	 * and re-enabling the save button.
	 */
	Animation.AnimationListener VoucherAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			SaveVoucherBtn.setClickable(true);
			flyingVoucher.setVisibility(View.GONE);
			// The parent check keeps removeView from running on a view that is already detached.
			if (flyingVoucher.getParent() != null)
				((ViewGroup) flyingVoucher.getParent()).removeView(flyingVoucher);
		}
	};

	/**
	 * Passes the current page's single VoucherInfo under "VoucherArrayList". The new screen starts
	 * only after the exit animation finishes.
	 */
	private void animatedStartActivity() {

		final Intent intent = new Intent(getApplicationContext(),
				ReadVoucherCodeActivity.class);
		intent.putExtra("VoucherArrayList",
				voucherRecord.get(mPager.getCurrentItem()));
		// Suppresses the system transition so it does not stack on the ActivitySwitcher animation.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(
				findViewById(R.id.ShowVoucherParentLayout), getWindowManager(),
				new ActivitySwitcher.AnimationFinishedListener() {
					@Override
					public void onAnimationFinished() {
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onResume() {
		
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		isviewset = false;
		// Installs a fresh pre-draw spacing pass on each resume. The listener removes itself after
		// running once.
		SamsungGallexyS();

		if (myApp.isAnimationRequired()) {
			ActivitySwitcher.animationIn(
					findViewById(R.id.ShowVoucherParentLayout),
					getWindowManager());
		}
		
	
		
		super.onResume();
		
		//Change the background of list vendor only if the user does not come from home page
		if (!myApp.isIsComeFromHome()) {
			System.out.println("Print TRUE OR FALSE :"+myApp.isIsComeFromHome());
			myApp.setIsComeFromHome(false);
			GovendorList.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.go_back_vendor_layout_btn));
			GovendorList.invalidate();
		}
		
	}

	public Bitmap loadBitmapFromView(View v) {

		// Captures the view at its current size in ARGB_8888. A view with zero width or height
		// makes createBitmap throw. Each call replaces bitmapload, which onDestroy recycles.
		bitmapload = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);

		System.out.println("jorin get width " + v.getWidth() + " height "
				+ v.getHeight());

		Canvas c = new Canvas(bitmapload);
		// Lays the view out at its own size with origin 0,0 before drawing it onto the canvas.
		v.layout(0, 0, v.getWidth(), v.getHeight());
		v.draw(c);

		return bitmapload;
	}

	/**
	 * Function will run if voucher has been saved
	 * 
	 */
	private void ShowSorryMsg() {
		// Shown when the database refuses the voucher. The Handler belongs to the calling UI
		// thread, and the dialog closes after 3000 ms unless the user cancels it first.
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.already_saved);
		dialog.setCancelable(true);
		dialog.show();

		// Set the delay time of the message
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, 3000);
	}

	/**
	 * Set the alarm timer for particular voucher and the alarm manager.
	 * The reminder fires one day before the voucher end date, a minute
	 * after the current time of day.
	 */
	private void setNotificationForVoucher(VoucherInfo v) {

		// Get the next alarm request code from shared preference
		int REQUEST_CODE = 0;
		// Keeps a counter in preferences so each reminder gets its own request code. Otherwise
		// FLAG_UPDATE_CURRENT would replace the earlier PendingIntent. A missing value (-1) starts
		// the counter at 0, and later calls use 1, 2, and so on.
		if (app_preferences != null) {
			REQUEST_CODE = app_preferences.getInt("REQUEST_CODE", -1);

			if (REQUEST_CODE == -1) {
				REQUEST_CODE = 0;
				editor_preferences = app_preferences.edit();
				editor_preferences.putInt("REQUEST_CODE", 0);
			} else {

				REQUEST_CODE = REQUEST_CODE + 1;
				editor_preferences = app_preferences.edit();
				editor_preferences.putInt("REQUEST_CODE", REQUEST_CODE);
			}
		}
		editor_preferences.commit();
		/* get the date of the voucher */
		String[] expDate = v.getVoucherEndDate().split("-");
		System.out.println("Print the Date :" + expDate);
		// Expects the end date as year-month-day separated by "-". A part that is not a number
		// makes Integer.valueOf throw.
		int year = Integer.valueOf(expDate[0]);
		int month = Integer.valueOf(expDate[1]);
		int day = Integer.valueOf(expDate[2]);

		System.out.println("Print the Expired Date :" + year + " ," + month
				+ " ," + day);

		final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// Example: month 5 and day 10 become Calendar month 4 (zero-based) and day 9, which is one
		// day before the end. Day 1 becomes day 0, which the lenient calendar rolls back to the
		// last day of the previous month.
		GregorianCalendar cal1 = new GregorianCalendar();
		// Set the date of the voucher to Calendar object
		cal1.set(year, month - 1, day - 1);

		Date d = new Date();
		cal1.set(Calendar.HOUR_OF_DAY, d.getHours());
		// Adding one minute at minute 59 gives 60, which the lenient calendar carries into the
		// next hour.
		cal1.set(Calendar.MINUTE, d.getMinutes() + 1);
		cal1.set(Calendar.SECOND, d.getSeconds());

		long when = cal1.getTimeInMillis();

		// set the name of the voucher and its unique request code
		final Intent intent = new Intent(ShowVoucherActivity.this,
				ReminderService.class);
		intent.putExtra(ReminderService.VOUCHER_NAME, v.getVoucherName());
		// The service intent carries only the voucher name. The request code keeps alarms for
		// different vouchers apart.
		final PendingIntent pendingIntent = PendingIntent.getService(this,
				REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC uses wall-clock time and does not wake a sleeping device.
		alarmManager.set(AlarmManager.RTC, when, pendingIntent);
		System.out.println("Print inside InitializeGUI method");
	}

	/**
	 * Reports a successful save to the server on a worker thread. The result is only printed.
	 */
	private class SaveShowedVoucherAPI extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... voucherId) {

			wooshApp = WooshAPI.getInstance();
			// Uses the activity's userId with newlines stripped, which matches how page views are
			// reported.
			String result = WooshAPI.SaveTracedVoucher(
					userId.replaceAll("\n", ""), voucherId[0],deviceId);
			System.out.println("Print the Record After Saving the Data inside :"
					+ result);
			return null;
		}

	}

	/**
	 * Inserts the voucher on a worker thread. Its result decides whether the sorry dialog appears
	 * or the save is reported to the server.
	 */
	private class SaveVoucherInfoTask extends
			AsyncTask<VoucherInfo, Void, Long> {
		private VoucherInfo v;

		@Override
		protected Long doInBackground(VoucherInfo... params) {
			long result;
			try {

				CheckVoucherSavedOrNot = false;
				v = params[0];

				// A new database helper is created on each run. The finally block closes it even
				// if an insert throws.
				DbMgmt = new DatabaseManagement(ShowVoucherActivity.this);

				DbMgmt.open();
				System.out.println("print the VoucherId :" + v.getVoucherId()
						+ " Url :" + v.getWebLink());
				result = DbMgmt.insertVoucherInfo(v.getVoucherId(),
						v.getVoucherName(), v.getVoucherCode(),
						v.getVoucherDescription(), v.getVoucherLogo(),
						v.getVoucherStartDate(), v.getVoucherEndDate(),
						v.getVouchercatId(), "", "", "", "", v.getVoucherUsage(), v.getWebLink());
				// Stores are inserted only when the voucher insert did not return -1, so a refused
				// voucher adds no store rows.
				if (result != -1) {
					ArrayList<StoreInfo> storeInfo = v.getStorArray();
					for (int i = 0; i < storeInfo.size(); i++) {
						StoreInfo stor = storeInfo.get(i);
						DbMgmt.insertStorInfo(v.getVoucherId(),
								stor.getStoreName(), stor.getStoreLatitude(),
								stor.getStoreLongitude(),
								stor.getNoofvouchers());
					}
				}
			} finally {
				DbMgmt.close();
			}
			// Only a positive row id triggers the sound, the animation and the optional reminder.
			// A result of 0 skips them but is still reported to the server in onPostExecute.
			if (result > 0) {
				System.out.println("Print the Result Greater then 0 :" + result);
				SaveRecordInDatabase();
				if (CheckAlert.equalsIgnoreCase("ON")) {
					System.out.println("On Time");
					if (v != null) {
						setNotificationForVoucher(v);
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			System.out.println("Print the Result :" + result);
			// A negative result means the database refused the voucher, so the already-saved
			// dialog is shown instead of the server call.
			if (result < 0) {
				CheckVoucherSavedOrNot = true;
				ShowSorryMsg();
			} else {
				new SaveShowedVoucherAPI().execute(v.getVoucherId());
			}
			// Re-enables both save buttons after either outcome, which releases the lock set in
			// onClick.
			NewVoucherBtn.setClickable(true);
			SaveVoucherBtn.setClickable(true);
			super.onPostExecute(result);
		}
	}

	private class ShowCurrentVoucherAPI extends
			AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {

			String user = params[0];
			String currentVoucher = params[1];
			String deviceId = params[2];
			// Check whether the user is register user of the app
			if (!userId.equalsIgnoreCase("null")) {
				wooshApp = WooshAPI.getInstance();
				String result = wooshApp.SaveShowedVoucher(user,
						currentVoucher, deviceId);
				System.out
						.println("Print the Result After Showing voucher :" + result);
			}
			return null;
		}

	}

	@Override
	protected void onDestroy() {
		/**
		 * Inside the destroy clean all the views and caches
		 */
		if (mAdapter != null)
			mAdapter.cleanCacheView();
		// The adapter cache and pager children are cleared before the drawables are unbound.
		mPager.destroyDrawingCache();
		mPager.removeAllViews();
		System.out.println("Call onDestroy ShowVoucher");
		unbindDrawables(findViewById(R.id.pager));
		System.gc();
		Runtime.getRuntime().gc();
		if(mp!=null)
		{
			mp.release();
		}
		if(bitmapload!=null)
		{
			bitmapload.recycle();
			bitmapload = null;
		}
		// Evicts every voucher logo from the image loader's memory cache so the bitmaps are not
		// kept after this screen ends.
		if (voucherUrls != null)
		for (String url : voucherUrls)
			MemoryCacheUtil.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
		super.onDestroy();
	}
	/**
     * Try to free the memory in the supplied view, called when the
     * activity is on destroy.
     *
     * @param view View whose background gets freed.
     *
     */
    private void unbindDrawables(View view) {
        // Clears the drawable's callback so the background no longer holds a reference to the
        // view.
        if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
        // Recurses depth-first through every child, then removes all children from each group.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
