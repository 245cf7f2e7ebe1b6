/*
 * Base activity with shared helpers: toasts, one progress-dialog reference, mobile-number and code
 * validation, cents-to-euro formatting, and mapping of server status codes to Dutch messages.
 * showMainScreen starts MainScreenActivity for a result. onActivityResult then finishes this
 * activity and, on CUSTOMER_NOT_FOUND, restarts registration. Subclasses call ProgressDialog
 * before a server task and StopProgressDialog in its onPostExecute.
 */
package nl.brarivan.general;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;

import nl.brarivan.RegisterUserActivity;
import nl.brarivan.lib.MainScreenActivity;
import nl.brarivan.lib.general.SessionStore;
import nl.brarivan.lib.model.Status;

public class MainActivity extends Activity {
	/**
	 * Holds only the most recently created dialog; each ProgressDialog call overwrites it, so
	 * StopProgressDialog dismisses just the latest one.
	 */
	ProgressDialog dialog;
	ServerManager server = new ServerManager();
	NumberFormat nf = NumberFormat.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example, "1250" cents becomes 12.5 and is formatted as "12,50" or "12.50", depending
		// on the default locale.
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
	}

	public Boolean isNullOrEmpty(String item) {
		if (item == null || item.length() == 0)
			return true;
		else
			return false;
	}

	public Intent getIntent(Class<?> cls) {
		return new Intent(this, cls);
	}

	protected void showMainScreen() {
		// Create an Intent to use for starting the next screen.
		Intent mainIntent = new Intent(this, MainScreenActivity.class);
		mainIntent.putExtra("slimUserId", "Already registered");
		// Uses reference equality, so this is true only when serverUrl is the very same String
		// instance as PRODUCTION.
		mainIntent.putExtra("productionServer", ServerManager.serverUrl ==ServerManager.PRODUCTION);

		startActivityForResult(mainIntent, 0);
	}

	@Override
	protected void onActivityResult(final int requestCode,  final int resultCode, final Intent data) {
		Log.d("CheckStartActivity", "onActivityResult and resultCode = "
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// finish runs for every result code, so this activity never stays under the main screen
		// once it returns.
		finish();
		if (resultCode == Status.CUSTOMER_NOT_FOUND)
		{
			startActivity(getIntent(RegisterUserActivity.class));
		}
		else if (data != null && data.getStringExtra("result") != null) {
			Log.d("Slim", " result intent:"
					+ data.getStringExtra("result"));
		}
	}

	public void ShowToast(String ErrorMessage) {
		Toast toast = Toast.makeText(getApplicationContext(),
				ErrorMessage, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	public void ShowToast(int ErrorMessage) {
		ShowToast(ErrorMessage,"");
	}
		
	public void ShowToast(int ErrorMessage, String param1) {
		Toast toast;
		// This compares references; the one-argument overload passes the literal "", which is the
		// same interned instance, so it takes the plain getString path.
		if (param1 == "")
			toast = Toast.makeText(getApplicationContext(),getString(ErrorMessage), Toast.LENGTH_LONG);
		else
			toast = Toast.makeText(getApplicationContext(), getString(ErrorMessage,param1),Toast.LENGTH_LONG);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void ProgressDialog() {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage("Gegevens versturen...");
		dialog.show();
	}

	public void ProgressDialog(String text) {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage(text);
		dialog.show();
	}

	public void StopProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}


	public String fromCentsToEuros(String item) {
		// Float.valueOf throws NumberFormatException on non-numeric text and NullPointerException
		// on null.
		Float amount = Float.valueOf(item) / 100;

		return nf.format(amount);
	}

	public void hideKeyboard(TextView textView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
	}
	
	public static boolean isValidMobileNumber(String mobileNumber) {
		if (mobileNumber == null)
			return false;
		else
			return mobileNumber
				.matches("[0][6][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]");
	}

	public static boolean isValidVerificationCode(String code) {
		if (code == null)
			return false;
		else
			return code.matches("[0-9][0-9][0-9][0-9]");
	}

	public void ShowError(int result) {
		Log.e("ShowError: "  + result,"");

		// -2 means push activation failed; -1 and any unlisted value fall to the generic
		// communication message.
		switch(result)
		{
		case Status.VERIFICATION_ID_SEND:
			ShowToast("Er is een nieuwe sms te verificatie verstuurd.");
			break;
		case Status.VERIFICATION_NOT_CORRECT:
			ShowToast("De ingevoerde code is onjuist. Probeer het nogmaals.");
			break;
		case Status.VERIFICATION_TOO_MANY:
			ShowToast("De ingevoerde code is onjuist. En het is niet meer mogelijk je te registeren. Neem contact op met BrariVan.");
			break;
		case Status.CUSTOMER_NOT_FOUND:
			ShowToast("Je bent ergens anders ingelogd. Je dient je opnieuw in te loggen.");
			// Clearing the session id makes SplashScreenActivity show registration again instead
			// of skipping to the main screen.
			SessionStore.setSessionId(MainActivity.this, "");
			startActivity(getIntent(RegisterUserActivity.class));
			finish();
			break;
		case Status.ORDER_NOT_FOUND:
			ShowToast("Er is geen betaalopdracht gevonden.");
			break;	
		case -2:
			ShowToast("Push activating didn't succeed. Do you have a google account installed on your mobile, is the market working?");
			break;	
		default:
			ShowToast("Fout tijdens communicatie.");
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
    }
}
