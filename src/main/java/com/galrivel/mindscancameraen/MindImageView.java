/*
 * Decodes a photo passed in as bytes, finds up to ten faces in it, and stamps two mood sprites
 * onto each face in a mutable copy, choosing the mood from the face's position and eye spacing.
 * The detected faces, the mood for each face and the annotated bitmap stay in fields that the
 * touch listener reads later. The listener is set at the end of onCreate. A touch inside a face's
 * box crops that face from the annotated bitmap and starts MindDetailView with the crop as PNG
 * bytes and the mood number. The options menu saves the annotated bitmap as a JPEG on external
 * storage, and onDestroy recycles the bitmaps.
 */
package com.galrivel.mindscancameraen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MindImageView extends Activity {
	/**
	 * The mutable, annotated copy of the photo: sprites are drawn onto it, the ImageView shows it,
	 * touches crop faces from it and Save writes it out, so its size is the coordinate space for
	 * every face position.
	 */
	public Bitmap resized_bitmap;
	public Bitmap image_ori_bit;
	/**
	 * Last decoded sprite pair and their scaled versions; each face overwrites them, so after
	 * onCreate they hold only the last face's sprites, which onDestroy recycles.
	 */
	public Bitmap mind_img;
	public Bitmap mind_img2;
	public Bitmap touch_img;
	public Bitmap touch_img2;
    private static final int NUM_FACES = 10;  
    /**
     * Filled by findFaces in onCreate; only the first face_num entries are set, and the touch
     * listener reads them again later to rebuild each face's box.
     */
    FaceDetector.Face[] faces = new FaceDetector.Face[NUM_FACES];  
    public int face_num = 0;
    /**
     * Mood number, 1 to 12, for the face at the same index in faces.
     */
    public int[] face_mind = new int[NUM_FACES];
    /**
     * Ratios of view size to bitmap size, rewritten for every face tested during a touch.
     */
    public float adjust_width = 1;
    public float adjust_height = 1;
    /**
     * Cached bitmap size, read by the touch listener for scaling and for clamping the crop.
     */
    public int bitmap_width;
    public int bitmap_height;
    /**
     * Holds the mood of the face handled last.
     */
    int detect_mind = 1;
    /**
     * Menu item id of the Save entry, matched in onOptionsItemSelected.
     */
    static final int SAVE_THIS = 3;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        setContentView(R.layout.mindimageview);
  		// If the extra is missing, ori_bit is null and reading its length throws; if the bytes do
  		// not decode, the next line's getWidth throws. Either way the catch at the end of onCreate
  		// shows the retry toast and no touch listener is set.
  		byte[] ori_bit = getIntent().getByteArrayExtra("ori_img");
  		image_ori_bit = BitmapFactory.decodeByteArray(ori_bit, 0, ori_bit.length);
        // A mutable RGB_565 copy: the same-size scale returns the immutable decoded bitmap itself,
        // which the sprites cannot be drawn on, and FaceDetector wants RGB_565.
        resized_bitmap = Bitmap.createScaledBitmap(image_ori_bit, image_ori_bit.getWidth(), image_ori_bit.getHeight(), true).copy(Bitmap.Config.RGB_565, true);
        // The detector is sized to the bitmap it will scan and stops after NUM_FACES faces.
        FaceDetector faceDetector=new FaceDetector(resized_bitmap.getWidth(),resized_bitmap.getHeight(),NUM_FACES);  
        // face_num is the count found, from 0 to NUM_FACES, and it bounds every loop over faces,
        // both here and in the touch listener.
        face_num = faceDetector.findFaces(resized_bitmap, faces);
        
		for(int i = 0; i < face_num; i ++)
	    {  
			PointF midPoint = new PointF();  
	        faces[i].getMidPoint(midPoint); 
	          
	        // The eye spacing times 1.5 is the single size unit for the sprites and, later, for
	        // the touch box and the crop.
	        float eyesDistance = faces[i].eyesDistance()*1.5F;  
	        
	        // Each canvas draws straight into resized_bitmap, so sprites of earlier faces stay and
	        // later ones may overlap them.
	        Canvas canvas = new Canvas(resized_bitmap);  
	        Paint myPaint = new Paint();  
	        myPaint.setStrokeWidth(5);  
	        myPaint.setStyle(Paint.Style.STROKE);  
	
	        // Pick one of 12 moods from the face geometry
	        detect_mind = (((int)eyesDistance+(int)midPoint.x+(int)midPoint.y)%12)+1;
	        // The mood formula is deterministic. For instance, eyesDistance 60 with mid-point
	        // (200, 150) gives 60 + 200 + 150 = 410, and 410 % 12 = 2, so mood 3. The same face in
	        // the same photo always gets the same mood.
	        face_mind[i] = detect_mind;
	        switch(detect_mind)
	        {
	        // The twelve cases differ only in their two drawable resources; sizing and placement
	        // are identical, so a layout change has to be repeated in every case.
	        case 1:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.angry1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.angry3);
	    	    // Each sprite is scaled by 2 * eyesDistance / 130 in integer maths: a 130-pixel
	    	    // sprite at eyesDistance 60 becomes 130 * 60 / 130 * 2 = 120 pixels. Both sizes
	    	    // must come out positive, or createScaledBitmap throws and the outer catch ends
	    	    // the setup.
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    // The first sprite's top-left corner goes below the face: with mid-point (200,
	    	    // 150) and eyesDistance 60 it lands at (140, 222). The canvas clips any part
	    	    // outside the bitmap.
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    // The second sprite's top-left corner sits above the face, at (149, 12) for the
	    	    // same face; a face near the top gives a negative y, so the sprite is partly cut
	    	    // off.
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	        	break;
	        	
	        case 2:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.boring1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.boring3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    	    break;
	    	    
	        case 3:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.exciting1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.exciting3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	    	    
	        case 4:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.happy1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.happy3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	    		
	        case 5:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.joy1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.joy3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	    		
			case 6:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.lonely1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.lonely3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	    				
			case 7:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.noidea1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.noidea3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	    				
			case 8:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.pokerface1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.pokerface3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	    		
			case 9:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.sad1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.sad3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	    		
			case 10:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.surprised1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.surprised3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	    				
			case 11:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.tired1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.tired3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	    				
			case 12:
	        	mind_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.worry1);
	        	mind_img2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.worry3);
	    	    touch_img = Bitmap.createScaledBitmap(mind_img,(mind_img.getWidth()*(int)eyesDistance/130)*2, (mind_img.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img, (int)(midPoint.x - eyesDistance), (int)(midPoint.y + eyesDistance*1.2), myPaint);
	    	    touch_img2 = Bitmap.createScaledBitmap(mind_img2,(mind_img2.getWidth()*(int)eyesDistance/130)*2, (mind_img2.getHeight()*(int)eyesDistance/130)*2,true);
	    	    canvas.drawBitmap(touch_img2, (int)(midPoint.x - eyesDistance*0.85), (int)(midPoint.y - eyesDistance*2.3), myPaint);
	    		break;
	        }
	    }
		// Shown after drawing, so the message reflects the final face count.
		if(face_num == 0) {
			Toast.makeText(this, "No face detected!", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "Done! Touch the face~", Toast.LENGTH_SHORT).show();
		}
		
		// Read before the listener is set, and used there as the bitmap's coordinate space.
		bitmap_width = resized_bitmap.getWidth();
		bitmap_height = resized_bitmap.getHeight();
		final ImageView image_ori = findViewById(R.id.mindimage); 
		image_ori.setImageBitmap(resized_bitmap);
		// The listener runs after onCreate returns, against the faces, face_mind and
		// resized_bitmap fields filled above.
		image_ori.setOnTouchListener(new View.OnTouchListener(){
			  public boolean onTouch(View v, MotionEvent event){
			    final int action=event.getAction();
			    try {
				 switch(action){
				    // Only a press is handled; returning true for it keeps the rest of the gesture
				    // coming to this listener, while other actions return false.
				    case MotionEvent.ACTION_DOWN:
					int v_width = v.getWidth();
					int v_height = v.getHeight();
				    	final float x = event.getX();
				   		final float y = event.getY();
				   		float adjust_final;
					   	// Every face whose box holds the touch point starts its own detail screen,
					   	// so one press inside overlapping boxes starts more than one.
					   	for(int i = 0; i < face_num; i ++)
					   	{  
					   		PointF midPoint = new PointF();  
					   		faces[i].getMidPoint(midPoint);  
					          
					   		float eyesDistance = faces[i].eyesDistance()*1.5F;  
					   		 
					   		// One scale factor maps bitmap pixels to view pixels: the width ratio
					   		// for a landscape bitmap, the height ratio otherwise. The other ratio
					   		// is not used.
					   		adjust_width = (float)v_width/bitmap_width;
					   		adjust_height = (float)v_height/bitmap_height;
					   		if(bitmap_width > bitmap_height){
					   			adjust_final = adjust_width;
					   		}
					   		else{
					   			adjust_final = adjust_height;
					   		}
					   		// The hit box is a square of half-side eyesDistance around the
					   		// mid-point, scaled by adjust_final. For example, a 640 by 480 bitmap
					   		// in a view 320 wide gives 0.5, so a face at (200, 150) with
					   		// eyesDistance 60 is hit for x in 70 to 130 and y in 45 to 105.
					   		if((x >= midPoint.x*adjust_final-(eyesDistance*adjust_final))&&( x <= midPoint.x*adjust_final+(eyesDistance*adjust_final))&&(y >= midPoint.y*adjust_final-(eyesDistance*adjust_final))&&(y <= midPoint.y*adjust_final+(eyesDistance*adjust_final))){
					   			// The crop is a square of side 2 * eyesDistance in bitmap pixels,
					   			// starting eyesDistance left of and 0.8 * eyesDistance above the
					   			// mid-point. Any part past the right or bottom edge is taken off
					   			// its size.
					   			int face_right = (int)(midPoint.x-eyesDistance)+(int)eyesDistance*2;
						   		int face_bottom = (int)(midPoint.y-(eyesDistance*0.8))+(int)eyesDistance*2;
						   		int face_final_width = (int)eyesDistance*2;
						   		int face_final_height = (int)eyesDistance*2;
						   		if(face_right > bitmap_width) {
						   			face_final_width = face_final_width - (face_right - bitmap_width);
						   		}
						   		if(face_bottom > bitmap_height) {
						   			face_final_height = face_final_height - (face_bottom - bitmap_height);
						   		}
						   		
						   		// Left and top are clamped to 0 without changing the size, so a
						   		// face at the left or top edge gives a crop shifted to that edge.
						   		int face_x_temp = (int)(midPoint.x-eyesDistance);
						   		int face_y_temp = (int)(midPoint.y-(eyesDistance*0.8));
						   		if(face_x_temp < 0) face_x_temp = 0;
						   		if(face_y_temp < 0) face_y_temp = 0;
				   						   				
						   		// createBitmap needs the region inside the bitmap; these loops
						   		// keep the right and bottom edges one pixel short of it. Example:
						   		// with width 320, x 240 and side 120, the side is cut to 80 above,
						   		// then to 79 here.
						   		while(face_x_temp+face_final_width >= bitmap_width)
						   			face_final_width -= 1;
						   		while(face_y_temp+face_final_height >= bitmap_height)
						   			face_final_height -= 1;
						   		
						   		// The crop comes from the annotated bitmap, so it includes any
						   		// sprite drawn over that region.
						   		Bitmap cut_face = Bitmap.createBitmap(resized_bitmap, face_x_temp, face_y_temp , face_final_width, face_final_height);
	
						   		ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
						   		cut_face.compress( Bitmap.CompressFormat.PNG, 100, byteArr );
						   		byte[] bit_face = byteArr.toByteArray();
						   		
						   		// The detail screen gets the face's mood number and the crop as
						   		// lossless PNG bytes.
						   		Intent main = new Intent(MindImageView.this, MindDetailView.class);
						  		main.putExtra("detect_mind", face_mind[i]);
						  		main.putExtra("face_img", bit_face);			 			 				
						  		startActivity(main);
					   		}					   		
					   	}
				    	return true;
				    default:
				    	return false;
				 }
			    } catch (Exception e) {  
		     		Toast.makeText(MindImageView.this, "Sorry, failed..", Toast.LENGTH_SHORT).show();
		     	 		
				}
				return true;
			}    
		});
		} catch (Exception e) {
			    // Setup failures land here; the activity stays open, possibly with no image and no
			    // touch listener.
			    e.printStackTrace();  
			    Toast.makeText(this, "Sorry, Plz retry", Toast.LENGTH_LONG).show();
		}
	    
	 }
    
    @Override
	   public boolean onCreateOptionsMenu(Menu menu){
		    // Group 0, id SAVE_THIS, order 0; returning true lets the menu show.
		    menu.add(0, SAVE_THIS, 0, "Save");
		    return true;
	   }
	   
	   @Override
	   public boolean onOptionsItemSelected(MenuItem item){
		   // result stays true for the Save item even when saving fails, so that selection is
		   // always reported as handled.
		   boolean result = true;
		   switch (item.getItemId()){
		       case SAVE_THIS:
		   			File root, file; 
		    	    ByteArrayOutputStream byteArr_sd = new ByteArrayOutputStream();
		        	
		        	// The saved file holds JPEG bytes of the annotated bitmap, as its name says.
		        	resized_bitmap.compress( Bitmap.CompressFormat.JPEG, 100, byteArr_sd );
					byte[] bit_data = byteArr_sd.toByteArray();
							
					// The file goes to the root of external storage, and only when the app can
					// write there.
					root = Environment.getExternalStorageDirectory();
			  		if (root.canWrite())  
			  		{  
			  			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			  			Date currentTime = new Date();
			  			String dateString = formatter.format(currentTime);
			  			// Names carry the time to the second, so two saves within the same second
			  			// write the same file, the second replacing the first.
			  			String savePicName = "iq_"+dateString+".jpg";
			  			file = new File(root, savePicName); 
			  			// try-with-resources closes the stream on both the success and the failure
			  			// path.
			  			try (FileOutputStream out = new FileOutputStream(file)) {
			  				out.write(bit_data);  
			  				out.flush();  
			  			}
			  			catch (Exception e) {  
			  				Toast.makeText(this, "Sorry. Error~", Toast.LENGTH_SHORT).show();
			  				// Leaving the switch here skips the media-scanner request and the
			  				// success toast.
			  				break;
			  			}
			  		}
			  		else {
			  			Toast.makeText(this, "Sorry. Error~", Toast.LENGTH_SHORT).show();
			  			break;
			  		}
				    // Asking the media scanner for the new file makes it show up in galleries.
				    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				    Toast.makeText(this, "Save Done", Toast.LENGTH_SHORT).show();
		        	break;	        	
		  	  		
		       default:
			         result = false;
			       break;
		   	}
	       return result;
	   }
		
	@Override
    public void onDestroy() {
    	// onCreate may have failed before every bitmap was made
    	if(image_ori_bit != null) image_ori_bit.recycle();
    	if(resized_bitmap != null) resized_bitmap.recycle();
    	image_ori_bit = null;
    	resized_bitmap = null; 	
    	
    	// The sprite bitmaps are only assigned when at least one face was processed, so they are
    	// recycled only then; stamping may have failed before all four were made.
    	if(face_num != 0)
    	{
	    	if(mind_img != null) mind_img.recycle();
	    	if(mind_img2 != null) mind_img2.recycle();
	    	if(touch_img != null) touch_img.recycle();
	    	if(touch_img2 != null) touch_img2.recycle();
	    	mind_img = null;
	    	mind_img2 = null;
	    	touch_img = null;
	    	touch_img2 = null;
    	}
	    // Requests a collection after the bitmaps are released, before the superclass teardown
	    // runs.
	    System.gc();    
	    super.onDestroy();
	}
}
