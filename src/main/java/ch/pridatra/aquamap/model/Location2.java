/*
 * Parses the full detail of one location from a JSON object into read-only fields, and fills the
 * requirement, hydrological and image collections from optional nested objects and arrays. Plain
 * text fields use optString, which yields a default instead of throwing, while id and every key
 * inside the nested entries must be present. labelKey and each hydro key pass through
 * AquamapData.translate before they are stored.
 */
package ch.pridatra.aquamap.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ch.pridatra.aquamap.AquamapData;

/**
 * The detail of one location, as loc/single.json gives it.
 */
public class Location2 {
	public final int id;
	public final ListModel waterBody;
	public final String name;
	public final String street;
	public final String zip;
	public final String city;
	public final String link;
	public final String info;
	public final String labelKey;
	public final String labelValue;
	/**
	 * <targetGroupId,requirement>
	 */
	public final SparseArray<String> requirements = new SparseArray<String>();
	/**
	 * <translated label,value> in the server's order
	 */
	public final Map<String, String> hydroData = new LinkedHashMap<String, String>();
	/**
	 * Thumbnail addresses; imageUrls holds the full image of each at the same index.
	 */
	public final List<String> imageNames = new ArrayList<String>();
	public final List<String> imageUrls = new ArrayList<String>();

	public Location2(JSONObject object) throws JSONException {
		id = object.getInt("id");
		// The code treats a null result as no water body and leaves waterBody null.
		JSONObject water = AquamapData.getJsonObject(object, "waterBody", Location2.class);
		waterBody = water != null ? new ListModel(water) : null;
		name = object.optString("name");
		street = object.optString("street");
		zip = object.optString("zip");
		city = object.optString("city");
		link = object.optString("link");
		info = object.optString("info");
		labelKey = AquamapData.translate(object.optString("labelKey"));
		labelValue = object.optString("labelValue");
		JSONObject groups = AquamapData.getJsonObject(object, "requirements", Location2.class);
		if (groups != null) {
			// Each key of the requirements object is a target group id as text; Integer.parseInt
			// throws NumberFormatException for a non-numeric key, and that is not a JSONException.
			Iterator<String> it = groups.keys();
			while (it.hasNext()) {
				String key = it.next();
				requirements.put(Integer.parseInt(key), groups.getString(key));
			}
		}
		JSONArray hydro = AquamapData.getJsonArray(object, "hydroData", Location2.class);
		// The null check sits in the loop condition, so an absent array just skips the loop.
		for (int i = 0; hydro != null && i < hydro.length(); i++) {
			JSONObject entry = hydro.getJSONObject(i);
			// The LinkedHashMap keeps the server order; if two keys translate to the same label,
			// the entry keeps its first position but takes the later value.
			hydroData.put(AquamapData.translate(entry.getString("key")), entry.getString("value"));
		}
		JSONArray images = AquamapData.getJsonArray(object, "images", Location2.class);
		for (int i = 0; images != null && i < images.length(); i++) {
			JSONObject image = images.getJSONObject(i);
			// Both lists gain one element per image, which keeps thumbnail and full address at the
			// same index; a missing url throws after the thumbnail has already been added.
			imageNames.add(image.getString("thumbnail"));
			imageUrls.add(image.getString("url"));
		}
	}
}
