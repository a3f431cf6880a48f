/*
 * Loads a downscaled bitmap from a file path off the UI thread. Back on the UI thread it hands the
 * bitmap to a listener, shows it in an ImageView and stores it in a shared LruCache. The caller
 * passes the path as the first execute argument and a position number. The ImageView's Integer tag
 * must still equal that position for the image to be placed, while the listener and cache are
 * updated regardless of the tag.
 */
package net.cysato.colorfinder.taskers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.cysato.colorfinder.R;
import net.cysato.colorfinder.utilities.ImageUtility;
import net.cysato.colorfinder.utilities.StringUtility;

public class BitmapWorkerTask extends AsyncTask<String, Bitmap, Bitmap> {
    private Context context;
    private int position;
    private BitmapWorkerListener listener;
    private ImageView loadingImage;
    private RelativeLayout popupLayout;
    private LruCache<String, Bitmap> memoryCache;

    public BitmapWorkerTask(Context context, BitmapWorkerListener listener, LruCache<String, Bitmap> memoryCache, ImageView loadingImage, RelativeLayout popupLayout, int position) {
        this.loadingImage = loadingImage;
        this.position = position;
        this.memoryCache = memoryCache;
        this.popupLayout = popupLayout;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String path = params[0];
        Bitmap loadedBitmap = null;
        if (!StringUtility.isNull(path)) {
            loadedBitmap = ImageUtility.loadSampledBitmapFromPath(path);
        }
        return loadedBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap loadedBitmap) {
        // The cast fails if the tag holds something other than an Integer; a null tag skips the
        // image step.
        Integer viewPosition = (Integer) loadingImage.getTag();

        // The listener is called even when loading failed, with a null bitmap.
        if (listener != null) {
            listener.hasBitmap(loadedBitmap, popupLayout);
        }

        if (viewPosition != null && viewPosition.intValue() == position) {
            if(loadedBitmap != null) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                loadingImage.startAnimation(animation);
                loadingImage.setImageBitmap(loadedBitmap);
            }
        }

        if (loadedBitmap != null) {
            // Keyed by position, e.g. position 7 is stored under "7".
            String key = String.valueOf(position);
            addBitmapToMemoryCache(key, loadedBitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, so a later load for the same position does not
        // replace it; memoryCache is checked first so getBitmapFromMemCache is not called on null.
        if (memoryCache != null && getBitmapFromMemCache(key) == null) {
            if(!StringUtility.isNull(key) && bitmap != null){
                memoryCache.put(key, bitmap);
            }
        }
    }


    public interface BitmapWorkerListener{
        public void hasBitmap(Bitmap loadedBitmap, RelativeLayout popupLayout);
    }
}
