/*
 * Scales the header image height to the screen width, keeping 119 px per 480 px of width.
 */
package nl.brarivan.general;

import android.os.Bundle;
import android.widget.ImageView;

import nl.brarivan.R;

public class MainWithHeaderActivity extends MainActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeader();
	}

	public void SetHeader() {
		// For example, width 720 gives 178.5, which rounds half up to 179.
		double maxHeight = 119 * (this.getWindowManager().getDefaultDisplay().getWidth() / 480.0);
		maxHeight = Math.floor(0.5 + maxHeight);
		ImageView imageHeader = (ImageView) findViewById(R.id.pageHeader);
		imageHeader.getLayoutParams().height = (int) maxHeight;
	}
}
