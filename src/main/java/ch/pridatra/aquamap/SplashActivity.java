/*
 * Shows the splash screen while settings are read into AquamapData and loading starts. Without a
 * stored language, it first opens PrefActivity with isLoading set, and starts loading on the
 * resume after returning. Otherwise it starts a SplashWaitThread and posts a ResourceLoader after
 * 200 ms. isDataLoaded reports whether signatures, target groups and location types are all
 * non-empty.
 */
package ch.pridatra.aquamap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

public class SplashActivity extends Activity {

	boolean pendingExit = false;
	protected final int delayMs = 3000;
	protected final int timeoutMs = 40000;
	protected final int maxAttempts = 50;
	protected int elapsedMs = 0;
	int resumeCount = 0;

	private void startLoading() {
		SplashWaitThread thread = new SplashWaitThread(this);
		thread.start();

		new Handler().postDelayed(new ResourceLoader(this), 200);
	}

	/**
	 * Besides the check, it has side effects: a network error sets pendingExit, and elapsedMs
	 * above timeoutMs (40000) sets networkError, which the next call turns into pendingExit.
	 */
	final boolean isDataLoaded() {
		if (AquamapData.networkError)
			pendingExit = true;
		if (elapsedMs > timeoutMs)
			AquamapData.networkError = true;
		return AquamapData.signatures != null
				&& AquamapData.signatures.size() > 0
				&& AquamapData.targetGroups != null
				&& AquamapData.targetGroups.size() > 0
				&& AquamapData.locationTypes != null
				&& AquamapData.locationTypes.size() > 0;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		try {
			// The orientation is locked to the current one, so rotating the device does not
			// recreate the splash screen.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
		} catch (Exception ex) {
			Log.d("aquamap", "Error in orientation_nosensor");
		}
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		AquamapData.appContext = this;
		AquamapData.runningTasks = 0;
		AquamapData.networkError = false;
		AquamapData.language = prefs.getString("language", null);
		AquamapData.targetGroupId = prefs.getString("targetGroup", "all");
		AquamapData.highResImages = prefs.getBoolean("highresimages", false);
		// Read from a separate private preferences file rather than the default ones; the value is
		// -1 when nothing was ever stored.
		AquamapData.docAccepted = getSharedPreferences(
				"aquamap", MODE_PRIVATE).getInt("docAccepted", -1);
		if (AquamapData.language == null) {
			AquamapData.language = "de";
			AquamapData.isLoading = true;
			Intent i = new Intent(this, PrefActivity.class);
			startActivity(i);
		} else {
			AquamapData.language = AquamapData.language.toLowerCase();
			// A stored language longer than two letters, such as de-ch, is treated as a network
			// error before loading starts.
			if (AquamapData.language.length() > 2)
				AquamapData.networkError = true;
			startLoading();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the splash outside the first-start settings detour marks it for exit.
		if (AquamapData.isLoading == false)
			pendingExit = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeCount++;

		// resumeCount above 1 means a return from the settings opened in onCreate; clearing
		// isLoading makes this start loading only once. The error flag is cleared, as in onCreate,
		// so an earlier error does not carry into a new loading run.
		if (AquamapData.isLoading && resumeCount > 1) {
			AquamapData.networkError = false;
			AquamapData.isLoading = false;
			startLoading();

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Every touch is consumed by returning true, but only a finger down changes elapsedMs.
			elapsedMs = delayMs;
		}
		return true;
	}

}
