/*
 * Builds a dialog with no window title from its own layout; setTitle and setMessage write into
 * that layout's text views, and both buttons share one click handler that reports to the
 * registered ButtonClick.
 */
package com.evbevik.app.CustomDialogBox;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evbevik.app.R;

/**
 * Message dialog with a title, a message and OK and Cancel buttons; the
 * pressed button is handed to the ButtonClick as "OK" or "CANCEL".
 */
public class CustomizeDialog extends Dialog implements View.OnClickListener {

	private TextView mTitle, mMessage;
	private Button OkBtn, CancelBtn;
	private ButtonClick buttonClick;

	public CustomizeDialog(Context context) {
		super(context);
		// The window's own title bar is turned off, so setTitle is overridden to fill the layout's
		// title view instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customdialog);
		mTitle = (TextView) findViewById(R.id.DialogTitle);
		mMessage = (TextView) findViewById(R.id.DialogMessage);
		OkBtn = (Button) findViewById(R.id.DialogOkBtn);
		CancelBtn = (Button) findViewById(R.id.DialogCancelBtn);
		OkBtn.setOnClickListener(this);
		CancelBtn.setOnClickListener(this);
	}

	public void setButtonClick(ButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	@Override
	public void onClick(View v) {
		if (buttonClick != null) {
			// Any view other than the OK button counts as Cancel; with no ButtonClick set a press
			// does nothing, and the dialog is not dismissed here.
			buttonClick.onClick(v == OkBtn ? "OK" : "CANCEL");
		}
	}
}
