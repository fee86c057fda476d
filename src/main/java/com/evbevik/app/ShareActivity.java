/*
 * Shows the voucher image that MyApplication holds and offers the voucher to other apps as text,
 * taking its name and link from the serialized VoucherInfo in the starting intent. Pause and
 * resume update MyApplication's shared flags, so its delayed check can finish every stacked
 * activity when none resumes.
 */
package com.evbevik.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.evbevik.app.adapter.VoucherInfo;
import com.evbevik.app.global.MyApplication;

public class ShareActivity extends Activity implements View.OnClickListener {

	private Button sendBtn, backBtn;
	private ImageView voucherImage;
	private VoucherInfo voucher;
	private MyApplication myApp;

	@Override
	protected void onPause() {
		// The flags are set before ShouldAppClose posts its check, which reads them about a second
		// later.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareactivity);
		// Added to the shared stack so the background check can finish this screen with the rest.
		MyApplication.activityStack.add(this);
		InitializeGUI();
	}

	private void InitializeGUI() {
		myApp = (MyApplication) getApplicationContext();
		// The starting intent must carry extras with a VoucherInfo under "VendorObject"; with no
		// extras at all, getExtras returns null and this line throws.
		voucher = (VoucherInfo) getIntent().getExtras().getSerializable("VendorObject");
		sendBtn = (Button) findViewById(R.id.ShareSendBtn);
		backBtn = (Button) findViewById(R.id.ShareBackBtn);
		voucherImage = (ImageView) findViewById(R.id.ShareVoucherImage);
		voucherImage.setImageBitmap(myApp.getCurrentVoucher());
		sendBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == sendBtn) {
			System.out.println("Print the Shared Voucher :" + voucher.getVoucherName());
			// The chooser lets the user pick any app that accepts plain text; subject and body
			// both lead with the voucher name, and the body adds the web link after a space.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, voucher.getVoucherName());
			share.putExtra(Intent.EXTRA_TEXT, voucher.getVoucherName() + " " + voucher.getWebLink());
			startActivity(Intent.createChooser(share, "Share voucher"));
		} else if (v == backBtn) {
			finish();
		}
	}
}
