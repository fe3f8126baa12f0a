/*
 * Drives the send-code button for SMS verification over a fixed countdown. init must store the
 * views and context before startCountDown, which starts ticking and locks the phone field and
 * button. Each tick shows the seconds left, and either onFinish or resetCountDown unlocks them;
 * reset also cancels the timer and clears the typed code.
 */
package com.obsalio.handler;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.EditText;

import com.obsalio.util.R;

public final class SmsCountDownTimer extends CountDownTimer {

	private Context context;
	private EditText phoneInput;
	private EditText codeInput;
	private Button sendButton;

	private final String tag = "SmsCDTimer";

	public SmsCountDownTimer() {
		// Total 60000 ms, with one tick each 1000 ms.
		super(60000, 1000);
	}

	public final void init(Context context, EditText phone, EditText code,
			Button button) {
		this.context = context;
		this.phoneInput = phone;
		this.codeInput = code;
		this.sendButton = button;
	}

	public final void startCountDown() {
		start();
		phoneInput.setEnabled(false);
		sendButton.setEnabled(false);
		sendButton.setTextColor(ContextCompat.getColor(context, R.color.sms_button_disabled));
	}

	public final void resetCountDown() {
		cancel();
		codeInput.setText("");
		phoneInput.setEnabled(true);
		sendButton.setEnabled(true);
		sendButton.setText(context.getResources().getString(
				R.string.sms_get_code));
		sendButton.setTextColor(ContextCompat.getColor(context,
				R.color.sms_button_enabled));
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Integer division truncates, e.g. 59400 ms shows "59s".
		sendButton.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public final void onFinish() {
		phoneInput.setEnabled(true);
		sendButton.setEnabled(true);
		sendButton.setText(context.getString(R.string.sms_get_code));
		sendButton.setTextColor(ContextCompat.getColor(context,
				R.color.sms_button_enabled));
	}
}
