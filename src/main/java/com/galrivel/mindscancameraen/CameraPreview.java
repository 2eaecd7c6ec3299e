/*
 * Shows a full-screen live camera preview, takes one photo on a touch, and passes it on as JPEG
 * bytes to MindLoadingView. The surface callbacks own the camera: surfaceCreated opens it and
 * binds the preview, surfaceChanged starts the preview, and surfaceDestroyed stops and releases
 * it. A touch calls takePicture, and the photo comes back through onPictureTaken, which
 * downsamples it, re-encodes it, forwards it and closes the screen. onDestroy frees the bitmaps
 * only if a picture was decoded.
 */
package com.galrivel.mindscancameraen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class CameraPreview extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback
{
 /**
  * Set to 1 once both bitmaps exist, so onDestroy knows there is something to recycle.
  */
 public int is_picture;
 // 1 once a touch has called takePicture: the camera refuses another picture until the JPEG
 // arrives, and the screen closes then.
 public int is_taking;
 Camera mCamera; 
 public Bitmap image_ori_bit,resized_bitmap;
 private SurfaceView mSurfaceView;
 private SurfaceHolder  mSurfaceHolder;

 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 try {
	 requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide window title
	 mSurfaceView   = new SurfaceView(this);
	 mSurfaceHolder = mSurfaceView.getHolder();
	 mSurfaceHolder.addCallback(this);
	 mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	 setContentView(mSurfaceView);
	 }
	  catch (Exception e)
		   {
		    Toast.makeText(this, "Sorry, Camera loading failed!", Toast.LENGTH_LONG).show();
		   	finish();
		   }
    
		 }

 public boolean onTouchEvent (MotionEvent event) {
	// Reacts only to ACTION_DOWN, so a move or lift of the same touch does not capture again.
	if (event.getAction() == MotionEvent.ACTION_DOWN && is_taking == 0) {

	 try {
		       mCamera.takePicture(null, null, this);
		       is_taking = 1;
	     } catch (Exception e)
		   {
	    	 Toast.makeText(this, "Sorry, failed!", Toast.LENGTH_LONG).show();
	    	 finish();
		   }
	}

	  return true;
	 }
 
// Decode the captured photo and hand it to the loading view
 public void onPictureTaken(byte[] data, Camera camera) {
  try{
	   Toast.makeText(this, "analizing..", Toast.LENGTH_LONG).show();
       BitmapFactory.Options options = new BitmapFactory.Options();
       // Larger JPEGs decode at a coarser sample rate: for example a 350000-byte photo falls in
       // the middle branch, so width and height are decoded at a quarter, which keeps a sixteenth
       // of the pixels.
       if(data.length>400000) options.inSampleSize = 6;
       else if(data.length>300000) options.inSampleSize = 4;
       else options.inSampleSize = 2;
       
       image_ori_bit  = BitmapFactory.decodeByteArray(data, 0, data.length, options);
       // Scaled to its own width and height, so this yields a copy at the decoded size.
       resized_bitmap = Bitmap.createScaledBitmap(image_ori_bit,image_ori_bit.getWidth(),image_ori_bit.getHeight(), true);
       is_picture = 1;
       //bitmap를 stream으로 변환.
       ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
       // JPEG, not PNG: a photo's PNG bytes can pass the 1 MB that an intent carries.
       resized_bitmap.compress( Bitmap.CompressFormat.JPEG , 100, byteArr);
       //stream을를 byte array로 변환
       byte[] bit_img = byteArr.toByteArray();

       Intent main = new Intent(CameraPreview.this,MindLoadingView.class);
       main.putExtra("ori_img",bit_img);
       startActivity(main);
       // finish() leads to surfaceDestroyed, which releases the camera.
       finish();
       
   } 
  catch (Exception e)
     {
	   Toast.makeText(this, "Sorry, Retry Plz.", Toast.LENGTH_LONG).show();
	   finish();
     }
 
 }

public void surfaceCreated(SurfaceHolder holder) {
 
	   try{
	 // Camera.open() with no argument opens the first back-facing camera; the preview is bound
	 // here but started only in surfaceChanged.
	 mCamera = Camera.open();
	 mCamera.setPreviewDisplay(holder);
	 
	 } 
	   catch (Exception e)
	   {
	 	Toast.makeText(this, "Sorry, Loading failed", Toast.LENGTH_LONG).show();
	 	finish();
	   }
 }

public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	try{
		mCamera.startPreview();
		}
	 
	  catch (Exception e)
	 {
	   Toast.makeText(this, "Sorry, Loading failed", Toast.LENGTH_LONG).show();
	   finish();
	 }

}

public void surfaceDestroyed(SurfaceHolder holder) {
	try {
		 // The callback is cleared and the preview stopped before release, and mCamera is set to
		 // null so it is not used after release.
		 mCamera.setPreviewCallback(null);
		 mCamera.stopPreview();
		 mCamera.release(); 
		 mCamera = null;
		} 
			catch (Exception e)
			{
			   finish();
			}
  }
public void onDestroy() {
  // The bitmaps are null until a photo is decoded, so they are recycled only when is_picture is 1.
  if(is_picture==1) {
		 image_ori_bit.recycle();
		 resized_bitmap.recycle();
		 image_ori_bit  = null;
		 resized_bitmap = null;
         System.gc(); 
   }
  super.onDestroy();
}
}
