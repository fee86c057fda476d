/*
 * Shows a category picker and passes the chosen category's index on to SearchActivity. The
 * spinner's selection listener stores the index as a string and copies the label into a text view.
 * Tapping that text view opens the spinner, and the Next button reads the label to decide whether
 * to go forward or show an error dialog. The pause and resume callbacks update static flags shared
 * through MyApplication.
 */
package com.evbevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbevik.app.global.MyApplication;

public class CategoryActivity extends Activity implements View.OnClickListener {

	Activity activity;
	/**
	 * Index 0 is the prompt, and each position becomes the CategoryId, so picking "RETAIL" at
	 * index 4 sends "4".
	 */
	private String[] CategoryArr={"Please select your category","GETAWAY","SERVICES","GOING OUT","RETAIL","THINGS TO DO","GROCERY","BEAUTY","MEN ZONE"};
	private String CategoryId;
	
	private Spinner category;
	private Button NextBtn;
	private Button BackBtn;
	private TextView spinnerTxt;
	private MyApplication myApp;
	private ArrayAdapter<String> categoryAdapter;
	
	private LocationManager locManager=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this must
		// come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// Adds this activity to the static stack that MyApplication holds for all registered
		// activities.
		MyApplication.activityStack.add(this);
		myApp = (MyApplication)getApplicationContext();
		setContentView(R.layout.categoryactivity);
		
		InitializeGUI();
		
		category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the raw position, so the prompt itself gives "0".
				CategoryId = String.valueOf(position);
				System.out.println("Print Selected Category :"+CategoryId);
				// Copies the chosen label into the text view that onClick compares against the
				// prompt.
				spinnerTxt.setText(""+CategoryArr[position]);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	@Override
	protected void onPause() {
		// Sets both shared flags before calling ShouldAppClose, so that call sees the paused
		// state.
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

	private void InitializeGUI() {
		myApp.setIsComeFromHome(false);
	
		category = (Spinner) findViewById(R.id.SelectCategorySpinner);
		NextBtn = (Button) findViewById(R.id.NextBtn);
		spinnerTxt = (TextView) findViewById(R.id.CategorySpinner);
		BackBtn = (Button) findViewById(R.id.CategoryBack);
		
		categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CategoryArr);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(categoryAdapter);
        
        // the text view stands in for the spinner and opens it when tapped
        spinnerTxt.setOnClickListener(this);
        NextBtn.setOnClickListener(this);
        BackBtn.setOnClickListener(this);
        
}

	@Override
	public void onClick(View v) {
		if(v == NextBtn) {
			// Moves on only once the shown label is no longer the prompt, meaning a real category
			// was picked.
			if(!spinnerTxt.getText().equals("Please select your category")) {
				Intent searchActivity = new Intent(this, SearchActivity.class);
				searchActivity.putExtra("CategoryId", CategoryId);
				startActivity(searchActivity);
				 overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			}else {
				
				AlertMsgBox();
			}
			
		}else if (v == spinnerTxt) {
			category.performClick();
		}else if (v == BackBtn) {
			
			onBackPressed();
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
		
		}
	}
	
	/**
	 * Shows a full-screen translucent error dialog that the user can cancel, and a Handler
	 * dismisses it after 3000 ms.
	 */
	private void AlertMsgBox() {
		final Dialog dialog = new Dialog(CategoryActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.category_error_msg);
        dialog.setCancelable(true);
        dialog.show();
        
        // close the message automatically after three seconds
        Handler handler = new Handler();
		  handler.postDelayed(new Runnable() {
		   public void run() {
		    dialog.dismiss();
		   }
		  }, 3000);
	}

	
}
