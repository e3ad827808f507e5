/*
 * Lets the user paint bokeh shapes over a photo and save the result as a PNG. onCreate reads an
 * image path from the launching intent, and loadScaledBitmap fits that photo to the screen as the
 * layout background and creates a blank drawing bitmap of the same size, exposed through the
 * static canvas, paint and effect bitmaps. Finger moves are passed to BokehBrush.drawAt, shape
 * buttons swap the pair of effect bitmaps, and reset clears the drawing. Save snapshots the layout
 * to a temp PNG, copies it to a timestamped file, asks the media scanner to index it and opens
 * ShareActivity with its path.
 */
package com.melneria.bokeh.photo.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class QuickActivity extends Activity implements OnClickListener,OnTouchListener{
	
	AdManager adManager;
	private RelativeLayout mainLayout;
	/**
	 * Static, like the canvas, paint and effect bitmaps below, so they can be reached through the
	 * class without an activity instance; each new onCreate replaces them.
	 */
	static ImageView imageView;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	Bitmap bitmap;
	/**
	 * The brush pair in use; both are decoded from the circle drawables in onCreate and replaced
	 * together whenever a shape button is pressed.
	 */
	static Bitmap effectBitmap1 ;
	static Bitmap effectBitmap2 ;
	/**
	 * Wraps the drawing bitmap, so anything drawn through it shows in imageView once the view is
	 * invalidated.
	 */
	static Canvas canvas;
	static Paint paint;
	float touchX=0;
	float touchY=0;
	float lastX=0;
	float lastY=0;
	protected static String selectedName;
	protected static String[] colorNames;
	protected static int selectedIndex;
	public File tempFile;
	public File outputFile = null;
	private Dialog helpDialog;
	private Display display;
	private Point screenSize;
	/**
	 * screenWidth and screenHeight must be set before loadScaledBitmap runs, because it sizes
	 * everything from them.
	 */
	private int screenWidth, screenHeight,helpCount;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick);
		// Requests a banner ad as soon as the layout is inflated, before any image work.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		 AdRequest adRequest = new AdRequest.Builder().build();
		 mAdView.loadAd(adRequest);
		adManager = new AdManager(QuickActivity.this);
		imageView=(ImageView)findViewById(R.id.MainImageView);
		mainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
		findViewById(R.id.btn_reset).setOnClickListener(this);
		findViewById(R.id.heartBtn).setOnClickListener(this);
		findViewById(R.id.circuleBtn).setOnClickListener(this);
		findViewById(R.id.hexaganBtn).setOnClickListener(this);
		findViewById(R.id.sparkBtn).setOnClickListener(this);
		findViewById(R.id.flowrBtn).setOnClickListener(this);
		findViewById(R.id.starBtn).setOnClickListener(this);
		findViewById(R.id.iceBtn).setOnClickListener(this);
		findViewById(R.id.leafBtn).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_arrow).setOnClickListener(this);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();
		
		// The help dialog appears on the first two launches only: the count is 0, then 1, and it
		// is stored as 1, then 2, before the dialog is shown.
		helpCount = prefs.getInt("Help", 0);
		if (helpCount<2) {
			helpDialog = new Dialog(QuickActivity.this);
			helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			helpDialog.setContentView(R.layout.help1_activity);
			helpDialog.setCancelable(true);
			ImageButton gotItBtn = (ImageButton)helpDialog.findViewById(R.id.btn_gotIt);
			// The activity's own onClick handles this button through the btn_gotIt case, which
			// dismisses the dialog.
			gotItBtn.setOnClickListener(this);
			helpCount++;
			prefsEditor.putInt("Help", helpCount);
			prefsEditor.commit();
			helpDialog.show();
		}
		
		display = ((WindowManager)getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		// Display.getSize exists only above API 12; older devices fall back to the Display width
		// and height getters.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
	        display.getSize(screenSize);
	        screenWidth = screenSize.x;
			screenHeight = screenSize.y;
	    }else{
	    	screenWidth = display.getWidth();
			screenHeight= display.getHeight();
	    }
		
		// The extra holds a file path, not a content URI, since it goes straight to
		// BitmapFactory.decodeFile.
		String filename= getIntent().getExtras().getString("ImageUri");
		
		// sets the layout background and creates the blank drawing bitmap
		loadScaledBitmap(filename);
		if (bitmap == null) {
			Toast.makeText(this, "Error! Cannot open this image!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// The drawing canvas is created only after the bitmap is known to exist, because the early
		// return above skips it when decoding fails.
		canvas=new Canvas(bitmap);
		paint=new Paint();
		paint.setColor(Color.GREEN);
		imageView.setImageBitmap(bitmap);
		
		effectBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.circule_1);
		effectBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.circule_2);
		imageView.setOnTouchListener(this);
		colorNames= getResources().getStringArray(R.array.colorArray);
		// The temp file receives the PNG snapshot when saving; that file is then copied to the
		// final output.
		String extState = Environment.getExternalStorageDirectory().toString();
		File folder = new File(extState + "/"+getString(R.string.app_name)+"/temp");
		folder.mkdirs();
		// When external storage is mounted, opening and closing a stream creates or empties the
		// temp file; otherwise the file lives in internal storage and is created on the first
		// save.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempFile = new File(extState + "/"+getString(R.string.app_name)+"/temp/" , "TEMP_PHOTO_FILE_NAME1");
			try {
				OutputStream fOut=new FileOutputStream(tempFile);
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
        } else {
        	tempFile = new File(getFilesDir() , "TEMP_PHOTO_FILE_NAME1");
        }
		
	}
	/**
	 * Sizes the photo to the screen, makes it the layout background, and creates the blank drawing
	 * bitmap the same size. The field bitmap is assigned only when decoding succeeds, and onCreate
	 * checks it right after this call.
	 */
	private Bitmap loadScaledBitmap(String path) {
		// The first decode only reads the image bounds and allocates no pixels, so the sample size
		// can be chosen before the real decode.
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmOptions);
		int photoWidth = bmOptions.outWidth;
		int photoHeight = bmOptions.outHeight;
		
		int scaleFactor = 1;
		// Halves the size until it fits within twice the screen on both axes. For a 4000x3000
		// photo on a 1080x1920 screen, one pass gives 2000x1500 and scaleFactor 2, since 2000 is
		// not above 2160 and 1500 is not above 3840.
		while (photoWidth > screenWidth * 2 || photoHeight > screenHeight * 2) {
			photoWidth /= 2;
			photoHeight /= 2;
			scaleFactor *= 2;
		}
		bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = scaleFactor;
		Bitmap photoBitmap = BitmapFactory.decodeFile(path, bmOptions);
		if (photoBitmap != null) {
			// Landscape or square photos take the full screen width with a height that keeps the
			// aspect ratio: the 2000x1500 decode gives ratio 0.75, so h is 810 and w is 1080.
			if (photoBitmap.getWidth() >= photoBitmap.getHeight()) {
				float scaleRatio = ((float)photoBitmap.getHeight() / photoBitmap.getWidth());
				int h = (int)(scaleRatio*screenWidth);
				int w = screenWidth;
				photoBitmap = ThumbnailUtils.extractThumbnail(photoBitmap, w, h);
				bitmap = Bitmap.createBitmap(screenWidth, h, Bitmap.Config.ARGB_8888);
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(screenWidth,h);
				lParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				mainLayout.setLayoutParams(lParams);
			}else{
				// Portrait photos leave a quarter of the screen height free. On a 1920 high
				// screen, h is 1440, and a 1500x2000 decode with ratio 0.75 gives w 1080.
				int padding = screenHeight / 4;
				float scaleRatio = ((float)photoBitmap.getWidth() / photoBitmap.getHeight());
				int w = (int)(scaleRatio*(screenHeight - padding));
				int h = screenHeight - padding;
				// extractThumbnail scales and centre-crops to exactly w by h, so the background
				// matches the drawing bitmap created next pixel for pixel.
				photoBitmap = ThumbnailUtils.extractThumbnail(photoBitmap, w, h);
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(w,h);
				lParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				mainLayout.setLayoutParams(lParams);
			}
		}
		
		// The photo is only a background, and the drawing bitmap stays separate, which is why
		// reset can clear the strokes without touching the photo.
		BitmapDrawable background = new BitmapDrawable(photoBitmap);
		
		mainLayout.setBackgroundDrawable(background);
		return photoBitmap;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// ACTION_DOWN is consumed but draws nothing, so a plain tap leaves no mark; returning true
		// for it is what keeps the following move events coming to this listener.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				touchX=event.getX();
				touchY=event.getY();
				BokehBrush.drawAt(touchX, touchY);
				break;
			}
		}
		return true;
	}
	
	/**
	 * Sets every shape button to its normal drawable, so the shape case in onClick can then
	 * highlight just the pressed button.
	 */
	private void resetButtonBackgrounds(){
		findViewById(R.id.heartBtn).setBackgroundResource(R.drawable.br_1_normal);
		findViewById(R.id.circuleBtn).setBackgroundResource(R.drawable.br_2_normal);
		findViewById(R.id.hexaganBtn).setBackgroundResource(R.drawable.br_3_normal);
		findViewById(R.id.sparkBtn).setBackgroundResource(R.drawable.br_4_normal);
		findViewById(R.id.flowrBtn).setBackgroundResource(R.drawable.br_5_normal);
		findViewById(R.id.starBtn).setBackgroundResource(R.drawable.br_6_normal);
		findViewById(R.id.iceBtn).setBackgroundResource(R.drawable.br_7_normal);
		findViewById(R.id.leafBtn).setBackgroundResource(R.drawable.br_8_normal);
	}
	/**
	 * Tracks whether the side button panel is shown; btn_arrow flips it and swaps the arrow
	 * drawable to match.
	 */
	private boolean sideMenuOpen=false;
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_reset: {
				// MULTIPLY with a fully transparent colour multiplies each channel and alpha by
				// zero, so every pixel of the drawing bitmap becomes transparent.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
				imageView.invalidate();
				adManager.showAd();
				break;
				}
			case R.id.btn_arrow:
			{
				if (!sideMenuOpen) {
					sideMenuOpen = true;
					findViewById(R.id.sideBtn).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_arrow).setBackgroundResource(R.drawable.arrow_hover_btn);
				}else{
					sideMenuOpen = false;
					findViewById(R.id.sideBtn).setVisibility(View.GONE);
					findViewById(R.id.btn_arrow).setBackgroundResource(R.drawable.arrow_normal_btn);
				}
				
				break;
			}
			case R.id.heartBtn:
				resetButtonBackgrounds();
				findViewById(R.id.heartBtn).setBackgroundResource(R.drawable.br_1_hover);
				effectBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.heart_1);
				effectBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.heart_2);
				break;
			case R.id.circuleBtn:
				resetButtonBackgrounds();
				findViewById(R.id.circuleBtn).setBackgroundResource(R.drawable.br_2_hover);
				effectBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.circule_1);
				effectBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.circule_2);
				break;
			case R.id.hexaganBtn:
				resetButtonBackgrounds();
				findViewById(R.id.hexaganBtn).setBackgroundResource(R.drawable.br_3_hover);
				effectBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.hexagan_1);
				effectBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.hexagan_2);
				break;
			case R.id.sparkBtn:
				resetButtonBackgrounds();
				findViewById(R.id.sparkBtn).setBackgroundResource(R.drawable.br_4_hover);
				effectBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.spark_1);
				effectBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.spark_2);
				break;
			case R.id.flowrBtn:
				resetButtonBackgrounds();
				findViewById(R.id.flowrBtn).setBackgroundResource(R.drawable.br_5_hover);
				effectBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.flower_1);
				effectBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.flower_2);
				break;
			case R.id.starBtn:
				resetButtonBackgrounds();
				findViewById(R.id.starBtn).setBackgroundResource(R.drawable.br_6_hover);
				effectBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.star_1);
				effectBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.star_2);
				break;
			case R.id.iceBtn:
				resetButtonBackgrounds();
				findViewById(R.id.iceBtn).setBackgroundResource(R.drawable.br_7_hover);
				effectBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.snowflake_1);
				effectBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.snowflake_2);
				break;
			case R.id.leafBtn:
				resetButtonBackgrounds();
				findViewById(R.id.leafBtn).setBackgroundResource(R.drawable.br_8_hover);
				effectBitmap1=BitmapFactory.decodeResource(getResources(),R.drawable.leaf_1);
				effectBitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.leaf_2);
				break;
			case R.id.btn_gotIt:
				helpDialog.dismiss();
				break;
			case R.id.btn_save:{
				// Laying out the view at its measured size from the origin makes the drawing cache
				// render at that size, including the background photo.
				mainLayout.setDrawingCacheEnabled(true);
				int w = mainLayout.getMeasuredWidth();
				int h = mainLayout.getMeasuredHeight();
				mainLayout.layout(0, 0, w, h);
				Bitmap b = mainLayout.getDrawingCache(true);
				try {
					OutputStream fOut=new FileOutputStream(tempFile);
					// PNG is lossless, so the quality value of 90 has no effect on the output.
					b.compress(CompressFormat.PNG, 90, fOut);
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
					// Without the temp file the copy below fails, so no stale picture is saved.
					tempFile.delete();
				}
				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(this);
				// Counts successful and failed snapshots alike in the count preference, since it
				// is updated before the copy.
				int count=pref.getInt("count", 0);
				SharedPreferences.Editor editor=pref.edit();
				editor.putInt("count", ++count);
				editor.commit();
				Calendar c = Calendar.getInstance();
				// The file name is only as fine as one second, so two saves within the same second
				// write to the same file and the second replaces the first.
				SimpleDateFormat df = new SimpleDateFormat("HH-mm-ss-yyyy-MM-dd");
				String formattedDate = df.format(c.getTime());
				String extState = Environment.getExternalStorageDirectory().toString();
				File folder = new File(extState + "/"+getString(R.string.app_name));
				folder.mkdir();
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					outputFile = new File(extState + "/"+getString(R.string.app_name)+"/Bokeh_photo_effects_" + formattedDate + ".png");
					try {
						 OutputStream fOut=new FileOutputStream(outputFile);
						 fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        } else {
		            // Without mounted storage the output name is fixed, so each save replaces the
		            // previous one in internal storage.
		            outputFile = new File(getFilesDir() , "Bokeh_photo_effects_");
		        }	
				try {
					copyFile(tempFile, outputFile);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Error! Image not saved!", Toast.LENGTH_SHORT).show();
					// On a failed copy the layout is re-laid out and the cache released, and the
					// case ends before ShareActivity is started, so the user stays on this screen.
					mainLayout.requestLayout();
					mainLayout.setDrawingCacheEnabled(false);
					break;
				}
				// Restores the centred size the layout had before the layout call above moved it
				// to the origin for the snapshot.
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(b.getWidth(),b.getHeight());
				lParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				mainLayout.setLayoutParams(lParams);
				mainLayout.setDrawingCacheEnabled(false);
				Toast.makeText(this, "Save to : "+extState, Toast.LENGTH_SHORT).show();
				try{
					// The scan makes the new PNG visible to gallery apps; the completion callback
					// is empty, so nothing waits on it.
					MediaScannerConnection.scanFile(getApplicationContext(),
							new String[]{outputFile.getAbsolutePath()},
							null, new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
				} catch(Exception e){
					Log.i("inCathc Block", "Hello welcome in catch blocke");
					System.out.println("error is=="+e);
				}
				Intent shareACT = new Intent(getApplicationContext(), ShareActivity.class);
				// ShareActivity receives the saved file's absolute path under the key imageUri,
				// not the temp file.
				shareACT.putExtra("imageUri", outputFile.getAbsolutePath());
				startActivity(shareACT);
				
				// The activity finishes right after launching ShareActivity, so returning from
				// sharing does not come back to this editor.
				finish();
				adManager.showAd();
				break;
			}
		}
	}
	private static void copyFile(File src, File dst) throws IOException
    {
        // Try-with-resources closes both streams even when a read or write throws; an empty source
        // gives an empty destination.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst))
        {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; each pass writes only the len
            // bytes just read from the 1024-byte buffer.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
    }
	/**
	 * The lifecycle overrides below only delegate to the superclass and add no behaviour.
	 */
	@Override
    protected void onStart()
	{
  	    super.onStart();
    }

    @Override
    protected void onStop()
    {
  	    super.onStop();
    }
    @Override
    protected void onPause()
    {
  	    super.onPause();

    }
    @Override
    protected void onResume()
    {
  	    super.onResume();
    }
    @Override
    protected void onDestroy()
    {
   	    super.onDestroy();
    }
    /**
     * Back uses the default behaviour, which finishes the activity without saving the drawing.
     */
    @Override
	public void onBackPressed()
	{
    	super.onBackPressed();
	}
    
}
