/*
 * Runs the settings screen: titles come from translations keyed by preference key, list summaries
 * show the chosen entry, and the target group list is filled from AquamapData.targetGroups.
 * AquamapData.prefActivity points at this activity from onCreate or onResume until onPause.
 * onPause copies the chosen values into AquamapData. After a language change outside the
 * first-start flow, it also reloads translations, signatures, target groups and location types.
 */
package ch.pridatra.aquamap;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;

import ch.pridatra.aquamap.model.ListModel;

public class PrefActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private ListPreference targetGroupPref;
	private SharedPreferences prefs;
	private boolean languageChanged = false;
	private void updateTitle(Preference pref) {
		// A key with no translation keeps the title from the layout.
		String title = AquamapData.translateOrDefault(pref.getKey(), null);
		if (pref.getKey() != null && title != null) {
			pref.setTitle(title);
		}
	}

	private void updateSummaries() {
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			try {

				// Top-level entries are expected to be categories; any other entry throws here and
				// is skipped, with its children, by the catch.
				PreferenceCategory p = ((PreferenceCategory) getPreferenceScreen()
						.getPreference(i));
				updateTitle(p);
				for (int j = 0; j < p.getPreferenceCount(); j++) {

					Preference preference = p.getPreference(j);
					updateTitle(preference);
					if (preference instanceof ListPreference) {
						preference.setSummary(((ListPreference) preference).getEntry());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used only when no target groups are loaded; labels and values pair up by index.
	 */
	private static final String[] defaultLabels = { "Alle",  "Schwimmer",
		"Schlauchbootfahrer" };
	private static final String[] defaultValues = { "all", "swimmers",
			"boaties" };
	public void updateTargetGroupList() {
		Log.d("aquamap","updateTargetGroupList called");
		try {
			String[] targetGroupLabels;
			String[] targetGroupValues;

			int size = AquamapData.targetGroups.size();
			if (size == 0) {
				targetGroupLabels = defaultLabels;
				targetGroupValues = defaultValues;

			} else {
				// One extra slot holds the leading all entry: two loaded groups give three
				// entries, with index 0 labelled by the translation of all.
				targetGroupLabels = new String[size + 1];
				targetGroupValues = new String[size + 1];

				targetGroupLabels[0] = AquamapData.translateOrDefault("all",defaultLabels[0]);
				targetGroupValues[0] = "all";
				for (int i = 0; i < size; i++) {
					ListModel tg = AquamapData.targetGroups.valueAt(i);

					targetGroupLabels[i + 1] = tg.label;
					targetGroupValues[i + 1] = tg.value;

				}
			}

			targetGroupPref.setEntries(targetGroupLabels);
			targetGroupPref.setEntryValues(targetGroupValues);
			targetGroupPref.setDefaultValue("all");
			// An unset or empty value becomes all, so the list has a selected entry for its
			// summary.
			if (targetGroupPref.getValue() == null
					|| targetGroupPref.getValue().length() == 0) {
				targetGroupPref.setValue("all");
			}
			updateSummaries();
		} catch (Exception e) {
			Log.e("aquamap","Error in updateTargetGroupList:" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AquamapData.prefActivity = this;
	
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		addPreferencesFromResource(R.layout.pref);
		// isLoading marks the first start from SplashActivity, which then gets a layout with an OK
		// button.
		if (AquamapData.isLoading) {
			setContentView(R.layout.pref_button);
			Button btn = (Button) this.findViewById(R.id.okbutton);
			if (btn != null)
				btn.setOnClickListener(new PrefCloseListener(this));

		}

		
		targetGroupPref = (ListPreference) getPreferenceScreen()
				.findPreference("targetGroup");
		targetGroupPref.setDefaultValue("all");
		
		// Target groups are requested before the list is filled; when none are loaded yet, the
		// German defaults appear.
		AquamapData.loadTargetGroups();
		updateTargetGroupList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		AquamapData.prefActivity = null;
		AquamapData.targetGroupId = prefs.getString("targetGroup", "all");
		AquamapData.highResImages = prefs.getBoolean("highresimages", true);
		
		// During the first start (isLoading) the reload is left out; SplashActivity starts loading
		// when it resumes.
		if (languageChanged) {
			AquamapData.language = prefs.getString("language", "de");
			if (!AquamapData.isLoading) {

			AquamapData.loadTranslations();
				
			AquamapData.loadSignatures();
				
			AquamapData.loadTargetGroups();
			
			AquamapData.loadLocationTypes();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AquamapData.prefActivity = this;
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The new language is applied at once and target groups are reloaded, while the full
		// reload waits for onPause through languageChanged.
		if ("language".equals(key)) {
			languageChanged = true;
			AquamapData.language = sharedPreferences.getString("language",
					"de");
			AquamapData.loadTargetGroups();

		}

		updateSummaries();

	}

}
