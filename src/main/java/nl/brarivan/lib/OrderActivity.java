/*
 * Shows a pending mobile payment order and lets the user confirm or refuse it on the server. If
 * Session already holds an order it is shown at once; otherwise, given a stored session id, init()
 * sends the user session with a PUT to users/order and caches and shows the returned order. The
 * Yes and No buttons POST a confirmation with a status to the same endpoint, then clear the cached
 * order, set the activity result from the reply code and finish. While alive the activity
 * registers itself in MainActivity.orderActivity.
 */
package nl.brarivan.lib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.brarivan.lib.general.MainActivity;
import nl.brarivan.lib.general.MainWithHeaderActivity;
import nl.brarivan.lib.general.ServerManager;
import nl.brarivan.lib.general.Session;
import nl.brarivan.lib.general.SessionStore;
import nl.brarivan.lib.helper.GsonRequest;
import nl.brarivan.lib.model.MobileOrder;
import nl.brarivan.lib.model.MobileOrderConfimation;
import nl.brarivan.lib.model.Status;
import nl.brarivan.lib.model.UserSession;

public class OrderActivity extends MainWithHeaderActivity {
	
	

	////////////////////////////////////////////////////////////////
	//
	// Members ...
	//
	private String orderId = ""; 
	/**
	 * Log tag used when the confirmation reply cannot be parsed as a number.
	 */
	private String TAG = "Slim - Order";
	/**
	 * Set only by showOrder and never reset; while true, onBackPressed shows a toast instead of
	 * closing, so the user has to answer Yes or No.
	 */
	boolean orderShowed = false; // Ordertonen is afgegaan ...
	
	///////////////////////////////////////////////////////////////
	//
	// onCreate ...
	//	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//
		// Zet Current Activity 
		//
		MainActivity.orderActivity = this;
		
		//
		// Zet view ...
		//
		setContentView(R.layout.slim_order);
		
		//
		// Opstarten ...
		//
		super.onCreate(savedInstanceState);
			
		//
		// Tonen indien order aanhangig is ...
		//
		if (Session.getMobileOrder() != null) {
			// A cached order skips the network fetch entirely.
			if (!isFinishing()) showOrder();
		} else {
			//
			// Zit er al een sessie ?
			//
			if (SessionStore.getSessionId(this) != null && SessionStore.getSessionId(this).length() > 0) {
				// With no stored or an empty session id nothing is fetched and the screen keeps
				// its bare layout.
				init();
			}
		}
	}

	
	///////////////////////////////////////////////////////////////
	//
	// Initialiseer server ...
	//
	public void init()
	{
		// Public, so it can be called from outside onCreate; the finishing check keeps a closing
		// activity from opening a dialog or sending a request.
		if (!isFinishing())
		{
			// Opstarten melding ...
			ProgressDialog("Betaling ophalen...");
			// Controleer sessie en query server ...
			new ServerTaskOrder().RetreiveOrder() ;
		}
	}
	
	///////////////////////////////////////////////////////////////////////
	//
	// Hardware back ...
	//
	@Override
	public void onBackPressed()
	{
		//
		// Controleer ivm assynchronous finalisering ...
		//
		if (!isFinishing())
		{
			//
			// Alleen als er niet een dialoog voor staat!
			//
			if (orderShowed)
				ShowShortToast("Bevestig de betaling.");
			else
				finish();
		}
	}
	
	
	
	///////////////////////////////////////////////////////////////
	//
	// showOrder ...
	//
	private void showOrder() {
		
		//
		// Zet order getoond ...
		//
		orderShowed = true;
		
		//
		// Maak bon leeg ...
		//
		String description = "";
		// Stays empty if reading the cached order throws, which the formatting below turns into
		// "Onbekend!".
		String amount = "";
		
		//
		// Haal op uit cache ...
		//
		try
		{
			// Kept in a field because UpdateOrder reads it later, when a button is clicked.
			orderId = Session.getMobileOrder().getId();
			description = Session.getMobileOrder().getOrderDescription();
			amount = Integer.toString(Session.getMobileOrder().getAmount()); 
		}
		catch (Exception e1) {ShowError(Status.ORDER_NOT_FOUND); finish(); } // Order niet te tonen
		
		
		//
		// Euro's en centen ...
		//
		if (amount.length() > 2)
			amount = amount.substring(0,amount.length() - 2) + "," + amount.substring(amount.length() - 2);
		// The amount is read as cents: 1250 gives "12,50" above, 50 gives "0,50" here and 5 gives
		// "0,05" on the next check.
		if (amount.length() == 2)
			amount = "0," + amount;
		if (amount.length() == 1)
			amount = "0,0" + amount;
		if (amount.length() == 0)
			amount = "Onbekend!";
		
		//
		// bedrag ...
		//
		TextView textViewMessage = (TextView) findViewById(R.id.textViewMessage);
		// The description comes straight from the order and is shown above the amount.
		textViewMessage.setText(description);
		
		TextView textViewAmount = (TextView) findViewById(R.id.textViewAmount);
		// Prefixes the formatted amount with a euro sign.
		textViewAmount.setText(" \u20ac " + amount);
		textViewAmount.setVisibility(View.VISIBLE);
		
		TextView textViewVraag = (TextView) findViewById(R.id.textViewVraag);
		textViewVraag.setVisibility(View.VISIBLE);

		// Final so the click listeners below can disable their own button.
		final Button buttonYes = (Button) findViewById(R.id.buttonYes);
		buttonYes.setVisibility(View.VISIBLE);
		buttonYes.setClickable(true);
		
		final Button buttonNo = (Button) findViewById(R.id.buttonNo);
		buttonNo.setVisibility(View.VISIBLE);
		buttonNo.setClickable(true);
  
		// Each button makes itself unclickable and shows an uncancelable progress dialog before
		// sending, so a second tap cannot submit the answer twice.
		buttonYes.setOnClickListener(
				new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						//
						// Knop uitschakelen ...
						//
						buttonYes.setClickable(false);
						
						//
						// UpdateOrder ...
						//
						ProgressDialogUnCancelable();
						// A new ServerTask per click; it holds no state of its own.
						ServerTask serverTask = new ServerTask();
						serverTask.UpdateOrder("Yes");
					}
		});
		
		
		buttonNo.setOnClickListener(
				new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						//
						// Knop uitschakelen ...
						//
						buttonNo.setClickable(false);
						
						//
						// UpdateOrder ...
						//
						ProgressDialogUnCancelable();
						// Any text other than "yes" is sent as a refusal.
						ServerTask serverTask = new ServerTask();
						serverTask.UpdateOrder("No");
					}
		});
	}	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so a newer instance that has
		// already replaced it is left registered.
		if (MainActivity.orderActivity == this) {
			MainActivity.orderActivity = null;
		}
	}
	
	 
	///////////////////////////////////////////////////////////////
	//
	// Serverinterface ... 
	//
	private class ServerTask 
	{
		/**
		 * "yes" in any letter case maps to READY_FOR_PAYING and every other value to NOT_PAYED;
		 * the cached orderId and the stored session id go into the confirmation.
		 */
		public void UpdateOrder(String result)
		{
			//
			// Request ...
			//
			MobileOrderConfimation mobileOrderConfirmation;
			
			// Statuscode 21 = bevestigd, 120 = geweigerd
			if (result.equalsIgnoreCase("yes")) {
				mobileOrderConfirmation = new MobileOrderConfimation	
				(null, SessionStore.getSessionId(OrderActivity.this), orderId, Status.READY_FOR_PAYING, ServerManager.AppId);
			}
			else
			{
				mobileOrderConfirmation = new MobileOrderConfimation	
				(null, SessionStore.getSessionId(OrderActivity.this), orderId, Status.NOT_PAYED, ServerManager.AppId);
			}
			// Without a session id no request is sent.
			if (mobileOrderConfirmation.getSessionId() == null)
			{
				//
				// Geen session id ...
				//
				Log.w("RetreiveOrder", "Geen SessionId");
				// registering is inherited; while it is set the missing-session error is not
				// shown.
				if (!registering) ShowError(Status.CUSTOMER_NOT_FOUND);
				
			} else {		    
				//
				// UpdateOrder
				//
				GsonRequest<String> myReq = new GsonRequest<String>(
		    		    Request.Method.POST,
		    		    ServerManager.webserviceURL + "users/order", 
		    		    String.class,
		    		    mobileOrderConfirmation,
			    		createMyReqSuccessListener(), 
			    	    createMyReqErrorListener());
		    	//
		    	// Tag ...
		    	//
		    	myReq.setTag(OrderActivity.this);
		    	//
		    	// Cache uit ...
		    	//
		    	myReq.setShouldCache(false);
		    	//
		    	// Stuur aanvraag op !
		    	//
		        OrderActivity.volleyRequestQueue.add( myReq );
		    }
		}
		
		/**
		 * The reply body is a plain string holding a numeric result code.
		 */
		private Response.Listener<String> createMyReqSuccessListener() {
		    return new Response.Listener<String>() {
		        @Override
		        public void onResponse(String result) {			        	
		        	if (!isFinishing())
		        	{
						// Stop dialog ...
		        		StopProgressDialog();
			        					    			    		
		        		///////////////
		        		//////
			        	////// Fout?
			        	//////
		        		//////
		        		///////////////	

		        		int resultCode = -1;
	        			// A null reply falls to the else branch and reports the default code -1.
	        			if (result != null)
	        			{
		        			try
				        	{
		        				// On a parse failure resultCode stays -1, and since the text is
		        				// then not "1" the error below is shown with -1.
		        				resultCode = Integer.parseInt(result);
				        	}
				        	catch (Exception e) {
				        		Log.e(TAG, e.getMessage());
	
				        	}

	        			
		        			// Alleen "1" is gelukt
		        			if (! result.equalsIgnoreCase("1"))
					    	{
					    		// Only the exact text "1" counts as success; any other reply,
					    		// including a number such as 2, is passed to ShowError.
					    		ShowError(resultCode);
					    	}
	        			}
	        			else
	        				ShowError(resultCode);

		        			// The cached order is cleared whatever the outcome, so a later
		        			// onCreate fetches afresh; the caller gets the parsed code, 1 on
		        			// success, as the activity result.
		        			Session.setMobileOrder(null);
		        			setResult(resultCode);
					    	finish();

		        	}
		        }
		    };
		}
		
		private Response.ErrorListener createMyReqErrorListener() {
		    return new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
					// Lost connectivity is logged at info level and all other failures at error
					// level, but each ends the screen with ORDER_NOT_FOUND.
					if (error.toString().contains("NoConnectionError"))
						Log.i("RetreiveOrder", error.toString());
					else
						Log.e("RetreiveOrder", error.toString());
		        	ShowError(Status.ORDER_NOT_FOUND);
		        	finish();
		        }
			};
		}

	}
	
	///////////////////////////////////////////////////////////////
	//
	// Serverinterface ... 
	//
	private class ServerTaskOrder 
	{
		/**
		 * Sends the session and app id with a PUT to the same users/order path that UpdateOrder
		 * POSTs to, expecting a MobileOrder back.
		 */
		public void RetreiveOrder() 
		{
			//
			// Request ...
			//
			UserSession userSession = new UserSession();
			userSession.setSessionId(SessionStore.getSessionId(OrderActivity.this));
			userSession.setAppId(ServerManager.AppId);
			// Checked again here because init is public and can run without the non-empty check
			// made in onCreate.
			if (userSession.getSessionId() == null)
			{
				//
				// Geen session id ...
				//
				Log.w("RetreiveOrder", "Geen SessionId");
				if (!registering) ShowError(Status.CUSTOMER_NOT_FOUND);
				
			} else {		    
				//
				// Haal order op
				//
				GsonRequest<MobileOrder> myReq = new GsonRequest<MobileOrder>(
		    		    Request.Method.PUT,
		    		    ServerManager.webserviceURL + "users/order", 
		    		    MobileOrder.class,
		    		    userSession,
			    		createMyReqSuccessListener(), 
			    	    createMyReqErrorListener());
		    	//
		    	// Tag ...
		    	//
		    	myReq.setTag(OrderActivity.this);
		    	//
		    	// Cache uit ...
		    	//
		    	myReq.setShouldCache(false);
		    	//
		    	// Stuur aanvraag op !
		    	//
		        OrderActivity.volleyRequestQueue.add( myReq );
		    }
		}
		
		private Response.Listener<MobileOrder> createMyReqSuccessListener() {
		    return new Response.Listener<MobileOrder>() {
		        @Override
		        public void onResponse(MobileOrder response) {
		        	
		        	// A reply can arrive after the activity has begun closing; it is then ignored.
		        	if (!isFinishing())
		        	{
		        		
		        		// Stop dialog ...
		        		StopProgressDialog();
		        		
		        		// Controleer order ...
		        		if (response != null && response.getId() != null && response.getId().length() > 0)
		        		{
			        		//
			        		// Bewaar in cache ...
			        		//
			        		Session.setMobileOrder(response);
			        		// The order is cached before showOrder runs, since showOrder reads it
			        		// from Session rather than from the response.
			        		showOrder();
		        		}
		        		else
				        {
				    		ShowError(Status.ORDER_NOT_FOUND);
				    		finish();
				        }
		        	}
		        }
		    };
		}

		/**
		 * Any network or server failure while fetching closes the screen with ORDER_NOT_FOUND.
		 */
		private Response.ErrorListener createMyReqErrorListener() {
		    return new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	
					if (error.toString().contains("NoConnectionError"))
						Log.i("RetreiveOrder", error.toString());
					else
						Log.e("RetreiveOrder", error.toString());

				    ShowError(Status.ORDER_NOT_FOUND);
			    	finish();
		        }
			};
		}
	}



}
