/*
 * Loads a local image file off the main thread, scaled to the given width and height, and shows it
 * in a photo view. While it loads, a progress bar may be shown in place of the view. onPreExecute
 * sets which of the two is visible, doInBackground decodes the file, and onPostExecute caches the
 * bitmap under its path and displays it, or displays a default image if decoding failed.
 */
package cn.brivotro.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import cn.brivotro.core.R;
import cn.brivotro.core.model.EaseImageCache;
import cn.brivotro.core.widget.photoview.EasePhotoView;

import com.hyphenate.util.ImageUtils;

public class EaseLoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private String path;
    private EasePhotoView photoView;
    private ProgressBar pb;
    private int width;
    private int height;

    public EaseLoadLocalBigImgTask(Context context, String path, EasePhotoView photoView, ProgressBar pb, int w,
                                   int h) {
        super();
        this.context = context;
        this.path = path;
        this.photoView = photoView;
        this.pb = pb;
        this.width = w;
        this.height = h;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress bar replaces the view only when the file reports a non-zero rotation;
        // otherwise the view is shown at once.
        if(ImageUtils.readPictureDegree(path) != 0){
            pb.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        }else{
            pb.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Returns null if decoding fails; onPostExecute handles that case.
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        super.onPostExecute(image);
        pb.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        // Only a successful decode is cached under its path; the default image is not cached, so a
        // later load tries the file again.
        if (image != null) {
            EaseImageCache.getInstance().put(path, image);
        } else {
            image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ease_default_image);
        }
        photoView.setImageBitmap(image);
    }
}
