/*
 * Builds a result card for a detected mood. It reads a mood number from 1 to 12 and an encoded
 * face image from the launching intent. It then layers scaled bitmaps of a backdrop, crystal,
 * character, face, mood title and mood background inside the layout's frame, and fills a two-line
 * caption and three star images. The caption and the star count come from the byte length of the
 * face data modulo 3, not from what the picture shows. Any exception while building shows a toast
 * and closes the screen. A "Save" menu item writes the frame to external storage as a JPEG, and
 * onDestroy frees bitmap memory.
 */
package com.galrivel.mindscancameraen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

public class MindDetailView extends Activity 
{
	/**
	 * Decoded resource bitmaps and their scaled copies, named in pairs (x and x_resize, or x_ori
	 * and x). They are fields rather than locals so onDestroy can recycle them.
	 */
	public Bitmap face, face_resize, back_white, back_white_resize, crystal, crystal_resize, chracter, chracter_resize, mind_desc, mind_desc_resize, star_full, star_blank, mind_background, star_full_ori, star_blank_ori;
	/**
	 * SDK level of the running device, read once in onCreate and compared against FROYO to decide
	 * whether view positions are overridden in code.
	 */
	public int m_version;
	
	/**
	 * Root frame of the card; onOptionsItemSelected reads its drawing cache to produce the saved
	 * picture.
	 */
	FrameLayout view_screen;
	
	/**
	 * Menu.FIRST is 1, so the save item's id is 3; onOptionsItemSelected matches on this value.
	 */
	static final int SAVE_THIS = Menu.FIRST + 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Everything after the base call sits in one try, so a bad intent, a failed decode or an
		// unknown mood closes the screen instead of crashing it.
		super.onCreate(savedInstanceState);
		
		try
		{
			m_version = Build.VERSION.SDK_INT;
			// The layout must be set before the findViewById calls below, or those lookups find
			// nothing.
			setContentView(R.layout.minddetailview);
						
			view_screen=findViewById(R.id.detail_screen);

			// getExtras() returns null when the intent carries no extras, which throws here and
			// lands in the catch. Values outside 1 to 12 match no case in either switch below.
			int detect_mind = getIntent().getExtras().getInt("detect_mind");

		    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		    int width = display.getWidth(); 
		    int height = display.getHeight(); 
		    
		    // Side length for the square face, for example a width of 480 gives 165.51, which the
		    // int cast below truncates to 165.
		    double width_face = width / 2.9; 
		    		    
			// Holds encoded image bytes. decodeByteArray returns null for data it cannot decode,
			// and the scaling call then throws into the catch; a missing extra throws earlier at
			// face_bit.length.
			byte[] face_bit = getIntent().getByteArrayExtra("face_img");
			face = BitmapFactory.decodeByteArray(face_bit, 0, face_bit.length);
			// Byte count of the encoded image, not its pixel size; it later picks the caption and
			// the star count.
			int face_size = face_bit.length;
			// The face is stretched to width_face by width_face whatever its aspect ratio.
			face_resize = Bitmap.createScaledBitmap(face, (int)width_face, (int)width_face, true);
						
			back_white = BitmapFactory.decodeResource(getResources(), R.drawable.detail_back);
			// The backdrop is stretched to the full display size and given a 50 px bottom margin,
			// the same margin the mood background gets further down.
			back_white_resize = Bitmap.createScaledBitmap(back_white, width, height, true);
			ImageView back_white_imgview = findViewById(R.id.backwhite);		    
			FrameLayout.LayoutParams params_back_white = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params_back_white.bottomMargin = 50;
			back_white_imgview.setLayoutParams(params_back_white);			
			back_white_imgview.setImageBitmap(back_white_resize);
			
			crystal = BitmapFactory.decodeResource(getResources(), R.drawable.crystal);
			// Crystal at 70% of its decoded size, for example 200 by 300 becomes 140 by 210;
			// fractions are dropped by the int casts.
			double adjust_crystal_width = crystal.getWidth() * 0.7;
			double adjust_crystal_height = crystal.getHeight() * 0.7;
			crystal_resize = Bitmap.createScaledBitmap(crystal, (int)adjust_crystal_width, (int)adjust_crystal_height, true);
			ImageView crystal_imgview = findViewById(R.id.crystal);	
			// FROYO is API level 8, Android 2.2. Below it, positions are set here in fixed pixels; from
			// level 8 up, the layout file's placement is kept. The same test guards the face, text
			// and star views below.
			if( m_version < Build.VERSION_CODES.FROYO )
			{
				FrameLayout.LayoutParams params_crystal = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params_crystal.gravity = Gravity.CENTER_HORIZONTAL;
				params_crystal.topMargin = 127;
				crystal_imgview.setLayoutParams(params_crystal);
			}
			crystal_imgview.setImageBitmap(crystal_resize);
						
			chracter = BitmapFactory.decodeResource(getResources(), R.drawable.character);
			// Character at 80%, placed bottom-centre 70 px up on every SDK level, unlike the views
			// guarded by the FROYO test.
			double adjust_chracter_width = chracter.getWidth() * 0.8;
			double adjust_chracter_height = chracter.getHeight() * 0.8;
			chracter_resize = Bitmap.createScaledBitmap(chracter, (int)adjust_chracter_width, (int)adjust_chracter_height, true);
			
			ImageView chracter_imgview = findViewById(R.id.character);	
			FrameLayout.LayoutParams params_chracter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params_chracter.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			params_chracter.bottomMargin = 70;
			chracter_imgview.setLayoutParams(params_chracter);
			chracter_imgview.setImageBitmap(chracter_resize);

			ImageView face_img = findViewById(R.id.face);
			if( m_version < Build.VERSION_CODES.FROYO )
			{
				FrameLayout.LayoutParams params_face = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params_face.gravity = Gravity.CENTER_HORIZONTAL;
				params_face.topMargin = 230;
				face_img.setLayoutParams(params_face);
			}			
			face_img.setImageBitmap(face_resize);
			
			TextView mind_desc_text = findViewById(R.id.mind_text);
			// Caption box is 250 px wide and exactly two lines tall; setTextSize with a bare float
			// takes scaled pixels (sp).
			mind_desc_text.setWidth(250);
			mind_desc_text.setLines(2);
			mind_desc_text.setGravity(Gravity.CENTER);
			mind_desc_text.setTextColor(Color.WHITE);
			mind_desc_text.setTextSize(11);
			if( m_version < Build.VERSION_CODES.FROYO )
			{
				FrameLayout.LayoutParams params_mind_text_desc = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params_mind_text_desc.gravity = Gravity.CENTER;
				params_mind_text_desc.topMargin = 235;
				mind_desc_text.setLayoutParams(params_mind_text_desc);
			}
			
			ImageView star1 = findViewById(R.id.star1);
			if( m_version < Build.VERSION_CODES.FROYO )
			{
				FrameLayout.LayoutParams params_star1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params_star1.gravity = Gravity.TOP;
				// On older devices the three stars share top margin 140 and sit 60 px apart, at
				// left margins 153, 213 and 273.
				params_star1.leftMargin = 153;
				params_star1.topMargin = 140;
				star1.setLayoutParams(params_star1);
			}
			
			ImageView star2 = findViewById(R.id.star2);
			if( m_version < Build.VERSION_CODES.FROYO )
			{
				FrameLayout.LayoutParams params_star2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params_star2.gravity = Gravity.TOP;
				params_star2.leftMargin = 213;
				params_star2.topMargin = 140;
				star2.setLayoutParams(params_star2);
			}
			
			ImageView star3 = findViewById(R.id.star3);
			if( m_version < Build.VERSION_CODES.FROYO )
			{
				FrameLayout.LayoutParams params_star3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params_star3.gravity = Gravity.TOP;
				params_star3.leftMargin = 273;
				params_star3.topMargin = 140;
				star3.setLayoutParams(params_star3);
			}
			
			star_full_ori = BitmapFactory.decodeResource(getResources(), R.drawable.star_full);
			star_blank_ori = BitmapFactory.decodeResource(getResources(), R.drawable.star_blank);
			// Both star images shrink to 60%, for example 50 px becomes 30 px. The originals stay
			// referenced so onDestroy can recycle them too.
			double adjust_star_full_width = star_full_ori.getWidth() * 0.6;
			double adjust_star_full_height = star_full_ori.getHeight() * 0.6;
			star_full = Bitmap.createScaledBitmap(star_full_ori, (int)adjust_star_full_width, (int)adjust_star_full_height, true);
			double adjust_star_blank_width = star_blank_ori.getWidth() * 0.6;
			double adjust_star_blank_height = star_blank_ori.getHeight() * 0.6;
			star_blank = Bitmap.createScaledBitmap(star_blank_ori, (int)adjust_star_blank_width, (int)adjust_star_blank_height, true);
			
		    // For example, 4000 bytes gives 4000 % 3 = 1, so desc_cate is 2. The same value is the
		    // number of full stars, filled from star1 onward. A length is never negative, so
		    // exactly one branch runs in each mood case.
		    int desc_cate = (face_size % 3) + 1;   // 1, 2, 3
		    
		    // Each mood case sets the caption text, fills star1 to star3 with full or blank
		    // images, and decodes that mood's title image into mind_desc. For a number outside 1
		    // to 12, mind_desc stays null and the getWidth call after the switch throws, sending
		    // control to the catch.
		    switch ( detect_mind )
		    {
		    	case 1: // Angry
		    		if( desc_cate == 1)
		    		{
		    			mind_desc_text.setText("Anger is never good for your health.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
		    			mind_desc_text.setText("You’ve got to resolve the anger! ");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
		    			mind_desc_text.setText("Watch your temper! ");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		// The title image depends only on the mood, not on desc_cate, so it is decoded
		    		// once after the caption branches; the other cases follow the same pattern.
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.angry);
		    	break;
		    	case 2:    // Boring
		    		if( desc_cate == 1)
		    		{
			    		mind_desc_text.setText("You are bored.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
			    		mind_desc_text.setText("You can’t wait to get out of your spot right now");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
			    		mind_desc_text.setText("Bored, are we? Then what are you doing here?");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.boring);
		    	break;
		    	case 3:    // Exciting
		    		if( desc_cate == 1)
		    		{
			    		mind_desc_text.setText("Wow, here must be something keeping you excited!");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
			    		mind_desc_text.setText("Excitement can make our lives rich.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
			    		mind_desc_text.setText("You’re having a field day.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.exciting);
		    	break;		    	
		    	case 4:     // Happy
		    		if( desc_cate == 1)
		    		{
			    		mind_desc_text.setText("You are genuinely happy!");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
			    		mind_desc_text.setText("An optimistic mindset is the key to happiness");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
			    		mind_desc_text.setText("Happy? Good for you");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.happy);
		    	break;		    	
		    	case 5:    // Joy
		    		if( desc_cate == 1)
		    		{
		    			mind_desc_text.setText("You must feel so lucky!");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
		    			mind_desc_text.setText("Life’s too short. Enjoy while you can");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
		    			mind_desc_text.setText("Are you happy? Cheers to that");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.joy);
		    	break;
		    	case 6:   // Lonely
		    		if( desc_cate == 1)
		    		{
			    		mind_desc_text.setText("Single? Not for eternity!");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
			    		mind_desc_text.setText("Understood....Rent out a dvd and watch it 3times.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
			    		mind_desc_text.setText("Envy you. You can spend time and money for you.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.lonely);
		    	break;		    	
		    	case 7:    // No_Idea
		    		if( desc_cate == 1)
		    		{
			    		mind_desc_text.setText("Your mind is blank as can be.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
		    			mind_desc_text.setText("Maybe keeping things simple is the best way to go.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
		    			mind_desc_text.setText("Chicken head~");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.no_idea);
		    	break;		    	
		    	case 8:    // Poker_face
		    		if( desc_cate == 1)
		    		{
		    			mind_desc_text.setText("No more putting on shows lol.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
		    			mind_desc_text.setText("Just be yourself.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
		    			mind_desc_text.setText("You don’t have to put on that poker face.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.poker_face);
		    	break;
		    	case 9:    // Sad
		    		if( desc_cate == 1)
		    		{
		    			mind_desc_text.setText("Is something bothering you? Cheer up!");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
			    		mind_desc_text.setText("Sadness can sometimes be a powerful motivation.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
			    		mind_desc_text.setText("Are you down? You’re not the only one.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.sad);
		    	break;
		    	case 10:    // Surprised
		    		if( desc_cate == 1)
		    		{
			    		mind_desc_text.setText("Whoa! Are you surprised in a good way? lol");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
			    		mind_desc_text.setText("It’s good to be surprised every now and then.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
			    		mind_desc_text.setText("Why do you look so scared? Pussy cat!");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.surprised);
		    	break;	    		    	
		    	case 11:    // Tired
		    		if( desc_cate == 1)
		    		{
			    		mind_desc_text.setText("A good night’s sleep is the best cure for fatigue");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
			    		mind_desc_text.setText("How about a hot bath before you go to bed tonight?");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
			    		mind_desc_text.setText("Tired?? Have a sleep");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.tired);
		    	break;	    		    	
		    	case 12:    // Worry
		    		if( desc_cate == 1)
		    		{
			    		mind_desc_text.setText("Don’t worry. Life isn’t that complicated");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_blank);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 2)
		    		{
			    		mind_desc_text.setText("You know? Most of our worries are unnecessary.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_blank);
		    		}
		    		else if( desc_cate == 3)
		    		{
			    		mind_desc_text.setText("Stress from worries will make you harder.");
		    			star1.setImageBitmap(star_full);
		    			star2.setImageBitmap(star_full);
		    			star3.setImageBitmap(star_full);
		    		}
		    		
		    		mind_desc = BitmapFactory.decodeResource(getResources(), R.drawable.worry);
		    	break;		    	
			}
		    
			// Title image grows to 150%, for example 100 by 40 becomes 150 by 60.
			double mind_desc_width = mind_desc.getWidth() * 1.5;
			double mind_desc_height = mind_desc.getHeight() * 1.5;
			mind_desc_resize = Bitmap.createScaledBitmap(mind_desc, (int)mind_desc_width, (int)mind_desc_height, true);
			
			ImageView mind_desc_imgview = findViewById(R.id.mind_name);	
			// Unlike the other guarded views, the title gets explicit params on both sides of the
			// test: older devices get top margin 98 and bottom margin 50, newer ones top margin
			// 49, both centred.
			if( m_version < Build.VERSION_CODES.FROYO ) 
			{
				FrameLayout.LayoutParams params_mind_desc = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params_mind_desc.gravity = Gravity.CENTER;
				params_mind_desc.topMargin = 98;
				params_mind_desc.bottomMargin = 50;
				mind_desc_imgview.setLayoutParams(params_mind_desc);
			}
			else
			{
				FrameLayout.LayoutParams params_mind_desc = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params_mind_desc.gravity = Gravity.CENTER;
				params_mind_desc.topMargin = 49;
				mind_desc_imgview.setLayoutParams(params_mind_desc);
			}

			mind_desc_imgview.setImageBitmap(mind_desc_resize);
			
			ImageView mind_background_imgview = findViewById(R.id.background);	
			// The mood background fills the frame less a 50 px bottom margin, matching the white
			// backdrop.
			FrameLayout.LayoutParams params_background = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.
					FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			params_background.bottomMargin = 50;
			mind_background_imgview.setLayoutParams(params_background);
			// This second switch over the same mood number is reached only after the title switch
			// succeeded, since an unknown mood has already thrown at mind_desc.getWidth().
			switch ( detect_mind )
		    {
		    	case 1: // Angry
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.angry_back);
		    	break;		    	
		    	case 2: // Boring
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.boring_back);
		    	break;
		    	case 3: // Exciting
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.exciting_back);
		    	break;
		    	case 4: // Happy
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.happy_back);
		    	break;
		    	case 5: // Joy
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.joy_back);
		    	break;
		    	case 6: // Lonely
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.lonely_back);
		    	break;
		    	case 7: // No_Idea
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.no_idea_back);
		    	break;
		    	case 8: // Poker_face
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.poker_face_back);
		    	break;
		    	case 9: // Sad
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.sad_back);
		    	break;
		    	case 10: // Surprised
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.surprised_back);
		    	break;
		    	case 11: // Tired
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.tired_back);
		    	break;
		    	case 12: // Worry
		    		mind_background = BitmapFactory.decodeResource(getResources(), R.drawable.worry_back);
		    	break;	
			}
			mind_background_imgview.setImageBitmap(mind_background);
						
		    // All three stars fade from transparent to opaque, starting together but lasting 1, 2
		    // and 3 seconds, so star1 becomes solid first and star3 last.
		    AlphaAnimation star_alpha1 = new AlphaAnimation(0.0f, 1.0f); 
		    star_alpha1.setDuration(1000); 

		    AlphaAnimation star_alpha2 = new AlphaAnimation(0.0f, 1.0f); 
		    star_alpha2.setDuration(2000); 

		    AlphaAnimation star_alpha3 = new AlphaAnimation(0.0f, 1.0f); 
		    star_alpha3.setDuration(3000); 

		    // setAnimation attaches each animation without starting it at once; it runs when its
		    // view is next drawn, here as the card first appears.
		    star1.setAnimation(star_alpha1);
		    star2.setAnimation(star_alpha2);
		    star3.setAnimation(star_alpha3);

		    // This constructor takes absolute pixel offsets: the character starts 101 px right of
		    // and 301 px below its place and slides back to (0, 0) over 2 seconds.
		    TranslateAnimation ta = new TranslateAnimation(101.0f, 0, 301.0f, 0); 
		    ta.setDuration(2000);
		    chracter_imgview.setAnimation(ta);
		}
		catch(Exception e)
		{
			// Reached for any exception during the build; finish() closes the screen right after
			// the toast.
			Toast.makeText(MindDetailView.this, "Sorry, failed..", Toast.LENGTH_SHORT).show();	
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Adds a single item in group 0 with order 0; returning true lets the menu be shown.
		menu.add(0, SAVE_THIS, 0, "Save");

		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
        	case SAVE_THIS:
        		
				// Enabling the drawing cache lets getDrawingCache return a bitmap of the whole
				// frame as currently drawn; the cache stays enabled after the save.
				view_screen.setDrawingCacheEnabled(true);
				Bitmap bm = view_screen.getDrawingCache();
		   	    // Copies all but the bottom 80 px of the capture, so that strip is left out of the
		   	    // saved image.
		   	    Bitmap cut_screen = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight()-80);                          

				ByteArrayOutputStream byteArr_sd = new ByteArrayOutputStream();	
				// JPEG, as the file's name says.
				cut_screen.compress(Bitmap.CompressFormat.JPEG, 100, byteArr_sd);
				// Quality 100 is the highest JPEG setting; the image is encoded in memory before
				// storage is checked.
				byte[] bit_data = byteArr_sd.toByteArray();
  
	         	// Writes to the root of external storage. If canWrite is false, nothing is written
	         	// and the error toast below is shown.
	         	File root = Environment.getExternalStorageDirectory(); 
	         	if (root.canWrite())
	         	{ 
	        		// The stamp has 14 digits down to the second, so the name is "iq_" plus those
	        		// digits plus ".jpg". Two saves in the same second reuse the name, and the
	        		// second write replaces the first file.
	        		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	    			java.util.Date currentTime = new java.util.Date();
	    			String dateString = formatter.format(currentTime);
					String savePicName = "iq_"+dateString+".jpg";
		    		
					File file = new File(root, savePicName); 
	         		// try-with-resources closes the stream on both paths; a failed write shows the
	         		// error toast and returns before the media scan.
	         		try (FileOutputStream out = new FileOutputStream(file))
	         		{ 
	             		out.write(bit_data); 
	             		out.flush(); 
	         		} 
	         		catch (Exception e)
	         		{
	             		Toast.makeText(MindDetailView.this, "Sorry, Error", Toast.LENGTH_SHORT).show(); 
	             		return true;
	         		}	

	         		// Asks the media scanner to pick up the new file.
	         		sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					// Shown only after a write that did not throw.
					Toast.makeText(MindDetailView.this, "Save Done!", Toast.LENGTH_SHORT).show();        		
	         	} 
	         	else
	         	{
	         		Toast.makeText(MindDetailView.this, "Sorry, Error", Toast.LENGTH_SHORT).show(); 
	         	}
		        // Marks the save item as handled even when saving failed; any other id returns
		        // false below, leaving it unhandled.
		        return true;
        }
        return false;
	}
	
	@Override
	public void onDestroy()
	{
		// A card that failed to build closes before its last bitmap, the mood background, is made;
		// what it made is left to the collector.
		if( mind_background == null )
		{
			super.onDestroy();
			return;
		}
		// Recycling frees pixel memory right away. After it the bitmaps cannot be drawn, which is
		// why it happens only here as the screen goes away.
		face.recycle();
		face_resize.recycle();
		back_white_resize.recycle();
		back_white.recycle();		
		crystal.recycle();
		crystal_resize.recycle();
		mind_desc.recycle();
		mind_desc_resize.recycle();
		star_full_ori.recycle();
		star_blank_ori.recycle();
		star_full.recycle();
		star_blank.recycle();
		chracter.recycle();
		mind_background.recycle();
		
		// Clearing the fields drops the references to the recycled bitmaps, System.gc() then asks
		// the runtime to collect them, and super.onDestroy runs last on this path.
		face = null;
		face_resize = null;
		back_white_resize = null;
		back_white = null;
		crystal = null;
		crystal_resize = null;
		mind_desc = null;
		mind_desc_resize = null;
		star_full_ori = null;
		star_blank_ori = null;
		chracter = null;
		mind_background = null;
		System.gc();
		
		super.onDestroy();
	}

}
