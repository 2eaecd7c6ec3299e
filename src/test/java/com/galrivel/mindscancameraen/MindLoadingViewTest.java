/*
 * Tests the loading screen. Opened from the main screen's album button with ztype 1, it asks for a
 * picture with ACTION_GET_CONTENT, then shrinks the picked image and hands it to the face screen.
 * It closes instead on a bad file, a cancelled picker or missing extras. openPicker leaves the
 * screen paused, so a result arrives as it would on return from the picker, and resume follows.
 */
package com.galrivel.mindscancameraen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import com.galrivel.mindscancameraen.stubs.Launcher;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MindLoadingViewTest {
    /** From the main screen's album button to the picker that the loading screen asks for. */
    private ActivityController<MindLoadingView> openPicker() {
        Activity main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.FromPhotoBtn).performClick();
        Intent loading = shadowOf(main).getNextStartedActivity();
        // ztype 1 marks the album path, and 0 is the fallback read when the extra is absent.
        assertEquals(1, loading.getIntExtra("ztype", 0));
        ActivityController<MindLoadingView> controller = Robolectric.buildActivity(MindLoadingView.class, loading).setup();
        ShadowActivity.IntentForResult picker = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(MindLoadingView.ALBUM_DONE, picker.requestCode);
        // Paused, like a screen lying under the picker.
        return controller.pause();
    }

    @Test
    public void albumPictureIsShrunkByWidthThenHandedToFaceScreen() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        Files.write(picture.toPath(), Pictures.bytes(Pictures.photo(1600, 1200), Bitmap.CompressFormat.PNG));
        ActivityController<MindLoadingView> controller = openPicker();
        // The picker's answer is RESULT_OK with the picture file's Uri as its data.
        shadowOf(controller.get()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        controller.resume();
        Bitmap shown = Pictures.shown(controller.get(), R.id.mindimage_before);
        // 1600 x 1200 comes out as 400 x 300: a quarter of each side, with the aspect ratio kept.
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        // Idling lets the loading screen's queued work run, after which the face screen has been
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent faces = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MindImageView.class.getName(), faces.getComponent().getClassName());
        byte[] photo = faces.getByteArrayExtra("ori_img");
        assertEquals(400, Pictures.decode(photo).getWidth());
        // The loading screen finishes once it has handed over.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void undecodableAlbumPictureAsksForRetryAndCloses() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(picture.toPath(), new byte[] {'n', 'o', 't', 'e'});
        ActivityController<MindLoadingView> controller = openPicker();
        shadowOf(controller.get()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The toast comes with the result itself, before any resume.
        assertEquals("Sorry, Plz retry~", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void cancelledPickerClosesTheScreen() {
        ActivityController<MindLoadingView> controller = openPicker();
        shadowOf(controller.get()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_CANCELED, null);
        controller.resume();
        // After a cancelled result and resume, the screen is finishing.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void loadingWithoutExtrasAsksForRetryAndCloses() throws Exception {
        // An intent with no extras at all.
        Activity loading = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), MindLoadingView.class));
        // This toast differs from the album failure's "Sorry, Plz retry~" in punctuation, so the
        // two paths can be told apart.
        assertEquals("Sorry. Plz retry", ShadowToast.getTextOfLatestToast());
        assertTrue(loading.isFinishing());
    }
}
