/*
 * Checks a location's images. The detail shows one thumbnail per image, and a thumbnail opens
 * ImageViewActivity, which shows the thumbnail until the full image arrives; pinch zoom and double
 * tap then act on its image matrix, and an image that cannot load shows a German toast. touch
 * builds multi-pointer events along one horizontal line, and scale reads the horizontal scale from
 * the view's matrix.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PicturesTest extends AppTestCase {

	/**
	 * A touch with a pointer at each x, all at y 300.
	 */
	static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 300;
		}
		long now = SystemClock.uptimeMillis();
		// After the pointer arrays come meta state 0, button state 0, x and y precision 1, and
		// device id, edge flags, source and flags, all 0.
		return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// Only the x scale is read, and the checks treat it as the image's zoom.
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void thumbnailsAppearAndOpenTheFullImageWithPinchZoomAndDoubleTapReset() throws Exception {
		Main2Activity map = (Main2Activity) startMap().get();
		LocationDetailActivity detail = LocationDetailTest.tapMarker(map, "1");
		steps(10);
		LinearLayout row = (LinearLayout) detail.findViewById(R.id.rowImages);
		assertEquals(2, row.getChildCount());

		row.getChildAt(0).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The first thumbnail opens the viewer with the address of the first full image.
		assertEquals("/img/mythenquai1.png", intent.getDataString());
		// the download waits until the thumbnail has been seen
		PausedExecutorService downloads = new PausedExecutorService();
		// Holding AsyncTask work on a paused executor lets the check see the viewer before the
		// download runs; a height of 48 marks the thumbnail and 240 the full image.
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		ImageViewActivity viewer = open(ImageViewActivity.class, intent);
		ImageView image = (ImageView) viewer.findViewById(R.id.img);
		assertEquals(48, image.getDrawable().getIntrinsicHeight());
		// The override is reset before the held tasks run, so later AsyncTasks run normally again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		downloads.runAll();
		step();
		assertEquals(240, image.getDrawable().getIntrinsicHeight());

		float fit = scale(image);
		viewer.onTouch(image, touch(MotionEvent.ACTION_DOWN, 100));
		viewer.onTouch(image, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
		// The two pointers start 100 px apart and move to 1000 px apart, which zooms in until the
		// scale reaches 4.
		viewer.onTouch(image, touch(MotionEvent.ACTION_MOVE, 0, 1000));
		assertEquals(4f, scale(image), 1e-4);
		viewer.onTouch(image, touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1000));
		viewer.onTouch(image, touch(MotionEvent.ACTION_UP, 0));
		// Two quick taps at the same point, where the second down is enough, bring the scale back
		// to the fit value read before the pinch.
		viewer.onTouch(image, touch(MotionEvent.ACTION_DOWN, 100));
		viewer.onTouch(image, touch(MotionEvent.ACTION_UP, 100));
		viewer.onTouch(image, touch(MotionEvent.ACTION_DOWN, 100));
		assertEquals(fit, scale(image), 1e-4);
	}

	@Test
	public void imageThatCannotLoadShowsTheToast() throws Exception {
		// The viewer is opened directly with an address outside the StubServer; after ten steps
		// the failed load has shown the toast.
		open(ImageViewActivity.class, new Intent().setData(Uri.parse("http://localhost:1/img/missing.png")));
		steps(10);
		assertEquals("Bild konnte nicht geladen werden.", ShadowToast.getTextOfLatestToast());
	}
}
