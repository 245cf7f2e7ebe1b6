/*
 * Shows the codes a user pays with and watches for an open order to confirm. A QR image is either
 * built locally from the session, a corrected clock time and stored offline sequence numbers, or
 * fetched from the server; a short code is fetched on request. onResume starts the time offset
 * task, a Timer that calls CheckDurationCodes every checkCodesTime ms, and requests for offline
 * sequence numbers and a short code; onPause cancels the requests and the timer. Each code keeps a
 * Date stamp, and the timer renews it once the stamp plus its duration has passed. When an order
 * arrives it is stored in Session and OrderActivity is started.
 */
package nl.brarivan.lib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import nl.brarivan.lib.general.MainActivity;
import nl.brarivan.lib.general.MainWithHeaderActivity;
import nl.brarivan.lib.general.ServerManager;
import nl.brarivan.lib.general.Session;
import nl.brarivan.lib.general.SessionStore;
import nl.brarivan.lib.general.Util;
import nl.brarivan.lib.helper.GsonRequest;
import nl.brarivan.lib.helper.SntpClient;
import nl.brarivan.lib.model.MobileBarcodeCodeRequest;
import nl.brarivan.lib.model.MobileBarcodeCodeResponse;
import nl.brarivan.lib.model.MobileOrder;
import nl.brarivan.lib.model.Status;
import nl.brarivan.lib.model.User;
import nl.brarivan.lib.model.UserSession;

/**
 * Barcode / Show QR
 * 
 */
public class MainScreenActivity extends MainWithHeaderActivity {

	private Button getPaymentButton = null;
	private Button shortCodeButton = null;
	private Button buttonQRCode = null;
	private ImageView imageViewBarcode = null;
	
	/**
	 * The epoch stamp plus 5 seconds is long past, so the first timer tick builds a code at once.
	 */
	private Date dateQR = new Date(0); // 0 to force retreive offlineQR
	/**
	 * Null until a short code arrives, so the short code expiry check is skipped until then.
	 */
	private Date dateShortCode = null;
	private Date dateCheckOrder = new Date(0); // 0 to force order
	
	/**
	 * Set while an offline sequence number request is pending, so only one runs at a time; cleared
	 * by either listener or onPause.
	 */
	private boolean retreivingOfflineQR = false;
	/**
	 * Set while an order request is pending; GetOrder checks it so the 2 second poll and the
	 * button never send two at once.
	 */
	private boolean retreivingOrder = false;
	private int retreiveOrderTimeOut = 12000;
	
	/**
	 * True selects locally built QR codes that expire after 5 seconds; false selects server QR
	 * codes that expire after 300 seconds.
	 */
	private boolean offlineQR = true;
	/**
	 * Counts local QR builds since onResume or a QR button press; only at 0 is the image made
	 * visible again.
	 */
	private int offlineQRRefreshTimes = 0;
	

	/**
	 * Timer period in milliseconds, so expiry checks run once a second.
	 */
	private long checkCodesTime = 1000;
	private int qrCodeDuration = 300; // In seconds
	private int offlineQRCodeDuration = 5; // In seconds
	private int shortCodeDuration = 240; // In seconds
	/**
	 * An order is polled when this many seconds have passed since the last request started.
	 */
	private int checkOrderTime = 2; // In seconds
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Publishes this instance through a static field until onDestroy clears it.
		MainActivity.mainScreenActivity = this;
		
		setContentView(R.layout.slim_main);
		
		super.onCreate(savedInstanceState);
        
		/* Volley. Only add options once */
		mobileBarcodeCodeRequest = new MobileBarcodeCodeRequest();
		mobileBarcodeCodeRequest.setSessionId(SessionStore.getSessionId(this));
		mobileBarcodeCodeRequest.setAppId(ServerManager.AppId);
		
		userSession = new UserSession();
		userSession.setSessionId(SessionStore.getSessionId(this));
		userSession.setAppId(ServerManager.AppId);
	
		getPaymentButton = (Button)findViewById(R.id.button_get_payment);
		getPaymentButton.setVisibility(View.INVISIBLE);

		getPaymentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getPaymentButton.setEnabled(false);
				ProgressDialog("Controleren of er openstaande betalingen zijn...");
				GetOrder();
			}
		});
		
		shortCodeButton = (Button)findViewById(R.id.buttonShortCode);
		shortCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shortCodeButton.setEnabled(false);
				(new ServerTaskBarcode()).RetreiveBarCodes(MobileBarcodeCodeRequest.SHORT_CODE);
			}
		});
		
		buttonQRCode = (Button)findViewById(R.id.buttonQRCode);
		buttonQRCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				offlineQRRefreshTimes = 0;
			}
		});
		
		imageViewBarcode = (ImageView)findViewById(R.id.imageViewBarcode);
		
		// Only an existing session id lets init copy it into the request objects.
		if (SessionStore.getSessionId(this) != null && SessionStore.getSessionId(this).length() > 0) {
			init();
		}
	}
	
	/**
	 * Copies the current session id into both reused request objects, which are sent with every
	 * barcode and order request.
	 */
	public void init() {
		mobileBarcodeCodeRequest.setSessionId(SessionStore.getSessionId(this));
		userSession.setSessionId(SessionStore.getSessionId(this));

		isFinishing();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MainScreen", "onActivityResult and resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Hands an insufficient balance result from OrderActivity back to this screen's caller and
		// closes it, except when the stored slim user id is the literal marker NewOrder sends for
		// the slim app.
		if (!SessionStore.getSlimUserId(this).equalsIgnoreCase("Already registered") && resultCode == Status.MYORDER_INSUFFICIENT_BALANCE) {
			setResult(resultCode);
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}
		
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		// Update time difference if connection is available
		if (Build.VERSION.SDK_INT >= 11) {
			// Execute an asyncTask on a serial executor
			(new ServerTaskTimeDifference()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} else {
			(new ServerTaskTimeDifference()).execute();
		}
		
		// Registers this screen with Session only while resumed; onPause clears it again.
		Session.setMainScreenActivity(this);
	
		
		// Check QR, ShortCode and get mobileOrder if necessary from resume
		dateCheckOrder = new Date(0); // Force to check order

		// A zero delay makes the first expiry check run right away, and a fresh Timer is needed
		// because onPause cancels the old one.
		timer = new Timer();
		timer.scheduleAtFixedRate(new RenewCodesTimer(), 0, checkCodesTime);
		
		(new ServerTaskBarcode()).RetreiveBarCodes(MobileBarcodeCodeRequest.OFFLINE_QR_CODE);
		// Reset so the first local QR build after resuming shows the image again.
		offlineQRRefreshTimes = 0;
		(new ServerTaskBarcode()).RetreiveBarCodes(MobileBarcodeCodeRequest.SHORT_CODE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Matches the tag every request here gets, so no listener runs for them; the flags are
		// cleared here because those listeners would have cleared them.
		volleyRequestQueue.cancelAll(this);
		retreivingOfflineQR = false;
		retreivingOrder = false;
		timer.cancel();
		timer.purge();
		timer = null;
		
		Session.setMainScreenActivity(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has replaced it.
		if (MainActivity.mainScreenActivity == this) {
			MainActivity.mainScreenActivity = null;
		}
	}
		
	/*
	 * Check if there is an open order. 
	 */
	public synchronized void GetOrder() {
		// Called from both the timer thread and the payment button, hence synchronized.
		if (retreivingOrder) {
			// Double check to be sure that orders are not send simultaneously.
			Log.e("GetOrder", "retreivingOrder == true time dif is: " + (new Date().getTime() - dateCheckOrder.getTime()) + " ms.");
		}
		
		if (!retreivingOrder) {
			// Stamped when the request starts, so the next poll comes 2 seconds after the start,
			// not after the response.
			dateCheckOrder = new Date();
			(new ServerTaskOrder()).RetreiveOrder();
		}
	}

	/**
	 * Opens OrderActivity with request code 1 for the order already stored in Session; the result
	 * comes back to onActivityResult.
	 */
	private void NewOrder() {
		Intent mainIntent = new Intent(MainScreenActivity.this, OrderActivity.class);

		if (ServerManager.AppId == User.APP_SLIM) {
			mainIntent.putExtra("slimUserId", "Already registered");
		} else {
			mainIntent.putExtra("slimUserId", SessionStore.getSlimUserId(this));
		}
		// Both are int server ids, so == compares their values.
		mainIntent.putExtra("productionServer", SessionStore.getServerUrl(this) == ServerManager.PRODUCTION);

		startActivityForResult(mainIntent, 1);

		// Expires the QR code so the next tick renews it, and the short code is hidden so a new
		// one must be asked for.
		dateQR = new Date(0);
		findViewById(R.id.textViewShortCode).setVisibility(View.INVISIBLE);
		shortCodeButton.setVisibility(View.VISIBLE);
		shortCodeButton.setEnabled(true);
	}

	
	
	/**
	 * Runs on the Timer thread every second, which is why view changes go through runOnUiThread;
	 * it checks the order, QR and short code expiry in turn.
	 */
	private void CheckDurationCodes() {
		
		// Without a session no code can be built or fetched, so the error is shown unless
		// registration is in progress.
		if (SessionStore.getSessionId(this) == null || SessionStore.getSessionId(this).length() == 0) {
			if (!registering) {
				ShowError(Status.CUSTOMER_NOT_FOUND);
			}
			return;
		}
		
		if (!isFinishing()) {
			if (dateCheckOrder != null) {
				Calendar temp = Calendar.getInstance();
				temp.setTime(dateCheckOrder);
				temp.add(Calendar.SECOND, checkOrderTime);
	
				// Example: a request started at 10:00:00 makes the first tick after 10:00:02 poll
				// again.
				if (temp.before(Calendar.getInstance())) {
					GetOrder();
				}
			}
	
			if (dateQR != null) {
				Calendar temp = Calendar.getInstance();
				temp.setTime(dateQR);

				// Example: an offline code stamped 10:00:00 is rebuilt on the first tick after
				// 10:00:05; a server code waits until after 10:05:00.
				if (offlineQR) {
					temp.add(Calendar.SECOND, offlineQRCodeDuration);
				} else {
					temp.add(Calendar.SECOND, qrCodeDuration);
				}

				if (temp.before(Calendar.getInstance())) {
					if (offlineQR) {
						// Only the first build after resume or a QR button press shows the image
						// and hides the button.
						if (offlineQRRefreshTimes == 0) {
							runOnUiThread(new Runnable() {
					            @Override
					            public void run() {
									imageViewBarcode.setVisibility(View.VISIBLE);
									buttonQRCode.setVisibility(View.INVISIBLE);
					            }
					         });
						}

						// The checksum needs stored sequence numbers; without them the image is
						// hidden, and dateQR stays unchanged so every tick retries.
						if (SessionStore.getOfflineSequenceNumbers(this) == null || SessionStore.getOfflineSequenceNumbers(this).length() == 0) {
							if (!retreivingOfflineQR) {
								runOnUiThread(new Runnable() {
						            @Override
						            public void run() {
										// Show error message? Using alert isn't a good practice. Because it will show on next activity.
										// Probably use a toast to show it. Or not?
										ShowToast("Er is internet nodig om weer te kunnen betalen.");
										imageViewBarcode.setVisibility(View.INVISIBLE);
						            }
						         });
							}
							return;
						}
						offlineQRRefreshTimes ++;

						// Device time plus the stored SNTP offset in milliseconds, read in UTC
						// with milliseconds dropped, gives the time both the code text and the
						// checksum use.
						Calendar correctedDateTime = Calendar.getInstance();
						correctedDateTime.setTimeZone(TimeZone.getTimeZone("UTC"));
						correctedDateTime.setTimeInMillis(correctedDateTime.getTimeInMillis() + SessionStore.getTimeOffset(this));
						correctedDateTime.set(Calendar.MILLISECOND, 0);
						
						// Text is the corrected hour, minute and second, each through
						// Util.value62ToString, then the app id and session id; this local name
						// hides the offlineQR field, hence this.offlineQR below.
						String offlineQR = new StringBuilder()
							.append(Util.value62ToString(correctedDateTime.get(Calendar.HOUR_OF_DAY)))
							.append(Util.value62ToString(correctedDateTime.get(Calendar.MINUTE)))
							.append(Util.value62ToString(correctedDateTime.get(Calendar.SECOND)))
							.append(ServerManager.AppId)
							.append(SessionStore.getSessionId(this)).toString();
						
						offlineQR = Util.encode(offlineQR);

						// The appended SHA1 is taken over a checksum built from the same corrected
						// time and the stored sequence numbers.
						try {
							offlineQR = offlineQR + Util.SHA1(Util.generateCheckSum(correctedDateTime, SessionStore.getOfflineSequenceNumbers(this)));
						} catch (Exception e) {
							// OfflineQR not posible and so other option than telling then to go outside and wait for an internet connection.
							Log.e("MainScreen", "OfflineQR not posible: " + e.getMessage());
							ShowToast("Offline modus not possible.");
							// Switching to server mode and expiring dateQR makes the next tick
							// request a QR_CODE instead.
							this.offlineQR = false;
							dateQR = new Date(0);

							return;
						}
						// The code text is logged only when the service URL lacks
						// "ProductieServer".
						if (!ServerManager.webserviceURL.contains("ProductieServer")) {
							Log.i("OfflineQR", offlineQR);	
						}
						
						dateQR = new Date();
						ShowQR(offlineQR);
						
					} else {
						// Stamped before sending, so later ticks wait the full 300 seconds instead
						// of resending while the reply is pending.
						dateQR = new Date();
						(new ServerTaskBarcode()).RetreiveBarCodes(MobileBarcodeCodeRequest.QR_CODE);
					}
				}
			} else {
				Log.e("MainScreen Activity", "DateQR == Null");
			}
	
			if (dateShortCode != null) {
				Calendar temp = Calendar.getInstance();
				temp.setTime(dateShortCode);
				temp.add(Calendar.SECOND, shortCodeDuration);
	
				// After 240 seconds the short code is hidden and the button offered again.
				if (temp.before(Calendar.getInstance())) {
					runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
							findViewById(R.id.textViewShortCode).setVisibility(View.INVISIBLE);
							shortCodeButton.setVisibility(View.VISIBLE);
							shortCodeButton.setEnabled(true);
			            }
			         });

				}
			}
		}
	}

	private UserSession userSession;
	private MobileBarcodeCodeRequest mobileBarcodeCodeRequest;
	private Timer timer;
		
	/**
	 * Timer tasks run on the Timer's own thread, not the UI thread.
	 */
	private class RenewCodesTimer extends TimerTask {
		@Override
		public void run() {
			CheckDurationCodes();
		}
	}

	/**
	 * Offline codes are rendered on a new thread so the Timer thread is not held up by bitmap
	 * work.
	 */
	private void ShowQR(final String code) {
		// Generate the barcode off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GenerateBarcode(code);
			}
		}).start();
	}
	
	/*
	 * Generate barcode and show on UI thread
	 */
	private void GenerateBarcode(String code) {
		
		// Renders the code as a square QR bitmap sized to the screen, cuts a margin off each side
		// and sets it on the UI thread.
		final Bitmap bitmap;
		final int BLACK = 0xFF000000;
		final int WHITE = 0xFFFFFFFF;

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Example: a 320 px wide screen gives 230 px; a 240 px screen gives 172.
		int width = (int) (screenWidth * 0.71875);
		int height = width;
		
		// Margin that is cut off around the generated code.
		int correctie = 40;
		// The 172 px size gets a 32 px margin and offline codes 20 px; any other size gets 40.
		if (width == 172) {
			correctie = 32;
		}
		if (offlineQR) {
			correctie = 20;
		}

		
		Writer writer = new QRCodeWriter();

		BitMatrix bitMatrix;
		try {
			bitMatrix = writer.encode(code, BarcodeFormat.QR_CODE, width, height);
		} catch (WriterException e) {
			return;
		}

		// Pixel loops and cropping use the matrix's actual size, not the requested one.
		width = bitMatrix.getWidth();
		height = bitMatrix.getHeight();

		int[] pixels = new int[width * height];

		// Only pixels inside the margin are set; the rest stay zero and are cropped off below.
		for (int y = correctie; y < height - correctie; y++) {
			int offset = y * width;
			for (int x = correctie; x < width - correctie; x++) {
				pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
			}
		}

		// Example: 230 px with a 40 px margin is cropped to a 150 px square starting at 40, 40.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		// Crop image, to acquire minimal size.
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, correctie, correctie, width - (correctie*2), width - (correctie*2)); 
	
		// Show it
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageViewBarcode = (ImageView)findViewById(R.id.imageViewBarcode);
                imageViewBarcode.setImageBitmap(croppedBitmap);
            }
         });
	}
	
	/*
	 * Show the short code
	 */
	private void ShortCode(String shortCode) {
		// Called from the barcode response listener with the server's short code.
		TextView textViewShortCode = (TextView)findViewById(R.id.textViewShortCode);
		textViewShortCode.setText(shortCode);
		textViewShortCode.setVisibility(View.VISIBLE);
		shortCodeButton.setVisibility(View.INVISIBLE);
	}
	
	/*
	 * Retrieve the codes from the server.
	 */
	private class ServerTaskBarcode {
		/**
		 * Remembers which code type this instance asked for, so the listeners know how to treat
		 * the reply.
		 */
		Integer type;

		public void RetreiveBarCodes(int type) {
			this.type = type;			
			// The request object is shared, so each call overwrites the code type on it.
			mobileBarcodeCodeRequest.setCodeType(type);

			if (mobileBarcodeCodeRequest.getSessionId() == null) {
				Log.w("RetreiveBarCodes", "Geen SessionId");
				if (!registering) {
					ShowError(Status.CUSTOMER_NOT_FOUND);
				}
			} else {
				// Only offline sequence number requests are limited to one at a time; QR and short
				// code requests are not.
				if (type == MobileBarcodeCodeRequest.OFFLINE_QR_CODE) {
					if (retreivingOfflineQR) {
						return;
					} else {
						retreivingOfflineQR = true;
					}
				}
				
				GsonRequest<MobileBarcodeCodeResponse> myReq =
		            new GsonRequest<MobileBarcodeCodeResponse>(Request.Method.POST, 
		            	ServerManager.webserviceURL + "users/register",
		            	MobileBarcodeCodeResponse.class, 
		            	mobileBarcodeCodeRequest, 
		                createMyReqSuccessListener(),
		                createMyReqErrorListener());
				
				// The activity tag lets onPause cancel this request.
				myReq.setTag(MainScreenActivity.this);
				myReq.setShouldCache(false); // Don't cache QR codes.
		        volleyRequestQueue.add(myReq);
			}
		}
		
		private Response.Listener<MobileBarcodeCodeResponse> createMyReqSuccessListener() {
			return new Response.Listener<MobileBarcodeCodeResponse>() {
			    @Override
			    public void onResponse(MobileBarcodeCodeResponse response) {
					// Every reply re-enables the short code button, disabled when it was pressed.
					shortCodeButton.setEnabled(true);
			    	
					// A failed or missing reply clears the offline flag so a later request can go
					// out, and shows the error; -1 stands in when there is no reply.
					if (response == null || response.getStatus() != Status.SUCCEED) {
						if (type == MobileBarcodeCodeRequest.OFFLINE_QR_CODE) {
							retreivingOfflineQR = false;
						}
						// TODO error handling?
						ShowError(response==null ? -1 : response.getStatus());
					} else if (response.getStatus() == Status.SUCCEED && type == MobileBarcodeCodeRequest.QR_CODE) {
						// Server QR codes are rendered directly in the listener, not through
						// ShowQR.
						GenerateBarcode(response.getCode());
					} else if (response.getStatus() == Status.SUCCEED && type == MobileBarcodeCodeRequest.SHORT_CODE) {
						dateShortCode = new Date();
						ShortCode(response.getCode());
					} else if (response.getStatus() == Status.SUCCEED && type == MobileBarcodeCodeRequest.OFFLINE_QR_CODE) {
						retreivingOfflineQR = false;
						// The stored code becomes the sequence numbers that the next offline
						// checksum uses.
						SessionStore.setOfflineSequenceNumbers(MainScreenActivity.this, response.getCode());
					}
					
					
			    }
			};
		}
		

		private Response.ErrorListener createMyReqErrorListener() {
		    return new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
					shortCodeButton.setEnabled(true);
		    		// Connection failures are logged at info level and other errors at error
		    		// level.
		    		if (error.toString().contains("NoConnectionError")) {
		    			Log.i("MobileBarcodeCodeResponse Error", error.toString());
	        		} else {
	        			Log.e("MobileBarcodeCodeResponse Error", error.toString());
	        		}


		    		// Clearing the flag lets the next onResume request offline sequence numbers
		    		// again.
		    		if (type == MobileBarcodeCodeRequest.OFFLINE_QR_CODE) {
						retreivingOfflineQR = false;
		    		}
		        }
		    };
		}	
	}
	
	/*
	 * Retrieve an open order from the server.
	 */
	private class ServerTaskOrder {
		
		public void RetreiveOrder() {
			if (userSession.getSessionId() == null) {
				Log.w("RetreiveOrder", "Geen SessionId");
				if (!registering) {
					ShowError(Status.CUSTOMER_NOT_FOUND);
				}
			} else {
				// Set before queuing so overlapping polls skip until a listener clears it.
				retreivingOrder = true;
				
				// Sends the session with PUT to users/order; the reply is a MobileOrder.
				GsonRequest<MobileOrder> myReq = new GsonRequest<MobileOrder>(
						Request.Method.PUT,
						ServerManager.webserviceURL + "users/order", 
						MobileOrder.class, 
						userSession,
						createMyReqSuccessListener(), 
						createMyReqErrorListener());

				myReq.setTag(MainScreenActivity.this);
				myReq.setShouldCache(false);
				volleyRequestQueue.add(myReq);
			}
		}
		
		private Response.Listener<MobileOrder> createMyReqSuccessListener() {
			return new Response.Listener<MobileOrder>() {
				@Override
				public void onResponse(MobileOrder response) {
					retreivingOrder = false;
					
					if (!isFinishing()) {
						StopProgressDialog();
						Boolean showError = false;
						// The payment button is disabled only by its own click, so errors are
						// shown for user requests and failed timer polls stay silent.
						if (!getPaymentButton.isEnabled()) {
							showError = true;
						}
						getPaymentButton.setEnabled(true);
						if (response == null || response.getStatus() != Status.SUCCEED) { 
							if (showError) {
								// TODO error handling?
								ShowError(response == null ? -1 : response.getStatus());
							}
						} else if (response.getStatus() == Status.SUCCEED) {
							// Order available
							Session.setMobileOrder(response);

							// A successful reply means an open order, so it is stored and
							// OrderActivity opened.
							NewOrder();
						}
					}
				}
			};
		}

		private Response.ErrorListener createMyReqErrorListener() {
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
	        		if (error.toString().contains("NoConnectionError")) {
	        			Log.i("RetreiveOrder", error.toString());
	        		} else {
	        			Log.e("RetreiveOrder", error.toString());
	        		}
	        		// A failed request only clears state and re-enables the button; no error is
	        		// shown.
	        		retreivingOrder = false;
	        		StopProgressDialog();
	        		getPaymentButton.setEnabled(true);
				}
				
			};
		}
	}
	
	/**
	 * Fetches the clock offset over SNTP in the background, stores it and reacts to large changes
	 * on the UI thread.
	 */
	private class ServerTaskTimeDifference extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... type) {
	        return SntpClient.retreiveTimeOffset();
	    }

	    // onPostExecute displays the results of the AsyncTask.
	    @Override
	    protected void onPostExecute(Integer result) {
	    	Log.d("TimeOffset", result + " ms.");

	    	// Example: stored 1000 ms and new 7000 ms differ by 6000, so an offline code is
	    	// rebuilt with the corrected time.
	    	int difference = Math.abs(SessionStore.getTimeOffset(MainScreenActivity.this) - result);
	    	if (offlineQR && difference > 5000) {
	    		// Force a new offline QR code
	    		dateQR = new Date(0);
	    	}
	    	SessionStore.setTimeOffset(MainScreenActivity.this, result);

	    	// Integer division means 359000 ms gives 5 and no warning, while 360000 ms gives 6 and
	    	// shows the toast.
	    	if (Math.abs(result) / 1000 / 60 > 5) {
		    	// Show alert dialog to check phone time?
		    	ShowToast("Je tijd wijkt meer dat 5 minuut af.");
	    	}
	    }
	}
}
