/*
 * Reads an id and a name from a JSON object; label repeats the name and value repeats the id as
 * text.
 */
package ch.pridatra.aquamap.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named entry of a server list, such as a target group or a water body.
 */
public class ListModel {
	public final int id;
	public final String name;
	public final String label;
	/**
	 * The id as text, as the "targetGroup" preference stores it.
	 */
	public final String value;

	/**
	 * Throws JSONException if id or name is missing, so callers never get a half-built entry.
	 */
	public ListModel(JSONObject object) throws JSONException {
		id = object.getInt("id");
		name = object.getString("name");
		label = name;
		value = String.valueOf(id);
	}
}
