/*
 * Covers the big-image loader, the image path helpers and a cache key built from two keys. load()
 * runs EaseLoadLocalBigImgTask for a file into a photo view with a 50 by 25 target, pumps the main
 * looper until a drawable appears, and returns its bitmap. The first test uses it for both a
 * decodable file and a broken one, checking the image cache each time. The key test compares
 * DataCacheKey's equality, hash and SHA-256 disk digest with feeding its two parts by hand.
 */
package cn.brivotro.core.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import cn.brivotro.core.R;
import cn.brivotro.core.model.EaseImageCache;
import cn.brivotro.core.widget.photoview.EasePhotoView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: a local image decoded to size into the photo view and cached; the image paths; the cache key. */
@RunWith(RobolectricTestRunner.class)
public class BigImageTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final EasePhotoView photoView = new EasePhotoView(activity);
    private final ProgressBar pb = new ProgressBar(activity);

    private Bitmap load(String path) throws Exception {
        // Clearing the drawable first lets the loop tell this load's result apart from the
        // previous one.
        photoView.setImageDrawable(null);
        new EaseLoadLocalBigImgTask(activity, path, photoView, pb, 50, 25).execute();
        // Polls for up to 500 rounds of idle plus a 10 ms sleep, about 5 seconds, for a drawable
        // to appear.
        for (int i = 0; i < 500 && photoView.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The progress bar is hidden once the image has been set.
        assertEquals(View.INVISIBLE, pb.getVisibility());
        return ((BitmapDrawable) photoView.getDrawable()).getBitmap();
    }

    @Test
    public void decodesScaledAndCachesOrShowsTheDefault() throws Exception {
        File file = new File(activity.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 200 by 100 source with a 50 by 25 target gives a bitmap shrunk by 4 in each
            // direction.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap shown = load(file.getPath());
        assertEquals(Arrays.asList(50, 25), Arrays.asList(shown.getWidth(), shown.getHeight()));
        assertSame(shown, EaseImageCache.getInstance().get(file.getPath()));

        // A file that is no image: Robolectric's bitmap decoder then answers null as Android does.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(activity.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("no image".getBytes("UTF-8"));
        }
        String missing = broken.getPath();
        Bitmap fallback = load(missing);
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ease_default_image);
        // The fallback is the default image resource, and nothing is cached under the failing
        // path.
        assertTrue(fallback.sameAs(expected));
        assertNull(EaseImageCache.getInstance().get(missing));
    }

    @Test
    public void imagePathsKeepTheFileNameAndMarkThumbnails() {
        // The chat client is initialised first; the expected folder is image under the activity's
        // files directory.
        EMClient.getInstance().init(activity);
        String dir = new File(activity.getFilesDir(), "image").getPath();
        // Only the last path segment of the URL is kept, and the thumbnail name gets th in front
        // of it.
        assertEquals(dir + "/c.jpg", EaseImageUtils.getImagePath("https://host/a/b/c.jpg"));
        assertEquals(dir + "/thc.jpg", EaseImageUtils.getThumbnailImagePath("https://host/a/b/c.jpg"));
    }

    @Test
    public void cacheKeyEqualityHashAndDigestOrder() throws Exception {
        Key source = new ObjectKey("src"), signature = new ObjectKey("2024-01-01");
        DataCacheKey key = new DataCacheKey(source, signature);
        assertEquals(key, new DataCacheKey(new ObjectKey("src"), new ObjectKey("2024-01-01")));
        assertEquals(key.hashCode(), new DataCacheKey(new ObjectKey("src"), new ObjectKey("2024-01-01")).hashCode());
        assertNotEquals(key, new DataCacheKey(source, new ObjectKey("2024-01-02")));
        assertFalse(key.equals(source));

        // The expected digest feeds the source key and then the signature, and the swapped key
        // must differ, so part order counts.
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        source.updateDiskCacheKey(expected);
        signature.updateDiskCacheKey(expected);
        MessageDigest actual = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(actual);
        MessageDigest swapped = MessageDigest.getInstance("SHA-256");
        new DataCacheKey(signature, source).updateDiskCacheKey(swapped);
        byte[] digest = actual.digest();
        assertTrue(Arrays.equals(expected.digest(), digest));
        assertFalse(Arrays.equals(swapped.digest(), digest));
    }
}
