/*
 * Builds one map signature from a JSON object: its id, image address, the minimum zoom levels for
 * its shapes and markers, and stroke and fill colours parsed into an int and a Paint.
 */
package ch.pridatra.aquamap.model;

import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signature: the icon and the zoom levels from which its markers and shapes show.
 */
public class Category {
	public final int id;
	public final String imageUrl;
	/**
	 * Both icons stay null after construction; the constructor never sets them.
	 */
	public BitmapDescriptor icon;
	public BitmapDescriptor largeIcon;
	public final int polyMinZoom;
	public final int markerMinZoom;
	/**
	 * The signature id as text, kept on each marker to find its icons again.
	 */
	public final String markerSnippet;
	public final int stroke;
	public final Paint fillPaint = new Paint();

	public Category(JSONObject object) throws JSONException {
		id = object.getInt("id");
		imageUrl = object.getString("imageUrl");
		polyMinZoom = object.getInt("polyMinZoom");
		markerMinZoom = object.getInt("markerMinZoom");
		markerSnippet = String.valueOf(id);
		// Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
		// a bad stroke or fill aborts the whole signature, just as a missing key does with
		// JSONException.
		stroke = Color.parseColor(object.getString("stroke"));
		fillPaint.setColor(Color.parseColor(object.getString("fill")));
	}
}
