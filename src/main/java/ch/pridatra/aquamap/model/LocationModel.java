/*
 * Parses one map location: its id, signature and type ids, a position read by
 * AquamapData.getLatLng, and an optional list of shape points.
 */
package ch.pridatra.aquamap.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ch.pridatra.aquamap.AquamapData;

/**
 * A location on the map, as loc/short.json lists it.
 */
public class LocationModel {
	public final int id;
	public final int signatureId;
	public final LatLng position;
	public final List<LatLng> points = new ArrayList<LatLng>();
	public final int typeId;
	public final RegionModel type;

	public LocationModel(JSONObject object) throws JSONException {
		id = object.getInt("id");
		signatureId = object.getInt("signatureId");
		position = AquamapData.getLatLng(object);
		typeId = object.getInt("typeId");
		// The type is taken from AquamapData.locationTypes when the object is built, so those
		// types need to be loaded first; loading them later does not update this field.
		type = AquamapData.locationTypes.get(typeId);
		JSONArray shape = AquamapData.getJsonArray(object, "points", LocationModel.class);
		// Points keep their array order; without a points array the list stays empty.
		for (int i = 0; shape != null && i < shape.length(); i++) {
			points.add(AquamapData.getLatLng(shape.getJSONObject(i)));
		}
	}
}
