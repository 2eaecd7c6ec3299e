package com.galrivel.mindscancameraen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash screen that opens MainAct after a delay.
 */
public class MindScanCamera extends Activity {
    /** Holds the delayed hand-off to MainAct, so that onDestroy can drop it. */
    private final Handler handler = new Handler();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
        	setContentView(R.layout.splash);
 		    // MainAct opens after 3500 ms; finishing keeps Back from returning to the splash.
 		    handler.postDelayed(new Runnable() { 
                public void run() { 
               	    Intent main = new Intent(MindScanCamera.this, MainAct.class);
               	    startActivity(main);
              	    finish();
               	}
            }, 3500);
        } catch(Exception e){
        	Intent main = new Intent(MindScanCamera.this, MainAct.class);
     	    startActivity(main);
    	    finish();
        }
    }

    /** Back during the splash destroys it; MainAct must then not open after all. */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
