/*
 * Checks the splash screen's timed hand-over to the main screen and that backing out of the splash
 * stops it. It also checks that the take-photo button refuses to go on when external storage is
 * not mounted.
 */
package com.galrivel.mindscancameraen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    @Test
    public void splashOpensMainScreenAfter3500ms() {
        Activity splash = Robolectric.buildActivity(MindScanCamera.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 3400 + 100 = 3500 ms: the main screen starts exactly at the splash delay, and the splash
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringSplashOpensNothing() {
        ActivityController<MindScanCamera> controller = Robolectric.buildActivity(MindScanCamera.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // A full 3500 ms after back and destroy still starts nothing, so the delayed hand-over no
        // longer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void takePhotoWithoutStorageAsksForSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.TakePictureBtn).performClick();
        assertEquals("Plz Chk SD card!", ShadowToast.getTextOfLatestToast());
        // Nothing starts and the main screen stays open; only a toast reports the missing card.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
