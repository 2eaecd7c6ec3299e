/*
 * Shows the start screen with two image buttons that lead into the analysis flow. The camera
 * button opens CameraPreview only when external storage is mounted, and the album button opens
 * MindLoadingView directly with the extra "ztype" set to 1. Any failure while building the screen
 * shows a toast and closes it.
 */
package com.galrivel.mindscancameraen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class MainAct extends Activity {

    ImageButton take_photo_btn;
    ImageButton choose_photo_btn;

	
public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
    try {
    	setContentView(R.layout.main);

    	take_photo_btn   = findViewById(R.id.TakePictureBtn);
    	choose_photo_btn = findViewById(R.id.FromPhotoBtn);

   //take a picture from camera
   take_photo_btn.setOnClickListener(new View.OnClickListener() { 	
		public void onClick(View v) {
		
			try {			
				   // The camera route is offered only when external storage reports MEDIA_MOUNTED;
				   // otherwise the user is asked to check the SD card.
				   boolean isSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				   if(isSDCard){
					   //start CameraPreview act.
					   Intent imgview = new Intent(MainAct.this,CameraPreview.class);
					   startActivity (imgview);
				       // The hint matches CameraPreview, which captures on a screen touch.
				       Toast.makeText(MainAct.this, "Touch Screen, Take a Photo",Toast.LENGTH_LONG).show();
				   }
				   else{
					     Toast.makeText(MainAct.this, "Plz Chk SD card!", Toast.LENGTH_SHORT).show();
				   }	
				 }
			      catch (Exception e)
				 {
				   Toast.makeText(MainAct.this, "Sorry, Camera loading failed!", Toast.LENGTH_SHORT).show();
				 }                                
			
			  }
			});

  //choose a picture from album
  choose_photo_btn.setOnClickListener(new View.OnClickListener() { 	
		public void onClick(View v) {	
				try {	
				    	Intent imgview = new Intent(MainAct.this,MindLoadingView.class);
				    	   // Unlike the camera route, which passes JPEG bytes under "ori_img",
				    	   // this start carries only "ztype" set to 1.
				    	   imgview.putExtra("ztype", 1); 
				    	MainAct.this. startActivity (imgview);                
				 }
				
					 catch (Exception e)
					    {
					 	 Toast.makeText(MainAct.this, "Sorry, Loading failed!", Toast.LENGTH_SHORT).show();
					    }        
			  }
		    });
    }
    catch (Exception e) {
	    	Toast.makeText(this, "Sorry, error..", Toast.LENGTH_SHORT).show();
	     	finish();
	    }
	}
}
