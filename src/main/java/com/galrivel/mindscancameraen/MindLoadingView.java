/*
 * Shows a photo under a character that makes one 2.2-second turn, then compresses the photo to
 * JPEG, starts MindImageView with the bytes under "ori_img" and finishes. The "ztype" extra picks
 * the source: 0 decodes JPEG bytes already in the intent inside onCreate, and 1 opens a system
 * image picker and does the same work in onActivityResult after downscaling large pictures. The
 * flags is_pick and is_first are shared by onActivityResult, onResume and onDestroy. They let
 * onResume close the screen when the user comes back without a picture, and they decide whether
 * onDestroy recycles the bitmaps.
 */
package com.galrivel.mindscancameraen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * Loading screen: shows the chosen photo with a spinning character, then hands the photo to
 * MindImageView as JPEG bytes in the "ori_img" extra.
 */
public class MindLoadingView extends Activity {

	static final int CAMERA_DONE = 0;
	/**
	 * Request code that startActivityForResult sends and onActivityResult checks.
	 */
	static final int ALBUM_DONE = 1;
	
	private Uri mImageCaptureUri;
   
	public Bitmap image_ori_bit;
	public Bitmap chracter_bit;
	public Bitmap resized_bitmap;
	public Bitmap chracter_bit_resized;
	
	private Uri curImage;
	
	/**
	 * Becomes 1 once a result arrives with RESULT_OK and non-null data, and is never reset.
	 */
	public int is_pick = 0;
	/**
	 * Stays 0 until the first onResume, so that a later resume can tell the screen was left and
	 * returned to.
	 */
	public int is_first = 0;
	
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
	   try{
	       setContentView(R.layout.mindloadingview);
	      
	       // With no extras at all, getExtras() gives null and the outer catch shows the toast and
	       // finishes. A ztype other than 0 or 1 leaves the bare layout with no animation and no
	       // hand-off.
	       int ztype = getIntent().getExtras().getInt("ztype");
	       if( ztype == 0 ){
		       try{		       
			       byte[] ori_bit = getIntent().getByteArrayExtra("ori_img");
			       image_ori_bit = BitmapFactory.decodeByteArray(ori_bit, 0, ori_bit.length); 
			       
			    	 // Width and height are passed unchanged, so this path never downscales,
			    	 // unlike onActivityResult.
			    	 resized_bitmap = Bitmap.createScaledBitmap(image_ori_bit, image_ori_bit.getWidth(), image_ori_bit.getHeight(), true);
		      		
					ImageView image_ori = findViewById(R.id.mindimage_before);
					image_ori.setImageBitmap(resized_bitmap);    
					
					chracter_bit = BitmapFactory.decodeResource(getResources(), R.drawable.character);
				      // Enlarges the character by half, and the int casts truncate: a 101x80
				      // bitmap becomes 151x120.
				      double chracter_width = chracter_bit.getWidth() * 1.5;
				      double chracter_height = chracter_bit.getHeight() * 1.5;
				      
				      this.chracter_bit_resized = Bitmap.createScaledBitmap(chracter_bit, (int)chracter_width, (int)chracter_height, true);
				      ImageView chracter_img = findViewById(R.id.chracter_img);
				      chracter_img.setImageBitmap(chracter_bit_resized);			
					
					// Makes one full turn about the view's own centre, at half its width and half
					// its height.
					RotateAnimation rotate=new RotateAnimation(0,360,RotateAnimation.RELATIVE_TO_SELF,.5f,RotateAnimation.
							 RELATIVE_TO_SELF,.5f);
					rotate.setDuration(2200);

					// The hand-off waits for the end of the single rotation, so the loader stays
					// up for at least 2.2 seconds.
					rotate.setAnimationListener(new Animation.AnimationListener(){
					 	@Override
					 	public void onAnimationEnd(Animation a1) {
					    	 ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
				    		 // JPEG, as the camera hands it over: a photo's PNG bytes can pass what an intent carries.
				    		 resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArr);
					    	 byte[] bit_img = byteArr.toByteArray();						    	 
					    	 
					    	 Intent main = new Intent(MindLoadingView.this, MindImageView.class);
					    	 main.putExtra("ori_img", bit_img);
						     startActivity(main);
						     // Finishing here means that Back from MindImageView skips this
						     // loader.
						     finish();
					 	}
					@Override 
					public void onAnimationRepeat(Animation animation) {} 
					@Override 
					public void onAnimationStart(Animation animation) {} 
					 });
					 
					// setAnimation only attaches the animation; with no start time set, it begins
					// when the view is first drawn.
					chracter_img.setAnimation(rotate);
		       } catch(Exception e) {
		    	   e.printStackTrace();
                   // Reached, for example, when "ori_img" is missing: ori_bit is null and reading
                   // its length throws.
                   Toast.makeText(MindLoadingView.this, "Sorry. Plz retry", Toast.LENGTH_LONG).show();
                   finish();
	           } 
			} else if(ztype == 1){
				        Intent intent = new Intent();
			            intent.setAction(Intent.ACTION_GET_CONTENT);
			            intent.setType("image/*");
			            // onCreate returns with no image shown; everything else happens in
			            // onActivityResult.
			            startActivityForResult(intent, ALBUM_DONE);
					}
	       
	       
	       } catch(Exception e) {
               Toast.makeText(MindLoadingView.this, "Sorry. Plz retry", Toast.LENGTH_LONG).show();
	           finish();
	           }
	}
	
	
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On cancel this block is skipped and is_pick stays 0, so the onResume that follows closes
        // the screen.
        if(resultCode == RESULT_OK && data != null) {  
        	// Set before decoding, so that onDestroy still recycles whatever bitmaps were made if
        	// a later step fails.
        	is_pick = 1;   
        	try {
        		Toast.makeText(MindLoadingView.this, "analizing..", Toast.LENGTH_LONG).show();         	            
                if(requestCode == ALBUM_DONE){    	                    
                    curImage = data.getData();                    
                    image_ori_bit = MediaStore.Images.Media.getBitmap(getContentResolver(), curImage);                     
                 } else
        	
        	      image_ori_bit = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
        	
        	// Only the width is tested. For example, 4000x3000 becomes 500x375, 3000x2250 becomes
        	// 500x375, 2000x1500 becomes 500x375, 1300x975 becomes 650x487, and anything 1200 or
        	// narrower keeps its size.
        	if(image_ori_bit.getWidth() > 3600){
        		resized_bitmap = Bitmap.createScaledBitmap(image_ori_bit,(image_ori_bit.getWidth() / 8), (image_ori_bit.getHeight() / 8), true); 		
        	} else if(image_ori_bit.getWidth() > 2800){        		
        		resized_bitmap = Bitmap.createScaledBitmap(image_ori_bit,(image_ori_bit.getWidth() / 6), (image_ori_bit.getHeight() / 6), true); 		
        	} else if(image_ori_bit.getWidth() > 1400){        		
        		resized_bitmap = Bitmap.createScaledBitmap(image_ori_bit,(image_ori_bit.getWidth() / 4), (image_ori_bit.getHeight() / 4), true); 		
        	} else if(image_ori_bit.getWidth() > 1200) {
                resized_bitmap = Bitmap.createScaledBitmap(image_ori_bit,(image_ori_bit.getWidth()/2), (image_ori_bit.getHeight()/2), true); 		
        	} else{ 
        	    resized_bitmap = Bitmap.createScaledBitmap(image_ori_bit, image_ori_bit.getWidth(), image_ori_bit.getHeight(), true);        	
            } 
        	
			ImageView image_ori = findViewById(R.id.mindimage_before);
			image_ori.setImageBitmap(resized_bitmap);
			
			chracter_bit = BitmapFactory.decodeResource(getResources(), R.drawable.character);
		      double chracter_width = chracter_bit.getWidth() * 1.5;
		      double chracter_height = chracter_bit.getHeight() * 1.5;
		      
		      this.chracter_bit_resized = Bitmap.createScaledBitmap(chracter_bit, (int)chracter_width, (int)chracter_height, true);
		      ImageView chracter_img = findViewById(R.id.chracter_img);
		      chracter_img.setImageBitmap(chracter_bit_resized);
		      

			
			RotateAnimation rotate=new RotateAnimation(0,360,RotateAnimation.RELATIVE_TO_SELF,.5f,RotateAnimation.
					 RELATIVE_TO_SELF,.5f);
			rotate.setDuration(2200);

			rotate.setAnimationListener(new Animation.AnimationListener(){
			 	@Override
			 	public void onAnimationEnd(Animation a1) {
				     // Unlike the listener on the ztype 0 path, a failure while compressing or
				     // starting here shows a toast and finishes.
				     try
				     {
				    	 ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
			    		 resized_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArr);
				    	 byte[] bit_img = byteArr.toByteArray();
				    	 
				    	 				    	 
				    	 Intent main = new Intent(MindLoadingView.this, MindImageView.class);
				    	 main.putExtra("ori_img", bit_img);
					     startActivity(main);
					     finish();
					     
				     } catch(Exception e) {
		                 Toast.makeText(MindLoadingView.this, "Sorry, Plz retry~", Toast.LENGTH_LONG).show();
	                     finish();
				     }
			 	}
			@Override 
			public void onAnimationRepeat(Animation animation) {} 
			@Override 
			public void onAnimationStart(Animation animation) {} 
			 });
			 
			chracter_img.setAnimation(rotate);
			
		} catch (Exception | OutOfMemoryError e) {
			// Also a picture that can't be read or decoded, or is too large to decode whole.
			e.printStackTrace();
               Toast.makeText(MindLoadingView.this, "Sorry, Plz retry~", Toast.LENGTH_LONG).show();
               finish();
		}
       } 
       // Runs on every result, whether or not a picture was chosen.
       super.onActivityResult(requestCode, resultCode, data);
	}
    
    
    public void onResume() {
        super.onResume();
        // The first resume after onCreate only sets is_first. A later resume with is_pick still 0
        // closes the screen. On the ztype 0 path is_pick never changes, so any return after
        // leaving closes it too.
        if(is_first == 1 && is_pick == 0)
          finish();
        is_first = 1;
        
    }
    
    public void onDestroy() {
    	// Only the picker path sets is_pick, so bitmaps decoded on the ztype 0 path are not
    	// recycled here.
    	if(is_pick == 1)
    	{
    	    // loading may have failed before every bitmap was created
    	    if(image_ori_bit != null) image_ori_bit.recycle();   	    
    	    if(resized_bitmap != null) resized_bitmap.recycle();
    	    if(chracter_bit != null) chracter_bit.recycle();
    	    if(chracter_bit_resized != null) chracter_bit_resized.recycle();
    	    
            // Cleared so that no field keeps pointing at a recycled bitmap.
            image_ori_bit = null;
            resized_bitmap = null;
            chracter_bit = null;
            chracter_bit_resized = null;
            System.gc();
    	}
    	
        super.onDestroy();
    }
}
