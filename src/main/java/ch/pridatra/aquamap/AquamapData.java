/*
 * Keeps the app's shared data as static state and loads it from the REST server: signatures,
 * target groups, location types, locations, translations and images. Load methods build a URL with
 * buildUrl and addDefaultParams, then hand it to a background task such as JsonDownloadTask or
 * ImageDownloadTask. Those tasks report back through onTranslationObjectObtained,
 * onSignaturesObtained, updateTargetGroups, updateLocationTypes and updateLocations, which fill
 * the SparseArray maps keyed by server id. Images are looked up first in a session map, then in
 * private files, then downloaded. Activity and map references are held in static fields, so they
 * must be set before any method that uses them runs.
 */
package ch.pridatra.aquamap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ch.pridatra.aquamap.model.Category;
import ch.pridatra.aquamap.model.ListModel;
import ch.pridatra.aquamap.model.Location2;
import ch.pridatra.aquamap.model.LocationModel;
import ch.pridatra.aquamap.model.RegionModel;

/**
 * All state is static and shared by every caller; the arrays are filled by the update callbacks
 * and read by the activities.
 */
public class AquamapData {
	public static Context appContext;
	public static boolean initialized = false;
	public static SharedPreferences preferences;
	public static boolean signaturesLoaded = false;
	public static Location2 lastLocation = null;

	/**
	 * Both timestamps start at -1, so the first response with any non-negative timestamp is
	 * accepted; they are compared against each response's timestamp to discard stale ones.
	 */
	private static long locationsTimestamp = -1L;
	private static long targetGroupsTimestamp = -1L;

	public static Map<String, Object> dataMap = new HashMap<String, Object>();

	/**
	 * <signaturId,Sig object>
	 */
	public static SparseArray<Category> signatures = new SparseArray<Category>();

	/**
	 * <id,location type object>
	 */
	public static SparseArray<RegionModel> locationTypes = new SparseArray<RegionModel>();
	public static Resources resources;
	public static int selectedSignatureId = -1;
	public static int selectedTargetGroupId = -1;
	public static int singleLocationId = -1;
	public static boolean isLoading = false;

	/**
	 * <TargetGroupId,TargetGroup object>
	 */
	public static SparseArray<ListModel> targetGroups = new SparseArray<ListModel>();

	/**
	 * <locationId,Location object>
	 */
	public static SparseArray<LocationEntry> locations = new SparseArray<LocationEntry>();

	/**
	 * <signatureId,list of location objects>, only contains locationEntries
	 */
	public static SparseArray<List<LocationEntry>> locationsBySignature = new SparseArray<List<LocationEntry>>();

	public static SparseArray<Bitmap> images = new SparseArray<Bitmap>();

	/**
	 * <imageUrl,Bitmap> cache for one session
	 */
	public static Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

	/**
	 * <key,String> translation for client version
	 */
	public static Map<String, String> translations = new HashMap<String, String>();

	public static int screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;

	public static PrefActivity prefActivity = null;

	public static int docAccepted = -1;

	protected static int requestCount = 0;

	/**
	 * Volatile so that a change made on one thread is seen on others; startLoadTask starts a new
	 * DelayedClickTask only while this is zero or below.
	 */
	static volatile int loadTasksRunning = 0;

	/**
	 * download translations for current language
	 */
	public static void loadTranslations() {
		// If language is still null, the URL carries the literal text null as the language
		// parameter, because HashMap stores the null value and StringBuffer.append writes it as
		// "null".
		try {
			String url = AquamapData.buildUrl(ApiUrls.restUrlSlash
					+ "translations.json", AquamapData
					.addDefaultParams(null));

			// The request is asynchronous: the JSON is handled later by the task, and any
			// exception here only covers building the URL and starting the task.
			JsonObjectTask task = new JsonObjectTask();
			task.execute(new String[] { url });

		} catch (Exception ex) {
			Log.e("aquamap", "Error in getTranslations:" + ex.getMessage());
		}
	}

	/**
	 * Returns null if the download fails or the body is not a JSON object; the exception is
	 * printed and not rethrown.
	 */
	public static JSONObject fetchJsonObject(String url) {
		JSONObject ret = null;
		try {
			ret = new JSONObject(fetchString(url, null));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * reads the whole response of the url as text, null on error
	 */
	public static String fetchString(String url, String encoding) {
		// A null encoding means UTF-8. Each line read gets a trailing newline, so a body of
		// "a\r\nb" comes back as "a\nb\n".
		String result = null;
		if (encoding == null)
			encoding = "UTF-8";
		InputStream stream = null;
		try {
			HttpGet get = new HttpGet(url);
			stream = new DefaultHttpClient().execute(get).getEntity()
					.getContent();
			// The 8-character buffer size only affects how the reader refills; the text result is
			// the same.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					stream, encoding), 8);
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
			result = builder.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("aquamap", "Error in http connection " + ex.toString());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
		}
		return result;
	}

	/**
	 * reads the whole response of the url as json array, null on error
	 */
	public static JSONArray fetchJsonArray(String url) {
		JSONArray result = null;
		InputStream content = null;
		try {
			// Start time is taken only to log how long the download and parse took in
			// milliseconds.
			long start = new Date().getTime();
			HttpGet get = new HttpGet(url);
			content = new DefaultHttpClient().execute(get).getEntity()
					.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					content, "UTF-8"), 8);
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
			// Parsing happens inside the try, so a body that is not a JSON array falls into the
			// generic catch and the method returns null.
			result = new JSONArray(builder.toString());
			Log.d("aquamap", "getJSONfromURL (ms): "
					+ (new Date().getTime() - start));
		} catch (UnknownHostException ex) {
			// Only an unresolvable host sets networkError; nothing in this class resets it to
			// false.
			networkError = true;
			Log.e("aquamap", "Error in http connection " + ex.toString());
		} catch (Exception ex) {
			Log.e("aquamap", "Error in http connection " + ex.toString());
		} finally {
			if (content != null) {
				try {
					content.close();
				} catch (IOException ex) {
				}
			}
		}
		return result;
	}

	/**
	 * Returns null and logs a warning naming clazz when the key is missing or is not an object;
	 * clazz must not be null, or the warning itself throws.
	 */
	public static JSONObject getJsonObject(JSONObject object, String key,
			Class clazz) {
		JSONObject result = null;
		try {
			result = object.getJSONObject(key);
		} catch (Exception ex) {
			Log.w("aquamap", clazz.getName()
					+ " object does not contain object key " + key);
		}
		return result;
	}

	/**
	 * Same contract as getJsonObject, but for array values.
	 */
	public static JSONArray getJsonArray(JSONObject object, String key,
			Class clazz) {
		JSONArray result = null;
		try {
			result = object.getJSONArray(key);
		} catch (Exception ex) {
			Log.w("aquamap", clazz.getName()
					+ " object does not contain array key " + key);
		}
		return result;
	}

	/**
	 * Throws JSONException if lat or lng is missing, and NumberFormatException from BigDecimal if
	 * either text is not a number.
	 */
	public static LatLng getLatLng(JSONObject object) throws JSONException {
		double lat = new BigDecimal(object.getString("lat")).floatValue();
		double lng = new BigDecimal(object.getString("lng")).floatValue();
		return new LatLng(lat, lng);
	}

	/**
	 * appends the parameters as query string to the url
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		// A null or empty map returns url unchanged.
		if (params != null && params.size() > 0) {
			StringBuffer buffer = new StringBuffer(url);
			boolean first = true;
			// When url already holds a query, the first parameter starts with & instead. Example:
			// "x.json?a=1" with {client=android} gives "x.json?a=1&client=android". Keys and
			// values are appended as given, and their order follows HashMap iteration.
			if (url.indexOf("?") < 0) {
				buffer.append("?");
			} else {
				first = false;
			}
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (first) {
					first = false;
				} else {
					buffer.append("&");
				}
				buffer.append(entry.getKey()).append("=")
						.append(entry.getValue());
			}
			url = buffer.toString();
			return url;
		}
		return url;
	}

	/**
	 * Adds language and client to the given map and returns that same map, so the caller's map is
	 * changed; a null map gets a fresh one.
	 */
	public static Map<String, String> addDefaultParams(Map<String, String> params) {
		if (params == null)
			params = new HashMap<String, String>();
		params.put("language", language);
		params.put("client", "android");
		return params;
	}

	/**
	 * Returns fallback only when the key has no translation; an empty server string is returned as
	 * is.
	 */
	public static String translateOrDefault(String key, String fallback) {
		String value = translations.get(key);
		return value != null ? value : fallback;
	}

	public static String translate(String key) {
		String value = translations.get(key);
		// Unlike translateOrDefault, an unknown key returns the key itself.
		return value != null ? value : key;
	}

	/**
	 * Server entries are stored first, then the hard-coded strings for de, fr or it overwrite any
	 * keys they share. A null language throws in equals, and the outer catch logs it after the
	 * server keys are already stored.
	 */
	static void onTranslationObjectObtained(JSONObject object) {
		try {
			if (object != null) {
				// Keys are only added or replaced, never removed, so entries from an earlier
				// language stay in the map until overwritten.
				Iterator<String> it = object.keys();
				while (it.hasNext()) {
					String key = it.next();
					translations.put(key, object.getString(key));
				}

				if (language.equals("de")) {
					translations.put("address", "Adresse");
					translations.put("additional14", "Länge [m]");
					translations.put("additional16", "Länge [h]");
					translations.put("menu0Label", "Einstellungen");
					translations.put("menu1Label", "Baderegeln");
					translations.put("menu2Label", "Flussregeln");
					translations.put("menu3Label", "Eisregeln");
					translations.put("menu4Label", "Freitauchregeln");
					translations.put("menu5Label", "Über SLRG");
					translations.put("menu6Label", "Was ist Aquamap");
					translations.put("menu7Label", "Haftungsausschluss");
					translations.put("menu8Label", "Signaturen");
					translations.put("errLocation", "Suche hat nichts gefunden.");
					translations.put("search", "Suchen");
					translations.put("cancel", "Abbrechen");
					translations.put("searchText", "Ort/Gewässer");

				} else if (language.equals("fr")) {
					translations.put("address", "Adresse");
					translations.put("targetGroup", "Groupe-cible");
					translations.put("gewaesser", "Eau");
					translations.put("hydro44", "Altitude [m]");
					translations.put("hydro42", "Débit [m^3/s]");
					translations.put("hydro45", "Température [°C]");
					translations.put("pictures", "Images");
					translations.put("requirement", "Niveau");
					translations.put("hydrodata", "Donées hydrographiques");
					translations.put("info", "Informations");
					translations.put("additional14", "Longueur [m]");
					translations.put("additional16", "Longueur [h]");
					translations.put("menu0Label", "Paramètres");
					translations.put("menu1Label", "Maximes des baignade");
					translations.put("menu2Label",
							"Maximes de comportement en rivières");
					translations.put("menu3Label",
							"Règles de comportement sur la glace");
					translations.put("menu4Label",
							"Maximes de la plongée libre");
					translations.put("menu5Label", "Tout sur SLRG SSS");
					translations.put("menu6Label", "Tout sur Aquamap");
					translations
							.put("menu7Label", "Exclusion de la responsabilité");
					translations.put("menu8Label", "Signatures");
					translations.put("all", "Tous");
					translations.put("errLocation", "Rien trouvé.");
					translations.put("search", "Recherche");
					translations.put("cancel", "Annuler");
					translations.put("searchText", "Endroit/Eau");

					translations.put("highresimages", "Haute qualité d'image");

				} else if (language.equals("it")) {
					translations.put("address", "Indirizzo");
					translations.put("targetGroup", "Gruppo-target");
					translations.put("gewaesser", "Acque");
					translations.put("hydro44", "Livelli d'aqua [m.s.m]");
					translations.put("hydro42", "Portata [m^3/s]");
					translations.put("hydro45", "Temperatura [°C]");
					translations.put("pictures", "Immagini");
					translations.put("requirement", "Livello");
					translations.put("hydrodata", "Dati idrologici");
					translations.put("info", "Informazioni");
					translations.put("additional14", "Lunghezza [m]");
					translations.put("additional16", "Lunghezza [h]");
					translations.put("menu0Label", "Configurazione");
					translations.put("menu1Label", "Regole per il bagnante");
					translations.put("menu2Label", "Regole per i fiumi");
					translations.put("menu3Label", "Regole del ghiaccio");
					translations.put("menu4Label",
							"Regole per l'immersione in apnea");
					translations.put("menu5Label", "Circa la SSS");
					translations.put("menu6Label", "Che cos'è Aquamap");
					translations.put("menu7Label",
							"Exclusione della responsabilità");
					translations.put("menu8Label", "Segnali");
					translations.put("all", "Tutti");
					translations.put("errLocation", "Non abbiamo trovato nulla.");
					translations.put("search", "Ricerca");
					translations.put("cancel", "Annulla");
					translations.put("searchText", "Città/Acque");

					translations.put("highresimages", "Immagini di alta qualità");
				}
			}
		} catch (Exception ex) {
			Log.e("aquamap", "Error parsing Translation:" + ex.getMessage());
		}
	}

	/**
	 * Each entry is parsed on its own, so one bad signature is logged and skipped while the rest
	 * still load.
	 */
	static void onSignaturesObtained(JSONArray jsonArray) {
		try {
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						// A signature with an id already present replaces the older object.
						Category signature = new Category(jsonArray.getJSONObject(i));
						signatures.put(signature.id, signature);
						// Kategoriebild runterladen/einlesen
						loadImage(signature.imageUrl, appContext, null, -1);
					} catch (JSONException ex) {
						Log.e("aquamap",
								"Error parsing Signatur:" + ex.getMessage());
					}
				}
			}
		} catch (Exception ex) {
			Log.e("aquamap", "Error in getSigantures:" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	static void updateTargetGroups(JSONArray jsonArray, long timestamp) {
		// An equal timestamp is accepted, and the stored timestamp moves forward even when
		// jsonArray is null. Groups are put by id without clearing, so ids missing from a newer
		// response stay in the map.
		if (timestamp >= targetGroupsTimestamp) {
			targetGroupsTimestamp = timestamp;
			if (jsonArray != null) {
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							ListModel group = new ListModel(
									jsonArray.getJSONObject(i));
							targetGroups.put(group.id, group);
						} catch (JSONException ex) {
							Log.e("aquamap",
									"Error parsing TargetGroup:" + ex.getMessage());
						}
					}
					// The preference screen is told to refresh its list only after all entries
					// have been stored.
					if (prefActivity != null) {
						prefActivity.updateTargetGroupList();
					}
				} catch (Exception ex) {
					Log.e("aquamap", "Error in getTargetGroups:" + ex.getMessage());
				}
			}
		}
	}

	/**
	 * Unlike target groups, location types have no timestamp check, so any response replaces
	 * entries with the same id.
	 */
	static void updateLocationTypes(JSONArray jsonArray) {
		if (jsonArray != null) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						RegionModel type = new RegionModel(
								jsonArray.getJSONObject(i));
						locationTypes.put(type.id, type);
					} catch (JSONException ex) {
						Log.e("aquamap",
								"Error parsing LocationType:" + ex.getMessage());
					}
				}
			} catch (Exception ex) {
				Log.e("aquamap", "Error in getLocationTypes:" + ex.getMessage());
			}
		}
	}

	public static String language = null;
	public static String targetGroupId = null;

	/**
	 * set when the server host could not be resolved
	 */
	public static boolean networkError = false;
	public static boolean offline = false;

	/**
	 * The class name string travels with the URL so the download task can tell which kind of model
	 * the response holds.
	 */
	public static void loadSignatures() {
		startRequest("signatures.json", null, Category.class
				.toString());

	}

	public static void loadTargetGroups() {
		startRequest("zielgruppen.json", null, ListModel.class.toString());
	}

	public static void loadLocationTypes() {
		startRequest("locationtypes.json", null, RegionModel.class.toString());
	}

	static Bitmap downloadBitmap(final String restUrl) {
		Bitmap bm = null;
		if (restUrl != null) {
			URL aURL = null;

			try {
				// Absolute http or https URLs are used as given; anything else is taken as a path
				// on ApiUrls.host, e.g. "/img/a.png" becomes host plus "/img/a.png".
				if (restUrl.toLowerCase().startsWith("https://")
						|| restUrl.toLowerCase().startsWith("http://"))
					aURL = new URL(restUrl);
				else
					aURL = new URL(ApiUrls.host + restUrl);

			} catch (MalformedURLException ex) {
				Log.e("aquamap", "err 1:" + ex.getMessage());
				ex.printStackTrace();
				return bm;
			}

			InputStream in = null;
			try {
				// Runs the request on the calling thread, so it must not be called on the UI
				// thread; any failure leaves the result null.
				HttpGet get = new HttpGet(aURL.toURI());
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse resp = client.execute(get);
				HttpEntity entity = resp.getEntity();
				// The whole response is read into memory before decoding, so BitmapFactory gets a
				// complete stream.
				BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(
						entity);
				in = bufferedEntity.getContent();

				bm = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
				bm = null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return bm;
	}

	/**
	 * reads a bitmap stored as private file, null if there is none
	 */
	public static Bitmap readImage(String fileName, Context context) {
		// Decodes the file named by fileName in the app's private storage; a missing file returns
		// null without logging, other errors are logged and also return null.
		Bitmap bitmap = null;
		FileInputStream stream = null;
		try {
			stream = context.openFileInput(fileName);
			bitmap = BitmapFactory.decodeStream(stream);
		} catch (FileNotFoundException ex) {
			// not stored yet
		} catch (Exception ex) {
			Log.e("aquamap", "Error in readImage:" + ex.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
		}
		return bitmap;
	}

	public static void saveImage(Bitmap bitmap, String fileName, Context context) {
		FileOutputStream stream = null;
		try {
			stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// PNG is lossless, so the quality value 90 has no effect. The private mode replaces an
			// existing file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
		} catch (Exception ex) {
			Log.e("aquamap", "Could not save image to device: " + ex.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * returns the image from the session cache or the private files, otherwise
	 * starts a download
	 */
	public static Bitmap loadImage(String url, Context context, String kind,
			int locationId) {
		// Lookup order is session map, then private file, then download; a file hit is also put
		// into the session map so the next call skips the disk.
		Bitmap bitmap = null;
		try {
			if (url != null && url.length() != 0) {
				// A null context falls back to appContext, which must already be set.
				if (context == null)
					context = appContext;
				if (imageCache != null && imageCache.containsKey(url)) {
					Log.d("aquamap", "image in map:" + url);
					bitmap = imageCache.get(url);
				} else {
					// Slashes become double underscores to give a flat file name, e.g.
					// "/img/sig/3.png" becomes "__img__sig__3.png"; the download task gets this
					// name so it can store the file under it.
					String fileName = url.replace("/", "__").replace("\\", "__");
					bitmap = readImage(fileName, context);
					if (bitmap != null) {
						Log.d("aquamap", "image on filesystem:" + url);
						imageCache.put(url, bitmap);
					} else {
						// The task gets url, file name, kind and locationId as strings; callers
						// such as loadSingleLocation pass kind "thumbnail" and an id so the result
						// can be routed back to them.
						ImageDownloadTask task = new ImageDownloadTask();
						task.execute(new String[] { url, fileName, kind,
								String.valueOf(locationId) });
						bitmap = task.bitmap;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("aquamap", "err 8:" + ex.getMessage());
		}
		return bitmap;
	}

	public static boolean highResImages = false;

	public static GoogleMap map;

	public static Bitmap getSignatureBitmap(int signatureId, Category signature) {

		Bitmap bm = null;

		// Scaled bitmaps are cached per signature id, so later calls skip loading and scaling. On
		// a miss, signature must be non-null because its imageUrl is read.
		bm = scaledBitmaps.get(signatureId);

		if (bm == null) {

			// Both caches are filled at once: highResBitmaps gets the high-res factor, and
			// scaledBitmaps gets the low-res one, which is the bitmap returned.
			bm = loadImage(signature.imageUrl, appContext, null, -1);

			if (bm != null) {

				BitmapDrawable sourceDrawable = new BitmapDrawable(resources, bm);

				float factorHighRes = 1f;
				float factorLowRes = 1f;
				// Densities of 480 dpi or more give factors 1.5 and 2.5, and 320 to 479 dpi give
				// 1.0 and 2.0. Lower densities keep 1 and 1, so both caches then hold the same
				// bitmap instance.
				if (screenDensity >= DisplayMetrics.DENSITY_XXHIGH) {
					factorLowRes = 1.5f;
					factorHighRes = 2.5f;

				} else if (screenDensity >= DisplayMetrics.DENSITY_XHIGH) {
					factorLowRes = 1.0f;
					factorHighRes = 2.0f;
				}

				// Example at 480 dpi with a 20×20 source: high res is (20+20)×2.5 by 20×2.5, i.e.
				// 100×50, and low res is 60×30.
				bm = scaleDrawable(sourceDrawable, factorHighRes);
				if (bm != null)
					highResBitmaps.put(signatureId, bm);

				// When both factors are equal the high-res bitmap is reused, so one instance is
				// stored under the same id in both caches.
				if (factorHighRes != factorLowRes)
					bm = scaleDrawable(sourceDrawable, factorLowRes);
				if (bm != null)
					scaledBitmaps.put(signatureId, bm);
			}

			// A null result is not cached, so a later call for the same id tries loading again.
			if (bm == null) {
				Log.e("aquamap", "getBitmap UNABLE TO GET BITMAP");
			}
		}
		return bm;
	}

	/**
	 * creates a new bitmap
	 */
	private static Bitmap scaleDrawable(Drawable sourceDrawable, float zoom) {
		// The new bitmap is twice the source width times zoom, and the source height times zoom.
		// Example: a 20×20 source at zoom 2 gives an 80×40 bitmap.
		Bitmap result = Bitmap.createBitmap(
				(int) ((sourceDrawable.getIntrinsicWidth() + sourceDrawable
						.getIntrinsicWidth()) * zoom),
				(int) ((sourceDrawable.getIntrinsicHeight()) * zoom),
				Bitmap.Config.ARGB_8888);

		Canvas newCanvas = new Canvas(result);

		// The drawable is bounded to the right half of the canvas, from x 40 to 80 in the 80×40
		// example, so the left half stays transparent in the new ARGB_8888 bitmap.
		sourceDrawable.setBounds((int) (sourceDrawable.getIntrinsicWidth() * zoom), 0,
				newCanvas.getWidth(), newCanvas.getHeight());

		sourceDrawable.draw(newCanvas);

		return result;
	}

	static boolean taskFinished = false;

	public static int runningTasks = 0;

	private static final SparseArray<Bitmap> scaledBitmaps = new SparseArray<Bitmap>();
	public static final SparseArray<Bitmap> highResBitmaps = new SparseArray<Bitmap>();

	/**
	 * Sends the visible bounds, target group and rounded camera zoom to the server; the response
	 * goes to updateLocations through JsonDownloadTask.
	 */
	public static void loadLocationsInRegion(VisibleRegion region) {

		LatLngBounds bounds = null;
		// A null region is read from the current map projection, so the static map field must
		// already be set.
		if (region == null)
			region = map.getProjection()
					.getVisibleRegion();
		bounds = region.latLngBounds;

		// This local map of parameters hides the static GoogleMap field, which is why the zoom
		// line below names AquamapData.map explicitly.
		Map<String, String> map = new HashMap<String, String>();
		map.put("boundNorth", String.valueOf(bounds.northeast.latitude));
		map.put("boundEast", String.valueOf(bounds.northeast.longitude));
		map.put("boundSouth", String.valueOf(bounds.southwest.latitude));
		map.put("boundWest", String.valueOf(bounds.southwest.longitude));

		map.put("targetGroupID", targetGroupId);
		// Zoom is rounded to a whole level, e.g. 11.6 is sent as 12.
		map.put(
				"zoom",
				String.valueOf(Math.round(AquamapData.map.getCameraPosition().zoom)));

		map.put("includeNonReviewed", "false");

		startRequest("loc/short.json", map, LocationModel.class.toString());
	}

	private static void startRequest(String path, Map<String, String> params,
			String modelClass) {
		// Requests are dropped with a log entry while runningTasks is above 5; this method only
		// reads that counter and does not change it.
		if (runningTasks > 5) {
			Log.e("aquamap", "IGNORING TASKS.. TO MANY RUNNING");
		} else {
			String url = buildUrl(ApiUrls.restUrlSlash + path,
					addDefaultParams(params));
			new JsonDownloadTask().execute(new String[] { url, modelClass });
		}
	}

	public static boolean isInSwitzerland(VisibleRegion region) {
		// Only overlap is tested, so a view that covers any part of the box counts as inside, even
		// if most of it lies outside.
		LatLngBounds bounds = region.latLngBounds;
		// The view counts as inside when its north edge is above 45.789513°, its south edge below
		// 47.664426°, its west edge west of 10.400533° and its east edge east of 5.956303°.
		// Degrees are scaled by 1E06 before comparing.
		boolean inside = bounds.northeast.latitude * 1E06 > 4.5789513E07
				&& bounds.southwest.latitude * 1E06 < 4.7664426E07
				&& bounds.southwest.longitude * 1E06 < 1.0400533E07
				&& bounds.northeast.longitude * 1E06 > 5.956303E06;
		if (!inside) {
			Log.e("aquamap", "not in CH! " + bounds.northeast.latitude * 1E06
					+ "   " + bounds.southwest.latitude * 1E06 + "  "
					+ bounds.northeast.longitude * 1E06 + " "
					+ bounds.southwest.longitude * 1E06);
		}
		return inside;
	}

	public static boolean isEmptyOrNull(String str) {
		if (str == null)
			return true;
		// The literal text "null" also counts as empty, along with a null reference and "".
		if ("null".equals(str))
			return true;
		return (str.length() == 0);
	}

	/**
	 * loads a locations from the server in detail (used by
	 * LocationDetailActivity)
	 */
	public static void loadSingleLocation(int id) {

		Log.d("aquamap", "getSingleAquaLoation " + id);

		// The requested id is recorded before either path runs, so it is set whether the location
		// comes from memory or from the server.
		singleLocationId = id;
		// If the last detail location has the same id, it is shown from memory and no request is
		// sent; locationDetailActivity must be set for this path.
		if (lastLocation != null && lastLocation.id == id) {
			Log.d("aquamap", "returning last location!!");

			locationDetailActivity.updateInfo(lastLocation, true);

			// Only thumbnails already in the session map or on file come back here; the others
			// start a download tagged "thumbnail" with this id.
			for (String ti : lastLocation.imageNames) {
				Bitmap bm = loadImage(ti, appContext, "thumbnail", id);
				if (bm != null)
					locationDetailActivity.addThumbnail(bm, ti, id);
			}
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", String.valueOf(id));

		String url = AquamapData.buildUrl(ApiUrls.restUrlSlash + "loc/single.json",
				addDefaultParams(map));

		// The task gets the URL and the id as text, so the result can be matched to the requested
		// location.
		LocationLoadTask task = new LocationLoadTask();
		task.execute(new String[] { url, String.valueOf(id) });
	}

	public static void search(String query) {
		GeocodeTask task = new GeocodeTask();
		task.execute(new String[] { query });
	}

	public static boolean isLargeScreen() {
		return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * starts the load task unless one is already running
	 */
	public static void startLoadTask() {
		// The counter is raised before the task starts, so a second call made before the task ends
		// does nothing.
		if (loadTasksRunning <= 0) {
			loadTasksRunning++;
			taskFinished = false;
			new DelayedClickTask().execute(new String[0]);
		}
	}

	public static void updateLocations(JSONArray jsonArray, long timestamp) {
		// An older response is dropped, so the stored timestamp never moves back.
		if (timestamp < locationsTimestamp) {
			Log.d("aquamap", "newer information is already displayed!!!");
			return;
		}

		locationsTimestamp = timestamp;

		if (jsonArray != null) {
			// Each known signature's list is emptied or created before refilling, so only
			// locations in this response stay listed per signature; the locations map itself keeps
			// every entry ever seen.
			for (int i = 0; i < signatures.size(); i++) {
				Category sig = signatures.valueAt(i);
				List<LocationEntry> dic = locationsBySignature
						.get(sig.id);
				if (dic != null) {
					dic.clear();
				} else
					locationsBySignature.put(sig.id,
							new ArrayList<LocationEntry>());
			}

			Log.d("aquamap", "jsonArray location length:" + jsonArray.length());

			// Each element is handled in its own try, so a bad entry is logged and the loop goes
			// on with the next one.
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int locationId = jsonObject.getInt("id");
					// A location already known is reused as is and only listed again; its data is
					// not replaced with the newer JSON.
					LocationEntry ent = locations.get(locationId);
					if (ent != null) {
						// only add
						List<LocationEntry> dic = locationsBySignature
								.get(ent.location.signatureId);
						// If the signature id has no list, because it was not among the loaded
						// signatures, add throws and the catch logs and skips that location.
						dic.add(ent);
					} else {
						LocationModel loc = new LocationModel(jsonObject);

						ent = new LocationEntry(loc);
						locations.put(locationId, ent);
						List<LocationEntry> dic = locationsBySignature
								.get(loc.signatureId);
						dic.add(ent);
					}
				} catch (Exception ex) {
					Log.e("aquamap",
							"Error adding location to signature:"
									+ ex.getMessage());
				}
			}
		}

		// The flag is set and markers are reloaded even when jsonArray is null, in which case the
		// per-signature lists keep their previous contents.
		signaturesLoaded = true;

		Main2Activity.loadMarkers();
	}

	public static int screenDensity;
	public static Main2Activity mainActivity;
	public static LocationDetailActivity locationDetailActivity;
	public static ImageViewActivity imageViewActivity;

}
