package com.galrivel.mindscancameraen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import java.io.ByteArrayOutputStream;

/** Pictures that the tests make: a light photo with dark round eyes at the given centres. */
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

    static byte[] bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }
}
