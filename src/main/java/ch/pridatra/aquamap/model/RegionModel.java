/*
 * Reads a location type from JSON: its id, its name, whether its locations get a shape drawn, and
 * whether that shape is closed, the last exposed only through isPolygon.
 */
package ch.pridatra.aquamap.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location type, and whether its locations are drawn as a polygon or a polyline.
 */
public class RegionModel {
	public final int id;
	public final String name;
	public final boolean drawShape;
	private final boolean polygon;

	public RegionModel(JSONObject object) throws JSONException {
		id = object.getInt("id");
		name = object.getString("name");
		// getBoolean throws JSONException when either flag is missing, so the server must send
		// both.
		drawShape = object.getBoolean("drawShape");
		polygon = object.getBoolean("polygon");
	}

	public boolean isPolygon() {
		return polygon;
	}
}
