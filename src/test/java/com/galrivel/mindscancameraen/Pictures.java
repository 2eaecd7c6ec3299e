package com.galrivel.mindscancameraen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Pictures that the tests make (a light photo with dark round eyes at the given centres) and read. */
final class Pictures {
    static final int SKIN = Color.rgb(230, 190, 160);

    static Bitmap photo(int width, int height, int... eyes) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(SKIN);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        for (int i = 0; i < eyes.length; i += 2) canvas.drawCircle(eyes[i] + 0.5f, eyes[i + 1] + 0.5f, 6, black);
        return photo;
    }

    static Bitmap decode(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The one picture that a Save wrote to external storage, as iq_<yyyyMMddHHmmss>.jpg. */
    static Bitmap saved() throws IOException {
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("iq_\\d{14}\\.jpg"));
        assertEquals(1, saved.length);
        return decode(Files.readAllBytes(saved[0].toPath()));
    }

    /** The bitmap that a screen's image view shows. */
    static Bitmap shown(Activity screen, int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    static byte[] bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }
}
