/*
 * Stand-in for the phone's face detector: a Robolectric shadow of android.media.FaceDetector that
 * implements its private native hooks fft_detect and fft_get_face, so that the real findFaces runs.
 * It finds a face as two dark round spots (the eyes) side by side: each spot a connected region of
 * pixels whose red, green and blue are all under 64; two spots pair when their centres lie on about
 * the same row. The face's midpoint is halfway between the two centres, its eye distance the
 * distance between them, its confidence over the threshold by how alike the two spots are in size;
 * faces come in order from left to right.
 */
package com.galrivel.mindscancameraen.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    /** Each face found by the last fft_detect: midpoint x, midpoint y, eye distance, confidence. */
    private final List<float[]> faces = new ArrayList<>();

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each spot: centre x, centre y, pixel count, half its height.
        List<float[]> spots = new ArrayList<>();
        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        for (int start = 0; start < pixels.length; start++) {
            if (seen[start] || !dark(pixels[start])) continue;
            long sumX = 0, sumY = 0;
            int count = 0, top = height, bottom = 0, size = 0;
            seen[start] = true;
            stack[size++] = start;
            while (size > 0) {
                int p = stack[--size];
                int x = p % width, y = p / width;
                sumX += x;
                sumY += y;
                count++;
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, y > 0 ? p - width : -1, y < height - 1 ? p + width : -1};
                for (int q : next) {
                    if (q >= 0 && !seen[q] && dark(pixels[q])) {
                        seen[q] = true;
                        stack[size++] = q;
                    }
                }
            }
            spots.add(new float[] {(float) sumX / count, (float) sumY / count, count, (bottom - top + 1) / 2f});
        }
        spots.sort(Comparator.comparingDouble(spot -> spot[0]));
        faces.clear();
        boolean[] paired = new boolean[spots.size()];
        for (int i = 0; i < spots.size(); i++) {
            for (int j = i + 1; j < spots.size() && !paired[i]; j++) {
                float[] left = spots.get(i), right = spots.get(j);
                if (paired[j] || Math.abs(left[1] - right[1]) > Math.max(left[3], right[3])) continue;
                paired[i] = paired[j] = true;
                float confidence = FaceDetector.Face.CONFIDENCE_THRESHOLD
                        + (1 - FaceDetector.Face.CONFIDENCE_THRESHOLD) * Math.min(left[2], right[2]) / Math.max(left[2], right[2]);
                faces.add(new float[] {(left[0] + right[0]) / 2, (left[1] + right[1]) / 2,
                        (float) Math.hypot(right[0] - left[0], right[1] - left[1]), confidence});
            }
        }
        faces.sort(Comparator.comparingDouble(face -> face[0]));
        return faces.size();
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
        float[] found = faces.get(i);
        ReflectionHelpers.setField(face, "mMidPointX", found[0]);
        ReflectionHelpers.setField(face, "mMidPointY", found[1]);
        ReflectionHelpers.setField(face, "mEyesDist", found[2]);
        ReflectionHelpers.setField(face, "mConfidence", found[3]);
    }

    private static boolean dark(int pixel) {
        return Color.red(pixel) < 64 && Color.green(pixel) < 64 && Color.blue(pixel) < 64;
    }
}
