package org.garvario.rdp.foundationkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class RDImageCompresser {

    /**
     * Scales the bitmap down, keeping its aspect ratio, to fit within maxWidth by maxHeight (a
     * smaller one keeps its size), then re-encodes it as JPEG at the given quality (0 to 100).
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxWidth, int maxHeight, int quality) {
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
