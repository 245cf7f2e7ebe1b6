/*
 * Extends MainActivity's setup by scaling the pageHeader image height to the screen width.
 */
package nl.brarivan.lib.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.brarivan.lib.R;

public class MainWithHeaderActivity extends MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeader();
    }

    public void SetHeader() {
        // The header is 120 px on a 480 px wide screen and is scaled from there and rounded: a 720
        // px screen gives ratio 1.5 and a height of 180.
        double ratio = getWindowManager().getDefaultDisplay().getWidth() / 480d;
        double maxHeight = 120d * ratio;
        maxHeight = Math.floor(0.5 + maxHeight);

        ImageView imageHeader = (ImageView) findViewById(R.id.pageHeader);
        ViewGroup.LayoutParams params = imageHeader.getLayoutParams();
        params.height = (int) maxHeight;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
