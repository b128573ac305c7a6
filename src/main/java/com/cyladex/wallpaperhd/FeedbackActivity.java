/*
 * Sends a form of type "feedback" plus the typed text through HttpRequest with
 * ResultParseCallback; the back button only closes the screen.
 */
package com.cyladex.wallpaperhd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyladex.wallpaperhd.util.HttpRequest;
import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.ResultParseCallback;
import com.cyladex.wallpaperhd.util.Utils;

/**
 * Sends the user's message to the server; the reply is shown and the screen closes.
 */
public class FeedbackActivity extends MyActivity implements View.OnClickListener {
	EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		contentEdit = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:
			// A new Bundle is made on each press, so repeated taps send separate requests.
			Bundle params = new Bundle();
			params.putString("type", "feedback");
			// The text is sent as typed, including when empty; nothing here checks it.
			params.putString("content", contentEdit.getText().toString());
			new HttpRequest(params, Utils.buildRequestUrl(""), 8, this)
					.execute(new ResultParseCallback(this));
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
