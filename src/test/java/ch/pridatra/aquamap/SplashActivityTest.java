package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;

public class SplashActivityTest extends AppTestCase {

	@Test
	public void firstLaunchOpensSettingsWithOkButton() throws Exception {
		SplashActivity splash = open(SplashActivity.class, null);
		PrefActivity settings = (PrefActivity) follow(splash);
		Button ok = (Button) settings.findViewById(R.id.okbutton);
		assertEquals("OK", ok.getText().toString());
		ok.performClick();
		assertTrue(settings.isFinishing());
	}
}
