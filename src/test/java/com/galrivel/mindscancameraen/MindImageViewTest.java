/*
 * Checks the face screen, fed a PNG photo as the loading screen would send it. ShadowFaceDetector
 * finds faces as pairs of dark eyes. The tests cover the face count and moods, the sprites drawn
 * on resized_bitmap, opening a face's mood card by touch, the retry path for bad bytes, and saving
 * the annotated photo. PNG keeps the drawn eyes exactly black, so the detector sees them.
 */
package com.galrivel.mindscancameraen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Environment;
import android.view.MotionEvent;
import com.galrivel.mindscancameraen.stubs.Launcher;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MindImageViewTest {
    /** Opens the face screen as the loading screen does, with a photo as PNG under "ori_img". */
    private static MindImageView scan(Bitmap photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MindImageView.class);
        return (MindImageView) Launcher.open(intent.putExtra("ori_img", Pictures.bytes(photo, Bitmap.CompressFormat.PNG)));
    }

    @Test
    public void twoFacesGetTheirMoodsAndSprites() throws Exception {
        // Eyes at (60,100), (100,100), (200,120) and (240,120) pair by row into two faces. Their
        // midpoints are (80,100) and (220,120), each with eyes 40 px apart.
        MindImageView screen = scan(Pictures.photo(320, 280, 60, 100, 100, 100, 200, 120, 240, 120));
        assertEquals("Done! Touch the face~", ShadowToast.getTextOfLatestToast());
        assertEquals(2, screen.face_num);
        PointF mid = new PointF();
        screen.faces[1].getMidPoint(mid);
        assertEquals(220, mid.x, 0.01);
        assertEquals(40, screen.faces[1].eyesDistance(), 0.01);
        // Mood: (eye distance x 1.5 + midpoint x + midpoint y) % 12 + 1.
        assertArrayEquals(new int[] {(60 + 80 + 100) % 12 + 1, (60 + 220 + 120) % 12 + 1}, new int[] {screen.face_mind[0], screen.face_mind[1]});
        // The first sprite of the first face goes at (mid.x - 60, mid.y + 72), 54 px wide.
        assertNotEquals(screen.resized_bitmap.getPixel(5, 275), screen.resized_bitmap.getPixel(20 + 27, 172 + 27));
    }

    @Test
    public void photoWithoutFacesSaysSo() throws Exception {
        // A single eye has no partner on its row, so no face is found.
        MindImageView screen = scan(Pictures.photo(320, 280, 60, 100));
        assertEquals("No face detected!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.face_num);
    }

    @Test
    public void undecodablePhotoAsksForRetryAndClosesWithoutError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MindImageView.class).putExtra("ori_img", new byte[] {1, 2, 3});
        ActivityController<MindImageView> controller = Robolectric.buildActivity(MindImageView.class, intent).setup();
        assertEquals("Sorry, Plz retry", ShadowToast.getTextOfLatestToast());
        // The bad photo must still let the screen go through pause, stop and destroy without an
        // exception.
        controller.pause().stop().destroy();
    }

    @Test
    public void touchInsideAFaceOpensItsMoodCard() throws Exception {
        MindImageView screen = scan(Pictures.photo(320, 280, 60, 100, 100, 100, 200, 120, 240, 120));
        // (300, 10) lies above and to the right of both faces, so nothing opens.
        screen.findViewById(R.id.mindimage).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // (230, 130) falls inside the second face, around (220, 120).
        screen.findViewById(R.id.mindimage).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 230, 130, 0));
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(MindDetailView.class.getName(), card.getComponent().getClassName());
        assertEquals(screen.face_mind[1], card.getIntExtra("detect_mind", 0));
        byte[] face = card.getByteArrayExtra("face_img");
        Bitmap crop = Pictures.decode(face);
        assertEquals(120, crop.getWidth());
        // The crop is 120 px square for a 40 px eye distance, spanning x 160 to 280 and y 72 to
        // 192 of the photo.
        assertEquals(120, crop.getHeight());
        // The crop's left edge is 60 px left of the midpoint (220, 120): the right eye is at (80, 48).
        assertTrue(Color.red(crop.getPixel(80, 48)) < 64);
        // One touch opens only one card.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void saveWritesTheAnnotatedPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MindImageView screen = scan(Pictures.photo(320, 280, 60, 100, 100, 100));
        // A storage root that is a file: the write fails, and no success is told.
        File root = Environment.getExternalStorageDirectory();
        // The storage root is made a file so the write fails.
        assertTrue(root.delete() && root.createNewFile());
        shadowOf(screen).clickMenuItem(MindImageView.SAVE_THIS);
        assertEquals("Sorry. Error~", ShadowToast.getTextOfLatestToast());
        // A failed save sends no media scanner broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertTrue(root.delete() && root.mkdir());
        shadowOf(screen).clickMenuItem(MindImageView.SAVE_THIS);
        assertEquals("Save Done", ShadowToast.getTextOfLatestToast());
        // JPEG is lossy, so the saved file is compared with resized_bitmap after the same JPEG
        // encoding.
        assertTrue(Pictures.decode(Pictures.bytes(screen.resized_bitmap, Bitmap.CompressFormat.JPEG)).sameAs(Pictures.saved()));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The file name is iq_ followed by 14 digits, the yyyyMMddHHmmss time of the save.
        assertTrue(scan.getData().getPath().matches(".*/iq_\\d{14}\\.jpg"));
    }
}
