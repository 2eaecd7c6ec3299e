/*
 * Stand-in for the phone's picture store: a Robolectric shadow of MediaStore.Images.Media whose
 * getBitmap decodes what the content resolver opens for the Uri, as the platform's does, where
 * Robolectric's own returns a blank bitmap.
 */
package com.galrivel.mindscancameraen.stubs;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
