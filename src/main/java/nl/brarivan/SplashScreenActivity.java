/*
 * Shows a splash only when no session id is stored, otherwise it goes straight to the main screen.
 * A thread waits up to _splashTime ms, and a touch ends the wait early. It then opens registration
 * and finishes.
 */
package nl.brarivan;

import android.os.Bundle;
import android.view.MotionEvent;

import nl.brarivan.general.MainActivity;
import nl.brarivan.lib.general.SessionStore;

public class SplashScreenActivity extends MainActivity {
	/**
	 * volatile because onTouchEvent writes it on the UI thread while the splash thread reads it.
	 */
	protected volatile boolean _active = true;
    protected int _splashTime = 2000;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// skip the splash screen when there is already a sessionId
		if (isNullOrEmpty(SessionStore.getSessionId(SplashScreenActivity.this)))
		{
			setContentView(R.layout.splash_screen);
			Thread splashTread = new Thread() {
				@Override
				public void run() {
					try {
						int waited = 0;
						while(_active && (waited < _splashTime)) {
							sleep(100);
							// waited only advances while active, so after a touch the loop exits
							// at the next check.
							if(_active) {
								waited += 100;
							}
						}
					} catch(InterruptedException e) {
						// do nothing
					} finally {
						// Because this sits in finally, it runs after an interruption too.
						if(!SplashScreenActivity.this.isFinishing())
							startActivity(getIntent(RegisterUserActivity.class));
						finish();
					}
				}
			};
			splashTread.start();
		} else {
			showMainScreen();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if(evt.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}
}
