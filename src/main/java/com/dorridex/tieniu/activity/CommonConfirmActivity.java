/*
 * Asks the user to confirm or cancel and returns the choice to the calling activity as the result
 * code. The caller passes the prompt in the "info" extra and optional button labels in "leftStr"
 * and "rightStr". Either button sets RESULT_OK or RESULT_CANCELED and then finishes the screen.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorridex.tieniu.R;

public class CommonConfirmActivity extends SuperActivity {
	/**
	 * These defaults are overwritten in onCreate by getStringExtra, which can give null when an
	 * extra is absent.
	 */
	private String infoText = "";
	private String leftText = "";
	private String rightText = "";
	private Button confirmButton, cancelButton;

	private void initInfoText() {
		TextView infoTextView = (TextView) findViewById(R.id.textViewInfo);
		infoTextView.setText(infoText);

	}

	private void initButtons() {
		confirmButton = (Button) findViewById(R.id.btnBind);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		// A missing or empty label keeps the button text from the layout, so callers may supply
		// just one of the two labels.
		if ((leftText != null) && (leftText.length() > 0)) {
			confirmButton.setText(leftText);
		}
		if ((rightText != null) && (rightText.length() > 0)) {
			cancelButton.setText(rightText);
		}
	}

	protected void initViews() {
		initInfoText();

		initButtons();

	}

	@Override
	public void onClick(View view) {
		// The superclass handler runs first for every click, before the result is set.
		super.onClick(view);
		if (view == confirmButton) {
			setResult(RESULT_OK);
			finish();
		} else if (view == cancelButton) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_confirm);

		// The extras must be read before initViews, which copies them into the views.
		infoText = getIntent().getStringExtra("info");
		leftText = getIntent().getStringExtra("leftStr");
		rightText = getIntent().getStringExtra("rightStr");

		initViews();

	}

}
