/*
 * Shows vendor logos as full-screen pages in a vertical pager, one page per vendor in the list
 * passed by the calling screen, loading each image through Universal Image Loader and retrying on
 * failure or cancellation by clearing its cache entries. The Back and Map buttons, and swipes from
 * SwipeDetector, drive navigation. A left-to-right swipe goes back, and a right-to-left swipe
 * fetches vouchers for the vendor on the current page in a background task. Background work
 * records its outcome in the shared whichmsg field and posts to a Handler, which branches on that
 * field on the main thread. The outcome can be building pages, showing a dialog or overlay, or
 * opening ShowVoucherActivity.
 */
package com.evbevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.evbevik.app.CustomDialogBox.ButtonClick;
import com.evbevik.app.CustomDialogBox.CustomizeDialog;
import com.evbevik.app.CustomDialogBox.WooshLogoDialog;
import com.evbevik.app.R;
import com.evbevik.app.adapter.CategoryAdapter;
import com.evbevik.app.adapter.VendorInfo;
import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.fragment.Direction;
import com.evbevik.app.fragment.SwipeDetector;
import com.evbevik.app.fragment.VerticalPager;
import com.evbevik.app.global.MyApplication;

import java.util.ArrayList;

/**
 * Implements OnClickListener for the two buttons, ButtonClick for the OK button of the custom
 * message dialog, and Direction for swipe callbacks from SwipeDetector.
 */
public class VendorLogoActivity extends Activity implements OnClickListener,ButtonClick,Direction 
{
	private Handler handler;
	private VerticalPager pager;
	private SwipeDetector detector;
	private Button BackBtn,MapBtn;
	private ImageLoader imgManager;
	private CustomizeDialog Customdialog;
	/**
	 * Replaced by the intent's list in InitializeGUI, which adds exactly one pager page per entry,
	 * null entries included, so page index i always matches vendorRecord index i.
	 */
	private ArrayList<VendorInfo> vendorRecord= new ArrayList<VendorInfo>();
	String PATH;
	private ProgressDialog vDialog;
	private Dialog mDialog;
	/**
	 * Screen size in pixels, read in onCreate before InitializeGUI so each logo view can be sized
	 * to fill the screen.
	 */
	int height,width;
	Bitmap bitmap;
	private WooshAPI getDataFromapi;
	/**
	 * radius comes from preferences and falls back to the literal string "null" when unset.
	 */
	private String ErrorCode, CategoryId,latitude,longitude,radius;
	private LayoutInflater mLayoutInflater;
	private SharedPreferences app_preferences;
	private String WOOSHFILE="WooshTxtFile";
	/**
	 * ComeCounty names the origin screen ("Category", "County" or "Location") and selects which
	 * API branch and arguments are used.
	 */
	private String ComeCounty,CountyId;
	/**
	 * Outcome code written on a worker thread and read by the handler: 1 builds pages, 2 network
	 * dialog, 3 sorry overlay, 4 opens vouchers, -4 record-not-found dialog.
	 */
	private int whichmsg;
	private View wooshlogo;
	private CategoryAdapter adapter;
	private MyApplication myApp;
	/**
	 * Filled in place by Get_By_VoucherInfo and then sent whole as an intent extra.
	 */
	private ArrayList<VoucherInfo> voucherRecord=new ArrayList<VoucherInfo>();
	/**
	 * Set from the current pager page just before a voucher fetch starts.
	 */
	private String VendorId;
	private WooshLogoDialog wDialog,wwDialog;

	@Override
	protected void onPause() {
		// Flags are updated before ShouldAppClose so that it sees this activity as paused.
		MyApplication.OnPause=true;
		MyApplication.OnResume=false;
		MyApplication.ShouldAppClose();
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		MyApplication.OnPause=false;
		MyApplication.OnResume=true;
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// A window feature must be requested before content is added, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vendorlogoactivity);
		// Registers this activity on the application-wide stack.
		MyApplication.activityStack.add(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
	    width = metrics.widthPixels;
		app_preferences = getSharedPreferences(WOOSHFILE, Context.MODE_PRIVATE);
	    radius = app_preferences.getString("Radius", "null");
		// Created on the main thread, so messages run there; the message body is ignored and only
		// the whichmsg field chooses the action.
		handler = new Handler()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				if(whichmsg==1)
				{
					// Appends one page per vendor after whatever pages the pager already holds,
					// using the list as refilled by CalVenderCategoryAPI.
					for(int i=0;i<vendorRecord.size();i++)
					{
						View v = mLayoutInflater.inflate(R.layout.listrow, null);
						ImageView mImageView = (ImageView) v.findViewById(R.id.Userimage);
						final ProgressBar progress = (ProgressBar) v.findViewById(R.id.Progress);
						mImageView.getLayoutParams().width = width;
						mImageView.getLayoutParams().height = height;
						mImageView.setAdjustViewBounds(true);
						mImageView.setScaleType(ScaleType.FIT_XY);
						final VendorInfo vendor=vendorRecord.get(i);
						if(vendor!=null)
						{
							mImageView.setTag(vendor.getVendorLogo());
								imgManager.displayImage(vendor.getVendorLogo(), mImageView, new ImageLoadingListener() 
								{
									
									@Override
									public void onLoadingStarted(String imageUri, View view) 
									{
										progress.setVisibility(View.VISIBLE);
									}
									
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
									{
										// restartDownloading reloads without a listener, so the
										// progress bar stays hidden during the retry.
										progress.setVisibility(View.INVISIBLE);
										try {
											restartDownloading(vendor.getVendorLogo(),mImageView);
										} catch (Throwable e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
									{
										progress.setVisibility(View.INVISIBLE);
										mImageView.setImageBitmap(loadedImage);
									}
									
									@Override
									public void onLoadingCancelled(String imageUri, View view)
									{
										progress.setVisibility(View.INVISIBLE);
										try {
											restartDownloading(vendor.getVendorLogo(),mImageView);
										} catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});
							}
						// Added even for a null vendor so page indexes stay aligned with
						// vendorRecord.
						pager.addView(v);
					}
				}
				else if(whichmsg==2)
				{
					DialogBox("Please check phone network");
					
				}
				else if(whichmsg==3)
				{
					ShowSorryMsg();
				}
				else if(whichmsg==4)
				{
					myApp.setAnimationRequired(false);
					System.out.println("Print the Size of the VoucherInfo :"+voucherRecord.size());
					Intent homeactivity = new Intent(VendorLogoActivity.this, ShowVoucherActivity.class);
					// The ArrayList is passed through the Serializable overload of putExtra.
					homeactivity.putExtra("VoucherArrayList", voucherRecord);
					homeactivity.putExtra("VendorId", VendorId);
					startActivity(homeactivity);
					// Keeps a reference to this activity in the application object after the
					// voucher screen starts.
					myApp.setSetVendorActivityRef(VendorLogoActivity.this);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				else if(whichmsg==-4)
				{
					DialogBox("Record not found");
				}
			}
		};
		InitializeGUI();
	}
	// Drops the cached copies of the logo and loads it again.
	public static void restartDownloading(String vendorLogo, ImageView mImageView)throws Throwable {
		try
		{
			MemoryCacheUtil.removeFromCache(vendorLogo, ImageLoader.getInstance().getMemoryCache());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			DiscCacheUtil.removeFromCache(vendorLogo, ImageLoader.getInstance().getDiscCache());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			ImageLoader.getInstance().cancelDisplayTask(mImageView);
			ImageLoader.getInstance().pause();
			ImageLoader.getInstance().resume();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try {
			ImageLoader.getInstance().displayImage(vendorLogo, mImageView);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Lays a full-screen image view over the current content, then after 4000 ms (4 seconds)
	 * removes it and goes back.
	 */
	private void ShowSorryMsg() 
	{
		final View v=new View(this);
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.sorry_msgsmall));
		getWindow().addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		Handler h=new Handler();
		// Runs on the main thread because ShowSorryMsg is only called from handleMessage.
		h.postDelayed(new Runnable() 
		{
			public void run() 
			{
				((ViewGroup)v.getParent()).removeView(v);
				try
				{
					onBackPressed();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 4000);
	}
	/**
	 * Must run after width and height are set in onCreate, because each logo view is sized from
	 * them.
	 */
	private void InitializeGUI() 
	{
		myApp=(MyApplication)getApplicationContext();
		BackBtn = (Button) findViewById(R.id.VenderBack);
		MapBtn=(Button)findViewById(R.id.VenderMap);
		mLayoutInflater = LayoutInflater.from(this);
		imgManager=ImageLoader.getInstance();
		System.out.println("screen width :"+width+" and height:"+height);
		pager = (VerticalPager) findViewById(R.id.VerticalpagerL);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras or a VendorsList entry the pager stays empty and no swipe detector is
		// attached, but both buttons are still wired.
		if(bundle!=null)
		{
			if(bundle.getSerializable("VendorsList")!=null)
			{
				System.out.println("Print inside VendorLogoActivity");
				vendorRecord=(ArrayList<VendorInfo>)bundle.getSerializable("VendorsList");
				ComeCounty=bundle.getString("ComeCounty");
				CategoryId=bundle.getString("CategoryId");
				System.out.println("Print the Category Id Inside VendorList :"+CategoryId);
				// Swipes are only detected when a vendor list was supplied.
				detector=new SwipeDetector();
		        detector.setDirection(this);
		        pager.setOnTouchListener(detector);
		       for(int i=0;i<vendorRecord.size();i++)
				{
					View v = mLayoutInflater.inflate(R.layout.listrow, null);
					ImageView mImageView = (ImageView) v.findViewById(R.id.Userimage);
					final ProgressBar progress = (ProgressBar) v.findViewById(R.id.Progress);
					mImageView.getLayoutParams().width = width;
					mImageView.getLayoutParams().height = height;
					mImageView.setScaleType(ScaleType.FIT_XY);
					final VendorInfo vendor=vendorRecord.get(i);
					if(vendor!=null)
					{
						mImageView.setTag(vendor.getVendorLogo());
						ImageLoader.getInstance().displayImage(vendor.getVendorLogo(), mImageView, new ImageLoadingListener() 
						{

							@Override
							public void onLoadingStarted(String imageUri, View view) 
							{
								progress.setVisibility(View.VISIBLE);
							}

						 	@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
						 	{
						 		progress.setVisibility(View.INVISIBLE);
						 		try {
									restartDownloading(vendor.getVendorLogo(),mImageView);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
							{
								progress.setVisibility(View.INVISIBLE);
								mImageView.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) 
							{
								progress.setVisibility(View.INVISIBLE);
								try {
									restartDownloading(vendor.getVendorLogo(),mImageView);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						});
					}
					pager.addView(v);
				}
			}
		}
		BackBtn.setOnClickListener(this);
		MapBtn.setOnClickListener(this);
	}

	/**
	 * Used by onClick(View) to identify the clicked button by reference.
	 */
	protected Button getBack() 
	{
		return BackBtn;
	}
	protected Button getMapButton() 
	{
		return MapBtn;
	}
	/**
	 * The dialog's OK button calls onClick(String), which leaves this screen.
	 */
	private void DialogBox(String msg)
	{
		Customdialog=new CustomizeDialog(this);
		Customdialog.setButtonClick(this);
		Customdialog.setTitle("Message");
		Customdialog.setMessage(msg);
		Customdialog.show();
	}
	@Override
	public void onClick(String ok) 
	{
		System.out.println("Print the onClick");
		onBackPressed();
	}
	@Override
	public void onClick(View v) 
	{
		if(v==getBack())
		{
			onBackPressed();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
		else if(v==getMapButton())
		{
			System.out.println("Print where we come :"+ComeCounty);
			// The map screen receives the same vendor list and origin value.
			Intent mapActivity = new Intent(VendorLogoActivity.this, ShowmapAcivity.class);
			mapActivity.putExtra("VendorsList", vendorRecord);
			mapActivity.putExtra("ComeCounty", ComeCounty);
			startActivity(mapActivity);
		}
	}
	/**
	 * Runs on the VoucherList worker thread. The Category branch takes the category id from the
	 * application, while County and Location use the one from the intent. whichmsg becomes 4 for a
	 * non-empty result, 3 for an empty one and -4 for null. An unmatched ComeCounty leaves
	 * whichmsg unchanged. It always returns true.
	 */
	private boolean CallVoucherListApi() 
	{
		if(ComeCounty.equals("Category"))
		{
			System.out.println("Inside Category");
			System.out.println("Print the Selected Radius :"+radius);
			getDataFromapi = WooshAPI.getInstance();
			voucherRecord.clear();
			// Arguments by position: radius, mode, county id, latitude, vendor id, longitude,
			// category id, output list; unused slots are empty strings.
			getDataFromapi.Get_By_VoucherInfo(radius, "category", "", "", VendorId, "",myApp.getCategoryId(),voucherRecord);
				if(voucherRecord!=null)
				{
					if(voucherRecord.size()>0)
					{
						whichmsg=4;
					}
					else
					{
						whichmsg=3;
					}
				}
				else
				{
					whichmsg=-4;
				}
		}
		else if(ComeCounty.equals("County"))
		{
			System.out.println("Inside County");
			System.out.println("Print the Selected Radius :"+radius);
			getDataFromapi = WooshAPI.getInstance();
			voucherRecord.clear();
			getDataFromapi.Get_By_VoucherInfo(radius, "county", myApp.getCountyId(), "", VendorId, "",CategoryId,voucherRecord);
			if(voucherRecord!=null)
			{
				if(voucherRecord.size()>0)
				{
					whichmsg=4;
				}
				else
				{
					whichmsg=3;
				}
			}
			else
			{
				whichmsg=-4;
			}
		}
		else if(ComeCounty.equalsIgnoreCase("Location"))
		{
			System.out.println("Inside Location");
			voucherRecord.clear();
			getDataFromapi = WooshAPI.getInstance();
			System.out.println("Print the Selected Radius :"+radius);
			// Nearby mode puts latitude in the fourth slot and longitude in the sixth, both
			// converted from the application's numbers to strings.
			getDataFromapi.Get_By_VoucherInfo(radius, "nearby", "", String.valueOf(myApp.getLatitute()),VendorId,String.valueOf(myApp.getLongitude()), CategoryId,voucherRecord);
			if(voucherRecord!=null)
			{
				if(voucherRecord.size()>0)
				{
					whichmsg=4;
				}
				else
				{
					whichmsg=3;
				}
			}
			else
			{
				whichmsg=-4;
			}
		}
		
		return true;
	}
	/**
	 * Only the Category branch refetches: it clears vendorRecord and reloads it. The other
	 * branches just classify the list already held. Results map to 1 for non-empty, 3 for empty
	 * and 2 for null.
	 */
	private boolean CalVenderCategoryAPI() 
	{
		System.out.println("print inside calling API");
		if(ComeCounty.equals("Category"))
		{
			System.out.println("Call Category API");
			getDataFromapi =WooshAPI.getInstance();
			vendorRecord.clear();
			// A latitude of exactly 0.0 counts as no location, so the flag "1" plus coordinates is
			// sent only when a fix exists, otherwise "0" for flag and both coordinates.
			if(myApp.getLatitute()!=0.0)
			{
				getDataFromapi.Get_By_Category(CategoryId, vendorRecord,ErrorCode,this,"1",String.valueOf(myApp.getLatitute()),String.valueOf(myApp.getLongitude()),radius);	
			}
			else
			{
				getDataFromapi.Get_By_Category(CategoryId, vendorRecord,ErrorCode,this,"0","0","0",radius);
			}
				if(vendorRecord!=null)
				{
					if(vendorRecord.size()>0)
					{
						whichmsg=1;
					}
					else
					{
						whichmsg=3;
					}
				}
				else
				{
					whichmsg=2;	
				}
				System.out.println("Print Which Msg :"+whichmsg);
		}
		else if(ComeCounty.equals("County"))
		{
			getDataFromapi = WooshAPI.getInstance();
			if(vendorRecord!=null)
			{
				if(vendorRecord.size()>0)
				{
					whichmsg=1;
				}
				else
				{
					whichmsg=3;
				}
			}
			else
			{
				whichmsg=2;	
			}
			System.out.println("Print Which Msg :"+whichmsg);
		}
		else
		{
			getDataFromapi = WooshAPI.getInstance();
			if(vendorRecord!=null)
			{
				if(vendorRecord.size()>0)
				{
					whichmsg=1;
				}
				else
				{
					whichmsg=3;
				}
			}
			else
			{
				whichmsg=2;	
			}
			System.out.println("Print Which Msg :"+whichmsg);
		}
		return true;
	}
	/**
	 * Shows a loading dialog, runs CalVenderCategoryAPI in the background, then calls its own
	 * no-argument onPostExecute. That method is a separate overload, not the AsyncTask callback,
	 * so it runs on the worker thread.
	 */
	private class VendorList extends AsyncTask<Object, String, Void>
	{
		public VendorList()
		{
		}
		@Override
		protected void onPreExecute() 
		{
			wDialog=new WooshLogoDialog(VendorLogoActivity.this);
			wDialog.show();
		}
		@Override
		protected Void doInBackground(Object... params)
		{
			if(CalVenderCategoryAPI())
			{
				onPostExecute();
			}
			return null;
		}
		@Override
		protected void onCancelled() {
		}
		protected void onPostExecute() 
		{
			wDialog.dismiss();
			Message mesg = Message.obtain();
			// what is set to 1 for every outcome; the handler reads whichmsg instead.
			mesg.what = 1;
			handler.sendMessage(mesg);
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the bitmap's pixel memory if one is held.
		if (bitmap!=null) 
		{
			bitmap.recycle();
			bitmap = null;
		}
		// The pages are removed first, so unbindDrawables then finds no children and only clears
		// the pager's own background callback.
		pager.destroyDrawingCache();
		pager.removeAllViews();
		System.out.println(" ****** Call Destroy ********** ");
		unbindDrawables(findViewById(R.id.VerticalpagerL));
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
		// Runs after super.onDestroy and empties the loader's shared memory cache for the whole
		// app.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	/**
	 * Walks the tree depth-first, detaching each background drawable's callback, then empties
	 * every ViewGroup. For a pager with two pages, each page's children are cleared before that
	 * page is emptied, and the pager is emptied last.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	/**
	 * Same flow as VendorList but runs CallVoucherListApi, so a non-empty result reaches the
	 * handler's case 4 and opens ShowVoucherActivity.
	 */
	private class VoucherList extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected void onPreExecute() 
		{
			wwDialog=new WooshLogoDialog(VendorLogoActivity.this);
			wwDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			if(CallVoucherListApi())
			{
				onPostExecute();
			}
			return null;
		}
		
		protected void onPostExecute() 
		{
			wwDialog.dismiss();
			Message mesg = Message.obtain();
			mesg.what = 1;
			handler.sendMessage(mesg);
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	@Override
	public void getDirection(String direction) {
		if(direction.equalsIgnoreCase("LefttoRight"))
		{
			// Goes back, then finishes explicitly as well.
			onBackPressed();
			finish();
		}
		else if(direction.equalsIgnoreCase("RighttoLeft"))
		{
			System.out.println("Print ArrayList current Index :"+pager.getCurrentPage());
			// The current page index picks the vendor directly: on the third page getCurrentPage
			// returns 2, so vendorRecord.get(2) supplies VendorId.
			VendorId=vendorRecord.get(pager.getCurrentPage()).getVendorId();
			System.out.println("Print Vendor Id :"+VendorId);
			// Each of the three known origins starts the same voucher task; any other value starts
			// nothing.
			if(ComeCounty.equals("Category"))
			{
				new VoucherList().execute();
			}
			if(ComeCounty.equals("County"))
			{
				new VoucherList().execute();
			}
			if(ComeCounty.equals("Location"))
			{
				new VoucherList().execute();
			}
		}
	}
}
