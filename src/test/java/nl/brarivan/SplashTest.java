package nl.brarivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void splashLeadsToRegistration() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegisterUserActivity.class.getName(), next.getComponent().getClassName());
        RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, next).setup().get();
        register.findViewById(R.id.editTextMobileNumber);
    }
}
