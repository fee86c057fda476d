/*
 * Loads the page at the intent's "link" extra into a WebView under the "Title" extra, with Back
 * finishing the screen; the lifecycle hooks feed MyApplication's background check like the app's
 * other screens.
 */
package com.evbevik.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evbevik.app.global.MyApplication;

public class ShowWebviewActivity extends Activity implements View.OnClickListener {

	private Button backBtn;
	private TextView webTitle;
	private WebView webView;

	@Override
	protected void onPause() {
		// The pause flags must be set before ShouldAppClose, whose delayed check reads them.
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
		setContentView(R.layout.showwebviewactivity);
		// Added to the shared stack so the background check can finish this screen too.
		MyApplication.activityStack.add(this);
		InitializeGUI();
	}

	private void InitializeGUI() {
		backBtn = (Button) findViewById(R.id.WebBackBtn);
		webTitle = (TextView) findViewById(R.id.WebTitle);
		webView = (WebView) findViewById(R.id.ShowWebView);
		// The starting intent must carry extras; a missing "link" or "Title" key reads as null.
		Bundle bundle = getIntent().getExtras();
		String link = bundle.getString("link");
		System.out.println("Print the Web Link :" + link);
		webTitle.setText(bundle.getString("Title"));
		// Links open inside the page rather than in the browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(link);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}
	}
}
