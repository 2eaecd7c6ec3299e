/*
 * Drives the camera screen under Robolectric. One test follows a photo from the main screen's
 * button through the preview and the loading spin to the face screen. Two tests call
 * CameraPreview.onPictureTaken directly to check how the JPEG's byte count sets the decode scale
 * and keeps intent extras small. Surface callbacks are called by hand in the order created,
 * changed, destroyed. Launcher.open both starts a screen and idles the main looper, so queued work
 * and animations run.
 */
package com.galrivel.mindscancameraen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import com.galrivel.mindscancameraen.stubs.Launcher;
import com.galrivel.mindscancameraen.stubs.ShadowPictureCamera;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
    @Test
    public void photoTakenOnTouchGoesThroughLoadingToFaceScreen() throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seen.jpg");
        // A 640x480 JPEG in the cache dir is handed to ShadowPictureCamera. The width of 320 and
        // height of 240 checked later are this picture halved.
        Files.write(jpeg.toPath(), Pictures.bytes(Pictures.photo(640, 480), Bitmap.CompressFormat.JPEG));
        ShadowPictureCamera.setPicture(jpeg);
        // Mounted storage lets the take-picture button go on to the camera screen. With storage
        // removed, MainActTest shows the SD card toast instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.TakePictureBtn).performClick();
        assertEquals("Touch Screen, Take a Photo", ShadowToast.getTextOfLatestToast());
        CameraPreview preview = (CameraPreview) Launcher.open(shadowOf(main).getNextStartedActivity());

        // The host's part: the surface's life.
        SurfaceHolder holder = ((SurfaceView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0)).getHolder();
        preview.surfaceCreated(holder);
        preview.surfaceChanged(holder, PixelFormat.OPAQUE, 320, 470);
        ShadowCamera camera = Shadow.extract(preview.mCamera);
        // Both checks need surfaceCreated and surfaceChanged to have run: the camera draws into
        // this holder and its preview has started.
        assertEquals(holder, camera.getPreviewDisplay());
        assertTrue(camera.isPreviewing());
        // A second touch before the JPEG arrives takes no second picture, which the camera refuses.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Neither touch closes the screen at once, and the loading intent is only read after the
        // looper has idled.
        assertFalse(preview.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        preview.surfaceDestroyed(holder);
        // Destroying the surface releases the camera and clears the field, so the screen holds no
        // released camera.
        assertTrue(camera.isReleased());
        assertNull(preview.mCamera);

        Intent loading = shadowOf(preview).getNextStartedActivity();
        byte[] photo = loading.getByteArrayExtra("ori_img");
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the extra carries JPEG bytes, not a raw
        // bitmap.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(photo, 2));
        // The JPEG is well under 300000 bytes (see the last test), so 640 wide at sample size 2
        // gives 320.
        assertEquals(320, Pictures.decode(photo).getWidth());
        // Idling runs the spin's frames, each frame moving the clock on.
        long start = SystemClock.uptimeMillis();
        Activity spinning = Launcher.open(loading);
        assertTrue(SystemClock.uptimeMillis() - start >= 2200);
        // The loading screen shows the same 320-wide photo it was given.
        assertEquals(320, Pictures.shown(spinning, R.id.mindimage_before).getWidth());
        Intent faces = shadowOf(spinning).getNextStartedActivity();
        assertEquals(MindImageView.class.getName(), faces.getComponent().getClassName());
        byte[] shown = faces.getByteArrayExtra("ori_img");
        // The face screen gets the photo at the same scale: 480 rows halved once are 240.
        assertEquals(240, Pictures.decode(shown).getHeight());
    }

    @Test
    public void grainyPhotoUnder300000BytesFitsInTheIntents() throws Exception {
        // A 5 MP photo full of fine grain whose JPEG is under 300000 bytes: it decodes at half size.
        Random random = new Random(1);
        // 2592 x 1944 pixels is about 5 MP. The fixed seed 1 gives the same grain, and so the same
        // JPEG size, on every run.
        int[] pixels = new int[2592 * 1944];
        for (int i = 0; i < pixels.length; i++) pixels[i] = Color.rgb(200 + random.nextInt(48), 160 + random.nextInt(48), 130 + random.nextInt(48));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 35 keeps the noisy JPEG below 300000 bytes, the size up to which the decode is
        // halved.
        Bitmap.createBitmap(pixels, 2592, 1944, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 35, jpeg);
        assertTrue(jpeg.size() < 300000);
        CameraPreview preview = Robolectric.buildActivity(CameraPreview.class).setup().get();
        preview.onPictureTaken(jpeg.toByteArray(), null);
        Intent loading = shadowOf(preview).getNextStartedActivity();
        // 2592 / 2 = 1296, so the picture is decoded at sample size 2.
        assertEquals(1296, Pictures.decode(loading.getByteArrayExtra("ori_img")).getWidth());
        // The phone's binder carries an intent of 1 MB at most.
        assertTrue(loading.getByteArrayExtra("ori_img").length < 1024 * 1024);
        Activity spinning = Launcher.open(loading);
        // The photo that the loading screen hands on to the face screen must also stay under the
        // limit.
        assertTrue(shadowOf(spinning).getNextStartedActivity().getByteArrayExtra("ori_img").length < 1024 * 1024);
    }

    @Test
    public void sampleSizeFollowsTheJpegByteCount() {
        byte[] jpeg = Pictures.bytes(Pictures.photo(480, 360), Bitmap.CompressFormat.JPEG);
        // Each pair is a JPEG length and the expected decoded width of a 480-wide picture. Over
        // 400000 bytes gives 480/6 = 80, 300001 to 400000 gives 480/4 = 120, and 300000 or less
        // gives 480/2 = 240. Each pair sits on a boundary.
        int[][] widthBySize = {{400001, 80}, {400000, 120}, {300001, 120}, {300000, 240}};
        for (int[] expected : widthBySize) {
            // A fresh activity for each case makes getNextStartedActivity read only this case's
            // intent.
            CameraPreview preview = Robolectric.buildActivity(CameraPreview.class).setup().get();
            // Arrays.copyOf pads the small JPEG with zero bytes up to the wanted length, so only
            // the byte count changes, not the picture.
            preview.onPictureTaken(Arrays.copyOf(jpeg, expected[0]), null);
            byte[] photo = shadowOf(preview).getNextStartedActivity().getByteArrayExtra("ori_img");
            assertEquals(expected[0] + " bytes", expected[1], Pictures.decode(photo).getWidth());
        }
    }
}
