/*
 * Shows the wooshlogo layout in a title-less dialog whose window decor has a transparent
 * background, so only the layout itself is visible. It also logs the window height on each
 * attribute change.
 */
package com.evbevik.app.CustomDialogBox;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evbevik.app.R;

public class WooshLogoDialog extends Dialog

{
	View v = null;
	Context mContext;

	public void onWindowAttributesChanged(
			WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		Log.d("cmd", "onWindowAttributesChanged Height= " + params.height);
	}

	public WooshLogoDialog(Context context) {
		super(context);
		mContext = context;
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wooshlogo);
		v = getWindow().getDecorView();
		v.setBackgroundResource(android.R.color.transparent);
	}
}
