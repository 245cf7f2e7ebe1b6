/*
 * Takes a four-digit verification code, stores it in Session, then on a background task waits for
 * the device's C2DM registration id and sends the user id, registration id and code to the server.
 * A reply longer than five characters without "<html>" is stored as the session id and opens the
 * main screen. Any other reply is parsed as a status number for ShowError. onResume publishes this
 * activity through Session.setRegisterPushActivity.
 */
package nl.brarivan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import c2dm.C2DMessaging;

import nl.brarivan.general.MainWithHeaderActivity;
import nl.brarivan.general.ServerManager;
import nl.brarivan.general.Session;
import nl.brarivan.lib.general.SessionStore;

public class RegisterPushActivity extends MainWithHeaderActivity {
	private ServerManager server = new ServerManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because MainWithHeaderActivity.onCreate
		// calls SetHeader, which looks up R.id.pageHeader in the current content view.
		setContentView(R.layout.register_push);
		super.onCreate(savedInstanceState);
		
		Button saveButton = (Button) findViewById(R.id.buttonSave);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Verify();
			}
		});

		EditText editTextVerificationCode = (EditText) findViewById(R.id.editTextVerificationCode);
		editTextVerificationCode.setOnEditorActionListener(new EditText.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				boolean handled=false;
				// Only an Enter key-down hides the keyboard and reports the event handled; editor
				// actions that arrive with a null event return false, so default handling still
				// runs.
				if((event!=null) && (event.getAction()==KeyEvent.ACTION_DOWN) && (event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
					final InputMethodManager imm = (InputMethodManager)getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextVerificationCode.getWindowToken(), 0);
					handled=true;
				}
				return handled;
			}
		});
	}

	void Verify() {
		EditText editTextVerificationCode = (EditText) findViewById(R.id.editTextVerificationCode);

		// The code goes into Session before it is validated, because ServerTask later reads it
		// from Session rather than from the view.
		Session.setVerificationCode(editTextVerificationCode.getText().toString());

		if (!isValidVerificationCode(Session.getVerificationCode())) {
			ShowToast("Ongeldig verificatie code.");
		} else {
			Register();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Session.setRegisterPushActivity(this);
	}

	public void Register() {
		ProgressDialog();
		new ServerTask().execute();
	}

	private class ServerTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... param) {
			// wait till the device is registered (max ~10 seconds)
			int delay = 0;
			// The loop ends at the first non-empty id, after 20 sleeps of 500 ms, or on
			// interruption; the check below decides the outcome in every case.
			while (isNullOrEmpty(C2DMessaging
					.getRegistrationId(RegisterPushActivity.this))
					&& delay < 20) {
				try {
					Thread.sleep(500);
					delay++;
				} catch (InterruptedException e) {
					break;
				}
			}
			// An empty id and the value "unRegistered" both count as failure, and the fixed
			// message returned here is the exact string onPostExecute compares against.
			if (isNullOrEmpty(C2DMessaging
					.getRegistrationId(RegisterPushActivity.this))
					|| C2DMessaging
							.getRegistrationId(RegisterPushActivity.this).equals(
									"unRegistered")) {
				return "Push activating didn't succeed";
			}
			return server.RegisterPush(
					SessionStore.getSlimUserId(RegisterPushActivity.this),C2DMessaging.getRegistrationId(RegisterPushActivity.this), Session.getVerificationCode());
		}

		@Override
		protected void onPostExecute(String result) {
			StopProgressDialog();
			
			if (result != null && result.equals("Push activating didn't succeed")) {
				ShowToast("Push activating didn't succeed. Do you have a google account installed on your mobile, is the market working?");
			} else if (result != null &&  result.length() > 5 && !result.contains("<html>")) {
				// For example, a 32-character token passes both tests and becomes the stored
				// session id.
				SessionStore.setSessionId(RegisterPushActivity.this,result);
				showMainScreen();
				ShowToast("Registratie voltooid.");
			} else {
				try
				{
					// A null or non-numeric reply such as "error" makes parseInt throw, so
					// ShowError(-1) shows the generic communication message.
					ShowError(Integer.parseInt(result));
				}
				catch (Exception ex)
				{
					ShowError(-1);
				}
			}
		}
	}
}
