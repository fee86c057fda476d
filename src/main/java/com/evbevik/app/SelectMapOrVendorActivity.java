/*
 * Shows a choice between two views of a vendor list it receives, opening VendorLogoActivity from
 * one button and ShowmapAcivity from the other. Both targets get the same three extras this screen
 * received. onCreate adds the activity to MyApplication.activityStack and wires the buttons.
 * onPause and onResume flip the shared MyApplication pause and resume flags.
 */
package com.evbevik.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evbevik.app.adapter.VendorInfo;
import com.evbevik.app.global.MyApplication;

import java.util.ArrayList;

public class SelectMapOrVendorActivity extends Activity implements android.view.View.OnClickListener
{
	private Button vendor,map,Back;
	private ArrayList<VendorInfo> vendorRecord;
	private String ComeCounty,Categoryid;
	@Override
	protected void onPause() {
		// The flags are set before ShouldAppClose runs, so that call happens with this activity
		// already marked paused.
		MyApplication.OnPause = true;
		MyApplication.OnResume = false;
		MyApplication.ShouldAppClose();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyApplication.OnPause = false;
		MyApplication.OnResume = true;
		super.onResume();
	}
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The title bar must be removed before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.selectmaporvendoractivity);
        // The activity is recorded on the application-wide stack.
        MyApplication.activityStack.add(this);
        InitializeGUI();
    }
	
	private void InitializeGUI() {
		Bundle bundle=this.getIntent().getExtras();
    	// The extras are read only when VendorsList is present. Otherwise all three fields stay
    	// null and are forwarded as null by onClick.
    	if(bundle.getSerializable("VendorsList")!=null)
    	  {
    	      vendorRecord =(ArrayList<com.evbevik.app.adapter.VendorInfo>) bundle.getSerializable("VendorsList");
    	      ComeCounty=bundle.getString("ComeCounty");
    	      System.out.println("Print tbe Way :"+ComeCounty);
    	      Categoryid=bundle.getString("CategoryId");
    	      System.out.println("Print the Category ID :"+Categoryid);
    	  }
        vendor=(Button)findViewById(R.id.VendorBtn);
        map=(Button)findViewById(R.id.MapBtn);
        Back=(Button)findViewById(R.id.SelectMapOrVendorBack);
        Back.setOnClickListener(this);
        map.setOnClickListener(this);
        vendor.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Clicks are matched by reference against the buttons found in InitializeGUI. Any other
		// view is ignored.
		if(v==vendor)
		{
		System.out.println("Inside Vendor Button");	
		Intent getWayCategory = new Intent(this,VendorLogoActivity.class);
		getWayCategory.putExtra("VendorsList", vendorRecord);
		getWayCategory.putExtra("ComeCounty", ComeCounty);
		getWayCategory.putExtra("CategoryId", Categoryid);
		System.out.println("Print ComeCounty   :"+ComeCounty);
		startActivity(getWayCategory);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}else if(v==map)
		{
		Intent getWayCategory = new Intent(this,ShowmapAcivity.class);
		getWayCategory.putExtra("VendorsList", vendorRecord);
		getWayCategory.putExtra("ComeCounty", ComeCounty);
		getWayCategory.putExtra("CategoryId", Categoryid);
		startActivity(getWayCategory);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
		}else if(v==Back)
		{
			this.onBackPressed();
			// The slide runs right, the reverse of the left slide used when moving forward.
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
		}
	}
}
