/*
 * Shows the payment confirmation layout, setting the content view before calling the parent header
 * activity's onCreate, then looks up the payment WebView.
 */
package nl.brarivan.lib;

import android.os.Bundle;
import android.webkit.WebView;

import nl.brarivan.lib.general.MainWithHeaderActivity;

/**
 * Payment confirmation screen.
 * 
 */
public class ConfirmEmPaymentActivity extends MainWithHeaderActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.confirm_empayment);
		super.onCreate(savedInstanceState);

		WebView view = (WebView)findViewById(R.id.webview_payment);
	}
}
