/*
 * Shows one or more images whose URLs come from the intent data, separated by '#', and lets the
 * user pinch-zoom them between 0.75x and 4x, with a quick second tap resetting the zoom. onCreate
 * does one of three things: it reuses the statically held last bitmap, reports an error for empty
 * data, or shows the cache entry for the whole data string and starts one ImageDownloadTask per
 * URL. setImage takes a bitmap for one of those URLs and keeps it only if it is taller than the
 * image already shown. fitToView, resetMatrix and centerImage share matrix, fitScale and the image
 * size, and run in that order: measure, apply fitScale, re-centre.
 */
package ch.pridatra.aquamap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Arrays;

public class ImageViewActivity extends Activity implements View.OnTouchListener
{	
	/**
	 * Current image transform; savedMatrix holds the transform at the start of a gesture so each
	 * move is recomputed from it rather than compounded.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	
	/**
	 * Static, so the last shown image outlives the activity and reopening for a URL that includes
	 * it skips the download.
	 */
	private static String currentUrl = null;
	private static Bitmap currentBitmap = null;
	
	private long lastTapTime; 
	
	/**
	 * 0 idle, 1 set on first finger down, 2 pinch zoom; only mode 2 changes the matrix on move.
	 */
	private int touchMode = 0;
	private PointF midPoint = new PointF();
	private float oldDistance = 1f;
	private float[] matrixValues = new float[9];
	/**
	 * Read from MSCALE_X only, which works because the matrix is only ever scaled equally on both
	 * axes.
	 */
	private static float zoomScale;
	
	private final float maxScale = 4;
	private final float minScale = 0.75f;
	
	private ProgressBar progressBar;
	private String dataString;
	private ImageView imageView;
	private String[] urls;
	/**
	 * Smaller of the view-to-image width and height ratios, so the whole image fits inside the
	 * view.
	 */
	private float fitScale;
	private float imageWidth;
	private float imageHeight;
	private Context context;
	
	/** Determine the space between the first two fingers */
	private static float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Example: a 200x100 image in a 400x400 view gives scaleX 2, scaleY 4, so fitScale 2. With no
	 * drawable the first line throws, the exception is printed and the fields keep their old
	 * values.
	 */
	private void fitToView()
	{
		try 
		{
			imageHeight = imageView.getDrawable().getIntrinsicHeight(); 
			imageWidth = imageView.getDrawable().getIntrinsicWidth();
			
			// On large screens onWindowFocusChanged keeps this unscaled, centred matrix; elsewhere
			// resetMatrix replaces it.
			matrix.setTranslate(1f, 1f);			
			
			// if the image is smaller than the view, center it
			float deltaX=0, deltaY=0;
			if (imageWidth < imageView.getWidth()) 
			{
				deltaX = (imageView.getWidth() - imageWidth) / 2;
			}
			if (imageHeight < imageView.getHeight()) 
			{
				deltaY = (imageView.getHeight() - imageHeight) / 2;
			}
			matrix.postTranslate(deltaX, deltaY);
			imageView.setImageMatrix(matrix);
			
			float scaleX = imageView.getWidth() / imageWidth;
			float scaleY = imageView.getHeight() / imageHeight;
			fitScale = (scaleX <= scaleY) ? scaleX : scaleY;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Calculate the mid point */
	private static void midpoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

    /**
     * The (1,1) translation is scaled as well, so with fitScale 2 it lands at (2,2) until
     * centerImage moves it; touchMode 0 ends any gesture in progress.
     */
    private void resetMatrix()
	{
		matrix = new Matrix(); 
		matrix.setTranslate(1f, 1f);
		matrix.postScale(fitScale, fitScale);
		imageView.setImageMatrix(matrix);
		touchMode = 0;
	}
	
	/**
	 * Shifts the matrix so the scaled image's centre meets the view's centre on both axes.
	 * Example: 200x100 at scale 2 in 400x400 with translate (2,2) gives deltaX = 0 - 2 = -2 and
	 * deltaY = 100 - 2 = 98, so the translation becomes (0,100).
	 */
	private void centerImage()
	{
		matrix.getValues(matrixValues);
		zoomScale = matrixValues[Matrix.MSCALE_X];
		
		float height = zoomScale * imageHeight;
		float width = zoomScale * imageWidth;
		
		float deltaX = (imageView.getWidth() - width) / 2 - matrixValues[Matrix.MTRANS_X];
		float deltaY = (imageView.getHeight() - height) / 2 - matrixValues[Matrix.MTRANS_Y];
		matrix.postTranslate(deltaX, deltaY);
		
		imageView.setImageMatrix(matrix);
	}
	
	/**
	 * set the image
	 * 
	 * @param bmp
	 * @param url
	 */
	public void setImage(Bitmap bmp, String url)
	{
		progressBar.setVisibility(View.GONE);
		try
		{
			// Drops downloads that finish after the activity was opened for other URLs. A null url
			// comes only from onCreate's empty data and is shown as an error.
			if(url != null && (urls == null || !Arrays.asList(urls).contains(url)))
			{
				Log.d("aquamap", "old image data received.");
				return;
			}
			if(bmp == null)
			{
				Toast.makeText(context, AquamapData.translateOrDefault("errImage", "Bild konnte nicht geladen werden."), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Replaces only when nothing is shown or the new bitmap is taller, so a small
				// placeholder is upgraded and a later, smaller arrival is ignored.
				if(imageView.getDrawable() == null || imageView.getDrawable().getIntrinsicHeight() < bmp.getHeight())
				{
					imageView.setImageBitmap(bmp);
					currentBitmap = bmp;
					currentUrl = url;
				}
				else
				{
					return;
				}
				// set the cached matrix
				savedMatrix.set(matrix);
				// fitToView must measure the new drawable before resetMatrix uses fitScale.
				fitToView();
				resetMatrix();
				centerImage();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.image_view);
        imageView = (ImageView)this.findViewById(R.id.img);
        progressBar = (ProgressBar)findViewById(R.id.progressBarImageView);
        context = this;
        AquamapData.imageViewActivity = this;
		
        dataString = getIntent().getDataString();
		
		// Split if there are several pictures 
		urls = dataString != null ? dataString.split("#") : new String[0];
		
		// use cached image from last time if possible.
		if(currentUrl != null && Arrays.asList(urls).contains(currentUrl))
		{
			setImage(currentBitmap, currentUrl);
		}
		else
		{
			if(dataString == null || dataString.length() == 0)
			{
				setImage(null, null);
			}
			else
			{	
				try
				{
					// Shows the bitmap cached under the whole data string as a placeholder; any
					// exception here is ignored and the downloads still start.
					imageView.setImageBitmap(AquamapData.imageCache.get(dataString));					
				}
				catch(Exception e)
				{
				}
				for(int i = 0; i < urls.length; i++)
				{
					String url = urls[i];
					if(url != null && url.length() > 0)
					{
						ImageDownloadTask dlTask = new ImageDownloadTask();
						dlTask.execute(url, null, getClass().toString(), "0");
					}
				}
			}	
		}
		imageView.setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{		
		try
		{
			switch(event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
				{
					savedMatrix.set(matrix);
					Log.d("aquamap", "mode=DRAG");
					touchMode = 1;
					
					// A finger down within 1000 ms of the previous one counts as a double tap and
					// resets to the fit scale.
					if((System.currentTimeMillis() - lastTapTime) < 1000)
					{
						Log.d("aquamap", "double tap");
						resetMatrix();
					}
					lastTapTime = System.currentTimeMillis();
					
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					if(touchMode == 2)
					{	
						float newDistance = spacing(event);
						if (newDistance > 10f)
						{
							// Restoring savedMatrix first makes scale relative to the gesture
							// start, and zoomScale is that start scale. Example: start scale 2
							// with spacing going from 100 to 300 gives 3; 2 x 3 = 6 exceeds 4, so
							// scale becomes 4/2 = 2.
							matrix.set(savedMatrix);
							float scale = (newDistance / oldDistance);
							matrix.getValues(matrixValues);
							zoomScale = matrixValues[Matrix.MSCALE_X];
							if((zoomScale * scale) > maxScale)
							{
								scale = maxScale / zoomScale;
							}
							else if((zoomScale * scale) < minScale)
							{
								scale = minScale / zoomScale;
							}
							
							matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						// Clearing the tap time means lifting and re-touching right after a pinch
						// is not taken as a double tap.
						lastTapTime = 0; // to ignore double taps
					}
					break;
				}
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					touchMode = 0;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					oldDistance = spacing(event);
					// Fingers closer than 10 px do not start a zoom, which also keeps oldDistance
					// away from zero as a divisor.
					if (oldDistance > 10f)
					{
						savedMatrix.set(matrix);
						midpoint(midPoint, event);
						touchMode = 2;
					}
					break;
			}
			
			// Runs after every event, so the image is re-centred after each touch.
			centerImage();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Consuming every event, including the first down, keeps this listener receiving the rest
		// of the gesture.
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus)
		{
			fitToView();
			// Only normal or smaller screens are reset to the fit scale; larger ones keep
			// fitToView's unscaled matrix.
			if(AquamapData.screenSize <= Configuration.SCREENLAYOUT_SIZE_NORMAL)
			{
				resetMatrix();
			}
			centerImage();
		}	
	}
}
