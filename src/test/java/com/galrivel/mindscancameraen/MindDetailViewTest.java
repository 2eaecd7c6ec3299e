/*
 * Opens the mood card as the face screen would, with a mood number and the face's PNG bytes. It
 * checks what the card shows, that saving writes the screen image to external storage, and that a
 * mood outside 1 to 12 is refused. Launcher.open idles the main looper, so the card's animations
 * have finished before the checks run.
 */
package com.galrivel.mindscancameraen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.TextView;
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
public class MindDetailViewTest {
    /**
     * A 120x120 face with eyes at (40, 48) and (80, 48), stored as PNG. Its byte count decides the
     * star count checked below.
     */
    private static final byte[] FACE = Pictures.bytes(Pictures.photo(120, 120, 40, 48, 80, 48), Bitmap.CompressFormat.PNG);

    /** The mood card as the face screen opens it: a mood and the face's PNG bytes. */
    private static Intent card(int mood) {
        return new Intent(RuntimeEnvironment.getApplication(), MindDetailView.class).putExtra("detect_mind", mood).putExtra("face_img", FACE);
    }

    @Test
    public void moodCardShowsFaceMoodMessageAndStars() throws Exception {
        // Idling runs the animations' frames, each frame moving the clock on; the stars' last fade takes 3 s.
        long start = SystemClock.uptimeMillis();
        MindDetailView screen = (MindDetailView) Launcher.open(card(1));
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        // Stars come from the length of the face bytes. length % 3 is 0 to 2, giving 1 to 3 stars,
        // and the star count also picks the message shown for mood 1.
        int stars = FACE.length % 3 + 1;
        String[] messages = {"Anger is never good for your health.", "You’ve got to resolve the anger! ", "Watch your temper! "};
        assertEquals(messages[stars - 1], ((TextView) screen.findViewById(R.id.mind_text)).getText().toString());
        assertSame(screen.star_full, Pictures.shown(screen, R.id.star1));
        assertSame(stars >= 2 ? screen.star_full : screen.star_blank, Pictures.shown(screen, R.id.star2));
        assertSame(stars == 3 ? screen.star_full : screen.star_blank, Pictures.shown(screen, R.id.star3));
        // Mood 1 shows the angry background and a name image 3/2 as wide as the angry drawable.
        assertTrue(BitmapFactory.decodeResource(screen.getResources(), R.drawable.angry_back).sameAs(Pictures.shown(screen, R.id.background)));
        assertEquals(BitmapFactory.decodeResource(screen.getResources(), R.drawable.angry).getWidth() * 3 / 2, Pictures.shown(screen, R.id.mind_name).getWidth());
        // In integer maths 320 * 10 / 29 = 110, so the face shows 110 px wide.
        assertEquals(320 * 10 / 29, Pictures.shown(screen, R.id.face).getWidth());
    }

    @Test
    public void saveWritesTheScreenLessItsBottom80px() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MindDetailView screen = (MindDetailView) Launcher.open(card(7));
        // A storage root that is a file: the write fails, and no success is told.
        File root = Environment.getExternalStorageDirectory();
        // Replacing the storage root directory with a plain file makes the save's write fail.
        assertTrue(root.delete() && root.createNewFile());
        shadowOf(screen).clickMenuItem(MindDetailView.SAVE_THIS);
        assertEquals("Sorry, Error", ShadowToast.getTextOfLatestToast());
        // With a directory back in place, the same menu item now saves.
        assertTrue(root.delete() && root.mkdir());
        shadowOf(screen).clickMenuItem(MindDetailView.SAVE_THIS);
        assertEquals("Save Done!", ShadowToast.getTextOfLatestToast());
        Bitmap image = Pictures.saved();
        assertEquals(screen.view_screen.getWidth(), image.getWidth());
        // Only the height loses 80 px; the width is the view's full width.
        assertEquals(screen.view_screen.getHeight() - 80, image.getHeight());
    }

    @Test
    public void moodOutside1To12FailsAndCloses() {
        ActivityController<MindDetailView> controller = Robolectric.buildActivity(MindDetailView.class, card(13)).setup();
        assertEquals("Sorry, failed..", ShadowToast.getTextOfLatestToast());
        // 13 is just past the valid range, and the card finishes itself during setup.
        assertTrue(controller.get().isFinishing());
        // Taking the already finishing card through destroy must not throw.
        controller.destroy();
    }
}
