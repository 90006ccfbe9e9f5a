/*
 * Shows details for one location whose numeric id is the last path segment of the intent data.
 * onCreate first renders the JSON stored in shared preferences under "loc" plus the id, without
 * hydro data, and then calls AquamapData.loadSingleLocation for that id. updateInfo and
 * addThumbnail drop calls carrying any other id, so late results for an earlier location are
 * ignored. Rows are built by createRow, createValue and createSpanRow; createValue also leaves the
 * newest value view in linkText, which updateInfo relies on to turn the link row into a clickable
 * link.
 */
package ch.pridatra.aquamap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ch.pridatra.aquamap.model.ListModel;
import ch.pridatra.aquamap.model.Location2;
import ch.pridatra.aquamap.model.RegionModel;

public class LocationDetailActivity extends Activity
{
	Context context;
	/**
	 * Reassigned by every createValue call, so it points to the most recent value view; updateInfo
	 * uses it right after building the link row.
	 */
	private TextView linkText;
	private TextView infoText;
	
	private TableLayout infoTable;
	private ProgressBar progressBar;
	
	/**
	 * Stays -1 until onCreate parses a positive id; updateInfo and addThumbnail compare incoming
	 * ids against it.
	 */
	private int locationId = -1;
	/**
	 * Set after the first fill, so a later update clears the table first instead of appending
	 * duplicate rows.
	 */
	private boolean loaded = false;
	/**
	 * Names of thumbnails already shown, used to skip repeats of the same image.
	 */
	private List addedImages = new ArrayList();
	
	Location2 location;
	
	private TableRow createRow(String label, String value)
	{
		TableRow row = new TableRow(this);
		row.addView(createLabel(label));
		row.addView(createValue(value));
		return row;
	}
	
	/**
	 * The zero width with weights 0.45 here and 0.55 in createValue splits each row between label
	 * and value.
	 */
	private TextView createLabel(String label)
	{
		TextView textView = new TextView(this);
		textView.setText(label);
		textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.45f));
		return textView;
	}
	
	private TextView createValue(String value)
	{
		linkText = new TextView(this);
		linkText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		linkText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.55f));
		linkText.setText(value);
		return linkText;
	}
	
	/**
	 * Spans both columns so long text uses the full width; the params replace the weighted ones
	 * set by createValue.
	 */
	private TableRow createSpanRow(String value)
	{
		TableRow row = new TableRow(this);		
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		params.span = 2;
		
		linkText = createValue(value);
		linkText.setLayoutParams(params);
		row.addView(linkText);

		return row;
	}

	public void addThumbnail(Bitmap bitmap, String imageName, int locId)
	{
		if(this.locationId != locId)
		{
			Log.d("aquamap", "addThumbnail out of date.");
			return;
		}
		if(addedImages.contains(imageName))
		{
			Log.d("aquamap", "image already added!");
			return;
		}
		
		addedImages.add(imageName);
		// The bitmap is cached under the URL at the same index in imageUrls as imageName has in
		// imageNames; if the name is missing, indexOf gives -1, get throws and the exception is
		// only printed, while the thumbnail below is still added.
		try
		{			
			if(location != null)
			{
				// dirty hack: getting the item by name by looking up the name and using the index.
				AquamapData.imageCache.put(location.imageUrls.get(location.imageNames.indexOf(imageName)), bitmap);
			}
			else
			{
				Log.w("aquamap", " lod is null");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		LinearLayout layout = (LinearLayout)findViewById(R.id.rowImages);
		ImageView view = new ImageView(this);		
		view.setPadding(0, 5, 0, 5);
		view.setImageBitmap(bitmap);
		view.setTag(imageName);
		view.setOnClickListener(new ImageClickListener(this));
		layout.addView(view);
		layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * With fetchHydroData false the hydro table is hidden; onCreate passes false for the stored
	 * copy. The progress bar is hidden after a full or failed update but not after the out-of-date
	 * return.
	 */
	public void updateInfo(Location2 locationInfo, boolean fetchHydroData) 
	{
		try 
		{
			Log.d("aquamap", "updateInfo called");
			if(locationInfo.id != locationId)
			{
				Log.d("aquamap", "Location detail out of date");
				return;
			}
			if(loaded) 
			{
				Log.d("aquamap", "Location already loaded");
				infoTable.removeAllViews();
			}
			loaded = true;
			
			location = locationInfo;
			
			if(locationInfo.waterBody != null)
			{
				infoTable.addView(createRow(AquamapData.translate("gewaesser"), locationInfo.waterBody.name));
			}
			
			// Example: name "Bath", street "Lake Road 1", zip "1234" and city "Town" give
			// "Bath\nLake Road 1\n1234 Town"; a street equal to the name is left out.
			String addressString = "";
			if(locationInfo.name != null && locationInfo.name.length() > 0) addressString += locationInfo.name + "\n";
			if(locationInfo.street != null && locationInfo.street.length() > 0 && !locationInfo.street.equals(locationInfo.name)) addressString += locationInfo.street + "\n";
			if(locationInfo.zip != null && locationInfo.zip.length() > 0) addressString += locationInfo.zip + " ";
			if(locationInfo.city != null && locationInfo.city.length() > 0) addressString += locationInfo.city;
			if(addressString.length() > 0)
			{
				infoTable.addView(createRow(AquamapData.translate("address"), addressString));
			}
			if(locationInfo.link != null && locationInfo.link.length() > 0)
			{
				String displayText = locationInfo.link;
				String linkUrl = locationInfo.link;
				if(displayText.toLowerCase().contains("www."))
				{
					if(displayText.toLowerCase().startsWith("https://"))
					{
						displayText = displayText.substring("https://".length());
					}
					else if(displayText.toLowerCase().startsWith("http://"))
					{
						displayText = displayText.substring("http://".length());
					}
				}
				else
				{
					if(!displayText.toLowerCase().startsWith("https://") 
							&& !displayText.toLowerCase().startsWith("http://")
							&& !displayText.contains("@"))
					{
						linkUrl = "http://" + linkUrl;
					}
				}
				// createRow leaves this row's value view in linkText, which is then filled with an
				// HTML anchor and tagged with the URL for LinkClickListener.
				infoTable.addView(createRow(AquamapData.translate("aquaLocationLink"), ""));
				this.linkText.setText(Html.fromHtml("<a href=\"" + linkUrl + " \">" + displayText + "</a>"));
				this.linkText.setTag(linkUrl);
				this.linkText.setOnClickListener(new LinkClickListener(this));
			}
			if(locationInfo.info != null && locationInfo.info.length() > 0)
			{
				// The label row has an empty value; the text itself goes into a spanning row below
				// it.
				infoTable.addView(createRow(AquamapData.translate("info"), ""));
				infoTable.addView(createSpanRow(locationInfo.info));
			}
			if(locationInfo.labelKey != null && locationInfo.labelValue != null 
					&& locationInfo.labelValue.length() > 0 && locationInfo.labelKey.length() > 0)
			{
				infoTable.addView(createRow(locationInfo.labelKey, locationInfo.labelValue));	
			}
			infoTable.setVisibility(View.VISIBLE);
			
			TableLayout tbl = (TableLayout) findViewById(R.id.tblDiff);
			tbl.removeAllViews();
			TextView lblHeader = (TextView) findViewById(R.id.lblDiff);
			// Each key is looked up in AquamapData.targetGroups and entries without a group are
			// skipped, yet the header and table are still shown.
			if(locationInfo.requirements != null && locationInfo.requirements.size() > 0 )
			{
				for(int i = 0; i < locationInfo.requirements.size(); i++)
				{
					ListModel targetGroup = AquamapData.targetGroups.get(locationInfo.requirements.keyAt(i));
					if(targetGroup != null)
					{
						tbl.addView(createRow(targetGroup.name, locationInfo.requirements.valueAt(i)));
					}
				}			
				lblHeader.setText(AquamapData.translate("requirement"));
				lblHeader.setVisibility(View.VISIBLE);
				tbl.setVisibility(View.VISIBLE);
			}
			else
			{
				lblHeader.setVisibility(View.GONE);
				tbl.setVisibility(View.GONE);		
			}
			
			tbl = (TableLayout) findViewById(R.id.tblHydro);
			tbl.removeAllViews();
			lblHeader = (TextView) findViewById(R.id.lblHydrodata);
			// Rows follow the map's iteration order, with keys as labels and values as values.
			if(fetchHydroData && locationInfo.hydroData != null && locationInfo.hydroData.size() > 0 )
			{
				Iterator iterator = locationInfo.hydroData.entrySet().iterator();
				while(iterator.hasNext())
				{
					Map.Entry entry = (Map.Entry) iterator.next();
					tbl.addView(createRow((String)entry.getKey(), (String)entry.getValue()));
				}	
				lblHeader.setText(AquamapData.translate("hydrodata"));
				lblHeader.setVisibility(View.VISIBLE);
				tbl.setVisibility(View.VISIBLE);
			}
			else
			{
				lblHeader.setVisibility(View.GONE);
				tbl.setVisibility(View.GONE);		
			}
			
			// Only the count label and the container are shown here; thumbnails arrive one at a
			// time through addThumbnail.
			if(locationInfo.imageNames != null && locationInfo.imageNames.size() > 0 )
			{
				LinearLayout layout = (LinearLayout)findViewById(R.id.rowImages);
				
				TextView label = (TextView) findViewById(R.id.lblBilder);
				label.setText(AquamapData.translate("pictures") + " (" + locationInfo.imageNames.size() + ")");
				label.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			// Any exception during the build replaces the info text with the translated error and
			// the exception message.
			infoText.setText(AquamapData.translateOrDefault("errLocationDetail", "Error refreshing location detail.") + " " + e.getMessage());
			Log.e("aquamap", "Error getting location detail. " + e.getMessage());
			e.printStackTrace();
		}
		progressBar.setVisibility(View.GONE);
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.location_detail);
		AquamapData.locationDetailActivity = this;
		
		progressBar = (ProgressBar)findViewById(R.id.progressBarDetail);
		infoText = (TextView)findViewById(R.id.lblInfo);
		infoTable = (TableLayout)findViewById(R.id.tblInfo);
		
		// try to parse id
		String dataString = getIntent().getDataString();
		try
		{
			// Example: data ending in "/42" gives id 42; null data, a non-number or an id of 0 or
			// less ends in the catch below, which shows the error and stops onCreate.
			String[] parts = dataString.split("/");
			locationId = Integer.parseInt(parts[parts.length - 1]);
			if(locationId <= 0)
			{
				throw new Exception("aquamap.example");
			}
			
			// Restore saved view
			AquamapData.preferences = getSharedPreferences("aquamap", MODE_PRIVATE);
			String savedLocationInfo = AquamapData.preferences.getString("loc" + locationId, null);
			if(savedLocationInfo != null) // load last seen location info
			{
				Log.e("aquamap", "loading from store!");
				// AquamapData.locationDetailActivity was set to this activity above, and the
				// stored copy carries the same id, so it passes updateInfo's id check.
				AquamapData.locationDetailActivity.updateInfo(new Location2(new JSONObject(savedLocationInfo)), false);
			}
			// Runs even after a stored copy is shown; a later updateInfo with this id then
			// rebuilds the table, because loaded is already true.
			AquamapData.loadSingleLocation(locationId);
		}
		catch(Exception e)
		{
			infoText.setText(AquamapData.translateOrDefault("errLocationDetail", "Error getting location detail.") + " " + e.getMessage());
			progressBar.setVisibility(View.GONE);
			AquamapData.initialized = true;
			return;
		}
		// The header text becomes the name of the location's type, found through
		// AquamapData.locations and locationTypes by the parsed id; this line runs only when
		// parsing succeeded.
		RegionModel category = AquamapData.locationTypes.get(AquamapData.locations.get(locationId).location.typeId);
		infoText.setText(category.name);
	}	
}
