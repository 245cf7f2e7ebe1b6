/*
 * Entry screen for registration: it checks that the entered mobile number has ten digits and
 * starts with 06, then sends it to the server on ServerTask. A reply of "10" stores the number as
 * the user id and leaves a waiting dialog open. While the screen is resumed, it listens for
 * SMS_RECEIVED through SMSReceiver and publishes itself through Session.setRegisterUserActivity.
 * The public Register2 sends the user id, C2DM registration id and verification code, and handles
 * the reply the same way RegisterPushActivity does.
 */
package nl.brarivan;

import android.content.Context;
import android.content.IntentFilter;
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
import nl.brarivan.receiver.SMSReceiver;

public class RegisterUserActivity extends MainWithHeaderActivity {
	private ServerManager server = new ServerManager();
	SMSReceiver smsReceiver=new SMSReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register_user);
		super.onCreate(savedInstanceState);

		Session.init();
		
		// The acceptance server URL is stored each time this screen is created, before any request
		// is sent.
		SessionStore.setServerUrl(this, ServerManager.ACCEPTATIE);
		
		Button saveButton = (Button) findViewById(R.id.buttonSave);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 Register();
			}
		});

		EditText editTextMobileNumber = (EditText) findViewById(R.id.editTextMobileNumber);
		editTextMobileNumber.setOnEditorActionListener(new EditText.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				boolean handled=false;
				if((event!=null) && (event.getAction()==KeyEvent.ACTION_DOWN) && (event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
					final InputMethodManager imm = (InputMethodManager)getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextMobileNumber.getWindowToken(), 0);
					handled=true;
				}
				return handled;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// register again when a verification code is already known
		if (Session.getVerificationCode()!=null && !Session.getVerificationCode().equals(""))
			Register();
		
		// The receiver is registered here and unregistered in onPause, and these calls must stay
		// paired: unregistering a receiver that is not registered throws IllegalArgumentException.
		Session.setRegisterUserActivity(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, intentFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(smsReceiver);
		// Clearing the Session reference means nothing holds this activity while it is paused.
		Session.setRegisterUserActivity(null);
	}

	private void Register() {
		EditText editTextMobileNumber = (EditText) findViewById(R.id.editTextMobileNumber);
		String mobileNumber = editTextMobileNumber.getText().toString();
		// The checks run in order, each with its own message. For example, "0612345678" passes all
		// three, while "06-1234567" passes the length and prefix checks but fails the digit regex.
		if ( mobileNumber.length() != 10) {
			ShowToast("Een mobiel nummer betaat uit 10 cijfers");
			return;
		} else if (!mobileNumber.startsWith("06")) {
			ShowToast("Een mobiel nummer begint met 06");
			return;
		} else if (!isValidMobileNumber(mobileNumber)) {
			ShowToast("Ongeldig mobiel nummer");
			return;
		}
		
		ProgressDialog();
		new ServerTask().execute(mobileNumber);
	}

	public void Register2() {
		new ServerTask2().execute();
	}

	private class ServerTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... mobileNumber) {
			return server.RegisterUser(mobileNumber[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			StopProgressDialog();
			
			// Only "10" counts as success. The number is re-read from the field and stored as the
			// user id, which ServerTask2 later reads through SessionStore.
			if (result!= null && result.equalsIgnoreCase("10")) {
				EditText editTextMobileNumber = (EditText) findViewById(R.id.editTextMobileNumber);
				String mobileNumber = editTextMobileNumber.getText().toString();
				SessionStore.setSlimUserId(RegisterUserActivity.this,mobileNumber);
				// This dialog replaces the reference in the inherited dialog field and stays open
				// until ServerTask2's onPostExecute calls StopProgressDialog.
				ProgressDialog("Controle mobiel nummer...");
			} else {
				ShowError(-1);
			}
		}
	}

	private class ServerTask2 extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... param) {
			return server.RegisterPush(
					SessionStore.getSlimUserId(RegisterUserActivity.this),
					C2DMessaging.getRegistrationId(RegisterUserActivity.this),
					Session.getVerificationCode());
		}

		@Override
		protected void onPostExecute(String result) {
			StopProgressDialog();
			
			// The code is cleared after every reply, so the next onResume does not start another
			// registration with it.
			Session.setVerificationCode(null);
			
			if (result != null && result.equals("Push activating didn't succeed")) {
				ShowToast("Push activating didn't succeed. Do you have a google account installed on your mobile, is the market working?");
			} else if (result != null &&  result.length() > 5 && !result.contains("<html>")) {
				SessionStore.setSessionId(RegisterUserActivity.this,result);
				showMainScreen();
				ShowToast("Registratie voltooid.");
			} else {
				try
				{
					// Non-numeric or null replies throw here and fall back to ShowError(-1).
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
