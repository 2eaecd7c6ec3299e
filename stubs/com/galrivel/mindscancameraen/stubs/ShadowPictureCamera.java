/*
 * Stand-in for the phone's camera: a Robolectric shadow of android.hardware.Camera that extends
 * Robolectric's own and only changes takePicture, which hands the JPEG callback the bytes of the
 * picture that the camera sees: the JPEG file that setPicture points it at. As the phone's camera,
 * it hands them over later, on the main looper, and refuses another takePicture until then. With
 * no file set it behaves as Robolectric's own, which hands over an empty array at once.
 */
package com.galrivel.mindscancameraen.stubs;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    private static File picture;

    @RealObject private Camera camera;

    private boolean taking;

    /** Points the camera at the JPEG file that it sees. */
    public static void setPicture(File jpeg) {
        picture = jpeg;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (taking) throw new RuntimeException("takePicture failed");
        super.takePicture(shutter, raw, picture == null ? jpeg : null);
        if (picture == null || jpeg == null) return;
        byte[] data;
        try {
            data = Files.readAllBytes(picture.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        taking = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            taking = false;
            jpeg.onPictureTaken(data, camera);
        });
    }
}
