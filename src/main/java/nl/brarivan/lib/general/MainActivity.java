/*
 * Base activity for the library's screens. onCreate sets up the Session singleton, one Volley
 * queue shared by all instances and a two-decimal number format, points ServerManager at the
 * server chosen in the intent, and may register the user id passed in the intent. Registration
 * stores the id and server in SessionStore, clears the session id and sends a PUT to
 * users/register; a reply long enough to be a session id is stored, and the static
 * MainScreenActivity and OrderActivity references are re-initialised. The static registering flag
 * allows one request in flight at a time, and ShowError maps Status codes to user messages.
 */
package nl.brarivan.lib.general;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;

import java.text.NumberFormat;

import nl.brarivan.lib.MainScreenActivity;
import nl.brarivan.lib.OrderActivity;
import nl.brarivan.lib.helper.GsonRequest;
import nl.brarivan.lib.model.Status;
import nl.brarivan.lib.model.User;

public class MainActivity extends Activity {
    /**
     * Static so every screen shares one queue; only the first onCreate creates it, using that
     * activity as context.
     */
    protected static RequestQueue volleyRequestQueue;

    /**
     * Set outside this class; whichever of these is non-null gets init() after a successful
     * registration.
     */
    public static MainScreenActivity mainScreenActivity;
    public static OrderActivity orderActivity;

    private static String TAG = "SlimLib - Register";
    /**
     * Static guard shared by all instances: RegisterUser does nothing while it is true; the
     * success listener, the error listener and onPause clear it.
     */
    public static boolean registering = false;

    /**
     * Holds only the most recently shown dialog, since every ProgressDialog variant overwrites it.
     */
    ProgressDialog dialog;

    String flurry = "YOUR_FLURRY_API_KEY";
    /**
     * Uses the default locale; onCreate fixes it to exactly two fraction digits for
     * fromCentsToEuros.
     */
    NumberFormat nf = NumberFormat.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any Session accessor, because those dereference the singleton without a
        // null check.
        Session.init();

        if (volleyRequestQueue == null)
            volleyRequestQueue = Volley.newRequestQueue(this);

        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        //register
        Boolean productionServer = getIntent().getBooleanExtra("productionServer", false);
        // The URL is set before any request is built; a missing extra falls back to false and so
        // to ACCEPTATIE.
        ServerManager.ServerUrl(productionServer ? ServerManager.PRODUCTION : ServerManager.ACCEPTATIE);

        //register
        String slimUserId = getIntent().getStringExtra("slimUserId");

        // Without an id nothing is registered and the server choice is not persisted.
        if(slimUserId == null){
            Log.e(TAG, "slimUserId: NULL");
        }else {
            // registratie
            if(!slimUserId.equalsIgnoreCase("Already registered")) {
                // Only this path switches AppId to APP_MYORDER, which ShowError checks on
                // CUSTOMER_NOT_FOUND. A request is sent when the id or server differs from what
                // SessionStore holds, or when both match but no session id is stored; an exact
                // match with a stored session sends nothing.
                ServerManager.AppId = User.APP_MYORDER;
                // Controleer eerst of er al een user is geregisterd met deze naam.
                if (slimUserId.equals(SessionStore.getSlimUserId(this))
                        && (productionServer ? ServerManager.PRODUCTION : ServerManager.ACCEPTATIE) == SessionStore.getServerUrl(this))
                {
                    // Kijk eerst of er al een sessie is
                    if (SessionStore.getSessionId(this) == null || SessionStore.getSessionId(this).equals("")) {
                        // Registreer user
                        registerSlimUserId(slimUserId, productionServer);
                    }
                } else {
                    // Registreer de nieuwe user
                    registerSlimUserId(slimUserId, productionServer);
                }
            } else {
                // The literal "Already registered", in any letter case, skips the request and only
                // persists which server is in use.
                SessionStore.setServerUrl(this, productionServer ? ServerManager.PRODUCTION : ServerManager.ACCEPTATIE);
            }
        }
    }

	@Override
	protected void onResume() {
		// The Flurry session opened here is closed in onPause, so it spans the time the activity
		// is in the foreground.
		super.onResume();
		
		// Flurry
		FlurryAgent.onStartSession(this, flurry);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

        // Clearing here lets another screen start a registration even if this one's request has
        // not answered yet.
        registering = false;
		// Flurry
		FlurryAgent.onEndSession(this);
	}		
	
	/**
	 * Clears the stored session id first, so getSessionId returns null until the server replies.
	 * It then stores the id and server and re-reads the URL from storage before sending. Push id
	 * and verification code are passed as null.
	 */
	public void registerSlimUserId(String slimUserId, Boolean production) {
        SessionStore.setSessionId(this, null);
        SessionStore.setSlimUserId(this, slimUserId);
        SessionStore.setServerUrl(this, production ? ServerManager.PRODUCTION : ServerManager.ACCEPTATIE);
        ServerManager.ServerUrl(SessionStore.getServerUrl(this));

        new ServerTask().RegisterUser(slimUserId, null, null);
	}

    private class ServerTask {
        public void RegisterUser (String slimUserId, String pushId, String verificationCode) {
            if (!registering){
                registering = true;
                final User u = new User (slimUserId);
                u.setMobileType(User.ANDROID);
                u.setAppId(ServerManager.AppId);

                // An empty id is only logged; the request is still sent.
                if (slimUserId == null || slimUserId.length() == 0)
                    Log.e("RegisterUser", "Geen slimUserId");
                if (pushId != null)
                    u.setPushId(pushId);
                if (verificationCode != null)
                    u.setVerificationCode(verificationCode);

                // PUT with the User object as body, expecting a String reply; Volley delivers both
                // listeners on the main thread.
                GsonRequest<String> myReq = new GsonRequest<String>(
                        Request.Method.PUT,
                        ServerManager.webserviceURL + "users/register",
                        String.class,
                        u,
                        createMyReqSuccessListener(),
                        createMyReqErrorListener());
                // Caching is off so each registration reaches the server.
                myReq.setShouldCache(false);
                volleyRequestQueue.add(myReq);
            }
        }

        private Response.Listener<String> createMyReqSuccessListener() {
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("RegisterUser", "Register: response received");
                    registering = false;

                    if (response != null) {
                        // Only a reply longer than four characters is stored as the session id; a
                        // shorter one is logged, and the session id stays empty as
                        // registerSlimUserId left it.
                        if (response.length() > 4) {
                            SessionStore.setSessionId(MainActivity.this, response);
                            if (mainScreenActivity != null)
                                mainScreenActivity.init();
                            if (orderActivity != null)
                                orderActivity.init();
                        } else {
                            Log.i(TAG, "result: " + response);
                        }
                    } else {
                        Log.e(TAG, "result was null, is er wel een internet (permissie)");
                    }
                }
            };
        }

        private Response.ErrorListener createMyReqErrorListener() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A missing connection is logged at info level and other errors at error
                    // level; both paths clear registering.
                    if(error.toString().contains("NoConnectionError"))
                        Log.i("RegisterUser Error", error.toString());
                    else
                        Log.e("RegisterUser Error", error.toString());
                    registering = false;
                }
            };
        }

    }

	protected Boolean isNullOrEmpty(String item) {
		if (item == null || item.length() == 0)
			return true;

		return false;
	}

	/**
	 * Overload that builds an explicit intent for the given activity class; it does not replace
	 * the intent that started this activity.
	 */
	protected Intent getIntent(Class<?> cls) {
		return new Intent(this, cls);
	}
	
	/**
	 * Centred long toast; ShowShortToast differs only in duration.
	 */
	public void ShowToast(String ErrorMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), ErrorMessage, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void ShowShortToast(String ErrorMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), ErrorMessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

    /**
     * Passes "" to the two-argument form, which then shows the plain string resource.
     */
    protected void ShowToast(int ErrorMessage) {
        ShowToast(ErrorMessage, "");
    }

	/**
	 * A real argument is formatted into the resource's placeholder through getString(id,
	 * argument).
	 */
	protected void ShowToast(int ErrorMessage, String argument) {
        Toast toast;
        if(argument == "")
            toast = Toast.makeText(getApplicationContext(), getString(ErrorMessage), Toast.LENGTH_LONG);
        else
            toast = Toast.makeText(getApplicationContext(), getString(ErrorMessage, argument), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	protected void ProgressDialog() {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage("Gegevens versturen...");
		dialog.show();			
	}

	protected void ProgressDialogUnCancelable() {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("Gegevens versturen...");
		dialog.show();
	}
	
	protected void ProgressDialog(String text) {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage(text);
		dialog.show();
	}
	
	/**
	 * Does nothing if no dialog was created; otherwise dismisses only the latest one.
	 */
	protected void StopProgressDialog() {
	    if(dialog!=null)
	    	dialog.dismiss();
	}
	
	/**
	 * Parses the cents as a float, divides by 100 and formats with two decimals: "1234" gives
	 * 12.34, printed with the default locale's decimal separator. Non-numeric input throws
	 * NumberFormatException.
	 */
	protected String fromCentsToEuros(String item) {
		Float amount = Float.valueOf(item) / 100;
		return nf.format(amount);
	}
	
	protected void hideKeyboard(TextView textView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
	}

    /**
     * Accepts exactly ten digits that start with 06, e.g. "0612345678"; spaces or any other prefix
     * fail.
     */
    protected static boolean isValidMobileNumber(String mobileNumber) {
        if(mobileNumber==null)
            return false;
        else
            return mobileNumber.matches("[0][6][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]");
    }

    /**
     * Exactly four digits, e.g. "0427"; null returns false.
     */
    protected static boolean isValidVerificationCode(String code) {
        if(code==null)
            return false;
        else
            return code.matches("[0-9][0-9][0-9][0-9]");
    }

	/**
	 * Codes not listed fall to the generic communication error.
	 */
	protected void ShowError(int result) {
        Log.w("Slim - ShowError: " + result, "");
		switch (result) {
			case Status.VERIFICATION_ID_SEND: ShowToast("Er is een nieuwe sms te verificatie verstuurd."); break;
			case Status.PAYED: ShowToast("Betaling voltooid."); break;
			case Status.TEST_PAYMENT: ShowToast("Test betaling voltooid."); break;
			case Status.VERIFICATION_NOT_CORRECT: ShowToast("De ingevoerde code is onjuist. Probeer het nogmaals."); break;
			case Status.VERIFICATION_TOO_MANY: ShowToast("De ingevoerde code is onjuist. En het is niet meer mogelijk je te registeren. Neem contact op met BrariVan."); break;
			case Status.NOT_PAYED: ShowToast("Betaling afgewezen."); break;
			case Status.NOT_PAYED_NO_PAYMENT_METHODE: ShowToast("Je hebt nog geen portemonnee gekoppeld. "); break;
			// Clears the session id. In APP_MYORDER mode it re-registers with the stored id and
			// server unless a registration is already running; otherwise it tells the user, sets
			// CUSTOMER_NOT_FOUND as the result code and closes the activity.
			case Status.CUSTOMER_NOT_FOUND: {
                SessionStore.setSessionId(this, "");
                if (ServerManager.AppId == User.APP_MYORDER) {
                    if(!registering)
                       registerSlimUserId(SessionStore.getSlimUserId(this), SessionStore.getServerUrl(this) == ServerManager.PRODUCTION);
                } else {
                    // Registratie
                    ShowToast("Je bent ergens anders ingelogd. Je dient je opnieuw in te loggen.");
                    setResult(Status.CUSTOMER_NOT_FOUND);
                    finish();
                }
                break;
            }
			case Status.ORDER_NOT_FOUND: ShowToast("Er is geen betaalopdracht gevonden."); break;
			case Status.ORDER_CANCELED: ShowToast("Betaling geannuleerd."); break;
			case Status.MYORDER_ERROR: ShowToast("Op dit moment is het niet mogelijk te betalen."); break;
			case Status.MYORDER_INSUFFICIENT_BALANCE: ShowToast("Onvoldoende saldo."); break;
			case -2: ShowToast("Push activating didn't succeed. Do you have a google account installed on your mobile, is the market working?"); break;
			default: ShowToast("Fout tijdens communicatie.");
		}
	}

    /**
     * Only calls super, so getIntent() still returns the intent the activity was created with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
