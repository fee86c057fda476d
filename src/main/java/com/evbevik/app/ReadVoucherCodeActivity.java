/*
 * Shows one voucher passed in the launching intent, runs a live countdown to the end of its end
 * date and sends a typed redeem code to the server. onCreate reads the voucher, renders its name
 * and description in the WebView and registers the connectivity receiver. onResume starts a
 * countdown thread that uses this activity as its Runnable and calls displayDateDifference once a
 * second, until the flag is cleared by onPause, onDestroy, expiry or an error. A send click checks
 * the receiver's network text, redeems the code on an AsyncTask and maps the server's "1", "0" or
 * "-1" reply to a timed dialog; after a success the Handler sends the screen back.
 */
package com.evbevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.apis.WooshAPI;
import com.evbevik.app.global.MyApplication;
import com.evbevik.app.networkstatus.ConnectivityReceiver;
import com.evbevik.app.viewanimation.ActivitySwitcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ReadVoucherCodeActivity extends Activity implements View.OnClickListener,Runnable{

	private ImageView back;
	private Button sendBtn,FirstColon,ImageFirstday,ImageSecondDay,ImageThirdDay,
	HourFirstDigit,HourSecondDigit,MinuteFirstDigit,MinuteSecondDigit
	,SecondColon,SecondFirstDigit,SecondSecondDigit,ThirdColon;
private WebView webView;
private Handler h;
/**
 * Read from the shared preferences; it holds the text "null" when no id was stored, and onClick
 * treats that as not registered.
 */
private String UserId;
private SharedPreferences app_preferences;
private SharedPreferences.Editor editor_preferences;
/**
 * Same preferences file and "UserId" key that RegistrationActivity writes after a successful
 * registration.
 */
private String WOOSHFILE="WooshTxtFile";
private VoucherInfo voucherInfo;
private ArrayList<VoucherInfo> voucherRecord;
private EditText RedeemCodeTxt;
private ImageView ResultImage;
private String network_Status;
private String[] CheckNetworkState;
private WooshAPI woosh;
private TextView TimeMessage;
private String endTime;
private String startDate;
/**
 * Written on the UI thread and read by the countdown thread, hence volatile; clearing it ends the
 * loop in run after its current sleep.
 */
private volatile boolean flag;
/**
 * The only thread allowed to run the countdown; run compares against it, so a thread left from an
 * earlier onResume exits once a newer one replaces it.
 */
private volatile Thread countdown;
private MyApplication myApp;
private ConnectivityReceiver receiver=null;


private int errorCode;

	@Override
	protected void onPause() {
		MyApplication.OnPause = true;
		MyApplication.OnResume = false;
		MyApplication.ShouldAppClose();
		// Stops the countdown while the screen is not visible; onResume starts a fresh thread.
		flag = false;
		super.onPause();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		MyApplication.activityStack.add(this);
	myApp = (MyApplication)getApplicationContext();
		
		setContentView(R.layout.readvouchercodeactivity);
		myApp.setAnimationRequired(true);
		
	InitializeGUI();

	// Any message means the success dialog has finished, and the screen then goes back unless it
	// is already closing. ShowReadSuccessfullyMsg sends this message from a worker thread about
	// seven seconds after showing the dialog.
	h = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				System.out.println("Print inside the Handler Value is ");
				if (!isFinishing())
					onBackPressed();
			}

		};
	
	}


private void InitializeGUI() {
	// Registered here and unregistered in onDestroy; onClick reads its network status text to
	// decide whether to call the server.
	receiver = new ConnectivityReceiver();
	registerReceiver(receiver, new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION));
	app_preferences = getSharedPreferences(WOOSHFILE,Activity.MODE_PRIVATE);
	// The default "null" string marks a user who has not registered.
	UserId = app_preferences.getString("UserId", "null");


	sendBtn = (Button)findViewById(R.id.SendBtn);
	back = (ImageView)findViewById(R.id.ReturnImageBtn);
ImageFirstday = (Button)findViewById(R.id.dayFirstDigit);
 ImageSecondDay = (Button)findViewById(R.id.DaySecondDigit);
 ImageThirdDay = (Button)findViewById(R.id.DayThirdDigit);
 HourFirstDigit=(Button)findViewById(R.id.FirstHourDigit);
 HourSecondDigit=(Button)findViewById(R.id.SecondHourDigit);
 MinuteFirstDigit = (Button)findViewById(R.id.FirstMinuteDigit);
MinuteSecondDigit =(Button)findViewById(R.id.SecondMinuteDigit);
SecondFirstDigit= (Button)findViewById(R.id.SecondFirstDigit);
 SecondSecondDigit=(Button)findViewById(R.id.SecondSecondDigit);
FirstColon =(Button)findViewById(R.id.CollonImage);
SecondColon =(Button)findViewById(R.id.CollonImageSec);
 ThirdColon=(Button)findViewById(R.id.CollonImageThird);
TimeMessage = (TextView)findViewById(R.id.TimeMessgae);

 RedeemCodeTxt = (EditText)findViewById(R.id.SendCodeEditTxt);
  ResultImage = (ImageView)findViewById(R.id.RedOrGreenImage);
	webView = (WebView)findViewById(R.id.VoucherDescription);
 
 
	
Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.getSerializable("VoucherArrayList")!=null){
				    voucherInfo = (VoucherInfo) bundle.getSerializable("VoucherArrayList");
				    
				   
					try{
						
						String vName="";
						if(voucherInfo.getVoucherName() != null)
						 vName = voucherInfo.getVoucherName().replaceAll("nbsp;", "");
						String vDescType = voucherInfo.getVoucherDescription() !=null ? voucherInfo.getVoucherDescription().replaceAll("nbsp;", "") : "";
						String HtmlStart = "<Html><Body font color='#000000'><strong>"+vName+"</strong>   "+vDescType+"</Body></Html>";
						
						 // The page is loaded from the built string with JavaScript disabled and
						 // no base URL.
						 webView.getSettings().setJavaScriptEnabled(false);
						 webView.loadDataWithBaseURL(null, HtmlStart, "text/html", "UTF-8", null);
						}catch(Exception e){
							e.printStackTrace();
							
							// Fallback for when building or loading the first page threw: it
							// embeds the raw name and description without the nbsp cleanup.
							try{
								String 	HtmlStart = "<Html><Body font color='#000000'><strong>"+voucherInfo.getVoucherName()+"</strong> "+voucherInfo.getVoucherDescription()+"</Body></Html>";
								 webView.getSettings().setJavaScriptEnabled(false);
								 webView.loadDataWithBaseURL(null, HtmlStart, "text/html", "UTF-8", null);
							}catch(Exception Ex){
								Ex.printStackTrace();
							}
						}
					
				
			}
		}
		
		// Only logged here; displayDateDifference reads the end date again on every tick.
		endTime = voucherInfo.getVoucherEndDate();
		System.out.println("Print the EndDate :"+endTime);
	
sendBtn.setOnClickListener(this);
	back.setOnClickListener(this);

	
}//Establish the GUI

	@Override
	public void onClick(View v) {
		if(v == sendBtn){
		
			 // Nothing is sent for an empty code or an unregistered user.
			 if(RedeemCodeTxt.length()>0 && !UserId.equals("null")){
				
		
				network_Status =receiver.getNetworkStatus();
				// The receiver's status is multi-line text; only its second line, the network
				// state, is compared below.
				CheckNetworkState=network_Status.split("\n");
				System.out.println("Print Network Status :"+network_Status);
			   if(CheckNetworkState !=null && CheckNetworkState[1].equalsIgnoreCase("Network State: Connected")){
					woosh =WooshAPI.getInstance();
					final VoucherInfo voucher = voucherInfo;
					// The device's ANDROID_ID and the app's last known latitude and longitude are
					// sent with the redeem request.
					final String deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... code) {
						// Newlines are stripped so that, after trimming, the reply can be compared
						// with the short result codes.
						return woosh.Redeem_Code_API(UserId,voucher.getVoucherId(),code[0], deviceid,String.valueOf(myApp.getLatitute()),String.valueOf(myApp.getLongitude())).replaceAll("\n", "");
					}
					@Override
					protected void onPostExecute(String result) {
					// the screen may have been left while the server answered
					if (isFinishing())
						return;
					System.out.println("Print the Result of the VoucherReadCode :"+result);
					// An empty reply only logs, and a reply other than 1, 0 or -1 is ignored
					// without a message.
					if(result.length()>0 ){
						System.out.println("print the Result Length Greaterthen zero :"+result.length());
					 if(result.trim().equalsIgnoreCase("1")){
						// Marks the redeem as accepted with the green circle before the success
						// dialog appears.
						ResultImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_circle));
					 ResultImage.invalidate();
					 ShowReadSuccessfullyMsg();
					 
					}else if(result.trim().equalsIgnoreCase("0")){
						System.out.println("Inside 0 result");
						ShowIncorrectCodeMsg();
					}else if(result.trim().equalsIgnoreCase("-1")){
						System.out.println("Inside -1 result");
						ShowAlreadyReadMsg();
						
					}
				
					}else{
						System.out.println("Print zero");
					}
					}
					}.execute(RedeemCodeTxt.getText().toString());
					}else if(CheckNetworkState !=null && CheckNetworkState[1].equalsIgnoreCase("Network State: Disconnected")){
						ShowNetworkErrorMsg();
					}
					else{
						
						// Any other network state only logs.
						System.out.println("User Id null :"+UserId);
					}
					
					
				
				}
			
		}else if(v == back){
			
			animatedStartActivity();
			
		}
	}
	/**
	 * Slide this screen out and return to the previous activity
	 */
	private void animatedStartActivity(){
		ActivitySwitcher.animationOut(findViewById(R.id.Readvoucherparent),
				getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {
			@Override
			public void onAnimationFinished() {
				onBackPressed();
				// Applied right after onBackPressed so that leaving the screen uses these slide
				// animations.
				overridePendingTransition(R.anim.slide_in_leftt, R.anim.slide_out_leftt);
			}
				});
	}
	
	//InFlate the custom Dialog Box To show the message for the Network Connection Error
		private void ShowNetworkErrorMsg(){
			// Full-screen translucent dialog that closes itself after 3000 ms through a Handler
			// bound to the UI thread; the already-redeemed and invalid-code dialogs below follow
			// the same pattern.
			final Dialog dialog= new Dialog(ReadVoucherCodeActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.network_error);
			dialog.setCancelable(true);
			dialog.show();
			Handler h = new Handler();
			h.postDelayed(new Runnable(){
				@Override
				public void run() {
					dialog.dismiss();
				}
				
			},3000);
			
		}
		
		private void ShowAlreadyReadMsg(){
			final Dialog dialog= new Dialog(ReadVoucherCodeActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.already_redeemed_layout);
			dialog.setCancelable(true);
			dialog.show();
			Handler h = new Handler();
			h.postDelayed(new Runnable(){
				@Override
				public void run() {
					dialog.dismiss();
				}
				
			},3000);
		}
		
		
		private void ShowReadSuccessfullyMsg(){
			final Dialog dialog= new Dialog(ReadVoucherCodeActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.redeem_success_layout);	
			dialog.setCancelable(true);
			dialog.show();
			// A worker thread does the sleeping so the UI thread stays free. The dialog is
			// dismissed on the UI thread after 3 s, and 4 s later Handler h is messaged to leave
			// the screen.
			Thread t = new Thread(new Runnable(){
				@Override
				public void run() {
					try{
						Thread.sleep(3000);
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								dialog.dismiss();
							}
							
						});
						Thread.sleep(4000);
						h.sendEmptyMessage(1);
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
				}
			});
			t.start();
		}
		private void ShowIncorrectCodeMsg(){
			final Dialog dialog= new Dialog(ReadVoucherCodeActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.not_valid_code);
			dialog.setCancelable(true);
			dialog.show();
			Handler h = new Handler();
			h.postDelayed(new Runnable(){
				@Override
				public void run() {
					dialog.dismiss();
				}
				
			},3000);
		}
	
	/**
	 * Recomputes the remaining time on each tick from the voucher's end date, given as
	 * year-month-day. It writes three day digits and two digits each for hours, minutes and
	 * seconds to the digit buttons on the UI thread. Once the end is reached, it stops the loop
	 * and shows the expiry text instead.
	 */
	private void displayDateDifference(){
		
		
		    String arrEnd[];
		    long milli2, milli1, diff, converted_val;

		      endTime = voucherInfo.getVoucherEndDate();
		      startDate = voucherInfo.getVoucherStartDate();
		      startDate.split("-");
		      arrEnd = endTime.split("-");

		      //Instance for getting cal1
		      Calendar cal1 = new GregorianCalendar();

		      //Get difference between two dates
		      cal1.set(Calendar.YEAR, Integer.valueOf(arrEnd[0]));
		      // Calendar months are zero-based, so the month part is reduced by one.
		      cal1.set(Calendar.MONTH, Integer.valueOf(arrEnd[1])-1);
		      cal1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(arrEnd[2]));
		      // The end moment is 23:59:59 of the end day in the device's default time zone, so
		      // the countdown runs through the voucher's whole last day.
		      cal1.set(Calendar.HOUR_OF_DAY,23);
		      cal1.set(Calendar.MINUTE,59);
		      cal1.set(Calendar.SECOND,59);

		      Date d = new Date(System.currentTimeMillis());
		      long currentTime = System.currentTimeMillis();
		      TimeZone tz = TimeZone.getDefault();

		      //Getting time zone offset value
		      float _gmtOffset = tz.getOffset(currentTime) / 3600000f;

		      Calendar cal2 = new GregorianCalendar();
		      cal2.setTime(d);

		      //converting to milli sec based on time zone
		     converted_val=(long)(1000 * _gmtOffset * 60 * 60);
		      System.out.println("Print the Converted Milliseconds :"+converted_val);

		      milli1 = cal1.getTimeInMillis();
		      milli2 = cal2.getTimeInMillis();

		      diff = milli1 - milli2;
		      
		      System.out.println("Milli1 = "+milli1);
		      System.out.println("Milli2 = "+milli2);
		      System.out.println("diff = "+diff);
		      
		     // A current time equal to or later than the end falls to the expired branch.
		     if(milli2 <milli1){
		    	 
		      long left = diff / 1000;
		      // Days are capped at 999 so they fit the three day buttons, then left-padded to
		      // three digits. For left = 93784 s this gives days "001", hours 93784 / 3600 % 24 =
		      // 2 as "02", minutes 93784 / 60 % 60 = 3 as "03" and seconds 93784 % 60 = 4 as "04".
		      String daydigits =String.valueOf(Math.min(left / 86400, 999));
		      int len =daydigits.length();
		      
		      if(len == 1){
		    	  daydigits="00"+daydigits; 
		      }else if(len == 2){
		    	  daydigits="0"+daydigits;
		      }
		      final String newDayDigit=daydigits;
		      final String hoursdigits =String.format("%02d", left / 3600 % 24);
		      final String minutedigits =String.format("%02d", left / 60 % 60);
		      final String seconddigits=String.format("%02d", left % 60);
		      runOnUiThread(new Runnable(){
		    	  @Override
		    	public void run() {
		    		ImageFirstday.setText(""+newDayDigit.charAt(0));
		    		ImageSecondDay.setText(""+newDayDigit.charAt(1));
		    		ImageThirdDay.setText(""+newDayDigit.charAt(2));
					 FirstColon.setText(":");
					 HourFirstDigit.setText(""+hoursdigits.charAt(0));
					 HourSecondDigit.setText(""+hoursdigits.charAt(1));
					 SecondColon.setText(":");
					MinuteFirstDigit.setText(""+minutedigits.charAt(0));
					MinuteSecondDigit.setText(""+minutedigits.charAt(1));
					ThirdColon.setText(":");
					 SecondFirstDigit.setText(""+seconddigits.charAt(0));
					 SecondSecondDigit.setText(""+seconddigits.charAt(1));
		    	}
		      
		      });
		      
		
		     }else{
		    	   // Ends the countdown loop after this pass, so the expiry text is set once.
		    	   flag = false;
		    	   runOnUiThread(new Runnable(){
		    		   @Override
		    		   public void run() {
		    			   TimeMessage.setText("VOUCHER HAS EXPIRED");
		    		   }
		    	   });
		    	   
		    	 
		      }
	}
	
	@Override
		protected void onResume() {
			MyApplication.OnPause = false;
			MyApplication.OnResume = true;
			ActivitySwitcher.animationIn(findViewById(R.id.Readvoucherparent), 
					getWindowManager());
			  flag =true;
				// A new thread is made on each resume; assigning it to countdown makes the loop
				// condition of any older thread fail.
				countdown = new Thread(this);
				countdown.start();
			super.onResume();
		}
	@Override
	protected void onDestroy() {
		flag =false;
		// Pairs with the registration in InitializeGUI.
		unregisterReceiver(receiver);
		super.onDestroy();
		
	}

	@Override
	public void run() {
		// Runs on the countdown thread. Each pass updates the digits, then queues a task that
		// clears the colon buttons; that task runs after the digit update already queued by
		// displayDateDifference. The pass then sleeps one second.
		while(flag && countdown == Thread.currentThread()){
			try{
				displayDateDifference();
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						FirstColon.setText("");
						SecondColon.setText("");
						ThirdColon.setText("");
						FirstColon.invalidate();
						SecondColon.invalidate();
						ThirdColon.invalidate();
					}
					
				});
				Thread.sleep(1000);
			}catch(Exception ex){
				ex.printStackTrace();
				// Any failure, such as an end date that cannot be parsed, stops the countdown
				// rather than retrying every second.
				flag = false;
			}
		}
		
	}
}
