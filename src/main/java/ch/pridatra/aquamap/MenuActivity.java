/*
 * Shows a list of nine translated menu labels and turns a tap into another screen. Position 0
 * opens PrefActivity. Positions 1 to 8 open WebViewActivity on a page whose name is a translated
 * file key or a default prefix, followed by the language and .html. After any tap, a
 * MenuFinishRunnable is posted.
 */
package ch.pridatra.aquamap;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MenuActivity extends ListActivity {

	private void populateMenu() {
		// The array order must match the switch positions in onListItemClick; menu8Label sits at
		// position 5, matching the menu8File key used there.
		String[] values = new String[] { AquamapData.translate("menu0Label"),
				AquamapData.translate("menu1Label"),
				AquamapData.translate("menu2Label"),
				AquamapData.translate("menu3Label"),
				AquamapData.translate("menu4Label"),
				AquamapData.translate("menu8Label"),
				AquamapData.translate("menu5Label"),
				AquamapData.translate("menu6Label"),
				AquamapData.translate("menu7Label") };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, values);
		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		populateMenu();

		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundResource(R.drawable.splash_background);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String url = "";
		Intent i = null;
		switch (position) {
		case 0:// settings
			i = new Intent(this, PrefActivity.class);
			startActivity(i);
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			// url: keys for default file names (if file does
			// not exist (yet))
			switch (position) {
			case 1:
				url = "http://www.docs.example/fileadmin/user_upload/aquamap/ipa/"
						+ AquamapData.translateOrDefault("menu1File",
								"baderegeln_");
				break;
			case 2:
				url = "file:///android_asset/"
						+ AquamapData.translateOrDefault("menu2File",
								"flussregeln_");
				break;
			case 3:
				url = "file:///android_asset/"
						+ AquamapData.translateOrDefault("menu3File",
								"eisregeln_");
				break;
			case 4:
				url = "file:///android_asset/"
						+ AquamapData.translateOrDefault("menu4File",
								"freitauchregeln_");
				break;
			case 5:
				url = "http://www.docs.example/fileadmin/user_upload/aquamap/ipa/"
						+ AquamapData.translateOrDefault("menu8File",
								"signaturen_");
				break;
			case 6:
				url = "http://www.docs.example/fileadmin/user_upload/aquamap/ipa/"
						+ AquamapData.translateOrDefault("menu5File",
								"uber-slrg_");
				break;
			case 7:
				url = "http://www.docs.example/fileadmin/user_upload/aquamap/ipa/"
						+ AquamapData.translateOrDefault("menu6File",
								"was-ist-aquamap_");
				break;
			case 8:
				url = "http://www.docs.example/fileadmin/user_upload/aquamap/ipa/"
						+ AquamapData.translateOrDefault("menu7File",
								"haftungsausschluss_");
				break;

			}
			url = url + AquamapData.language + ".html";
			i = new Intent(this, WebViewActivity.class);
			i.setData(Uri.parse(url));
			startActivity(i);
			break;

		}

		// Posted through a Handler, so it runs only after this click handler has returned.
		new Handler().post(new MenuFinishRunnable(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The labels are rebuilt on each resume, so a language chosen in PrefActivity shows on
		// return.
		populateMenu();

	}

}
