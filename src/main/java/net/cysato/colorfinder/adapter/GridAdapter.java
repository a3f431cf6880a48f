/*
 * Backs a grid of image files given as paths, with each cell showing the picture and a label of
 * its EXIF dimensions. Bitmaps are looked up in an in-memory LruCache keyed by list position. On a
 * miss, a BitmapWorkerTask is given the cache, the cell's views and the position, and it loads the
 * path in the background. The adapter also serves as that task's listener through hasBitmap, which
 * tints the cell's label strip with a color taken from the image.
 */
package net.cysato.colorfinder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.support.v4.util.LruCache;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.cysato.colorfinder.R;
import net.cysato.colorfinder.taskers.BitmapWorkerTask;
import net.cysato.colorfinder.utilities.ColorUtility;

public class GridAdapter extends BaseAdapter implements BitmapWorkerTask.BitmapWorkerListener {

    private static final String TAG = GridAdapter.class.getSimpleName();

    /**
     * Shared with every BitmapWorkerTask this adapter starts; keys are positions as strings, so
     * position 5 is "5".
     */
    private LruCache<String, Bitmap> memoryCache;
    private Context context;
    private LayoutInflater inflater;
    private List<String> imagePaths;

    public GridAdapter(Context context, List<String> imagePaths) {
        this.imagePaths = imagePaths;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initializeMemoryCache();
    }

    @Override
    public int getCount() {
        return imagePaths != null ? imagePaths.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return imagePaths != null ? imagePaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a fresh inflation looks up the child views; recycled cells reuse the holder kept in
        // their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_layout, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.popupLayout = (RelativeLayout) convertView.findViewById(R.id.popupIconLayout);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.detailText);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both steps run on every bind, since a recycled cell still shows the previous item's
        // label and picture.
        setImageSizing(position, viewHolder);
        loadImage(position, viewHolder);

        return convertView;
    }

    /**
     * The label reads length then width, and missing tags print as null. If EXIF reading throws,
     * the error is logged and the label is cleared.
     */
    private void setImageSizing(int position, ViewHolder viewHolder) {
        try {
            String url = imagePaths.get(position);
            // Reads the header from the file at this path on the UI thread during binding; tags of
            // 4000 and 3000 read "4000 x 3000".
            ExifInterface exif = new ExifInterface(url);

            String length = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);

            viewHolder.textView.setText(length + " x " + width);
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
            viewHolder.textView.setText("");
        }
    }

    private void initializeMemoryCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize);
    }

    private void loadImage(int position, ViewHolder viewHolder) {
        // The cache is keyed by position, not by path.
        final Bitmap bitmap = getBitmapFromMemCache(String.valueOf(position));

        // Stored before either branch, so a recycled image view always carries the position it is
        // now bound to.
        viewHolder.imageView.setTag(position);

        if (bitmap != null) {
            viewHolder.imageView.setImageBitmap(bitmap);
            // A cache hit applies the palette tint at once.
            hasBitmap(bitmap, viewHolder.popupLayout);
        } else {
            // Nothing is cached for this position, shown before or not, so the placeholder replaces
            // whatever a recycled view showed and a load starts.
            viewHolder.imageView.setImageResource(R.drawable.blank);
            BitmapWorkerTask loadingTask = new BitmapWorkerTask(context, this, memoryCache, viewHolder.imageView, viewHolder.popupLayout, position);
            loadingTask.execute(imagePaths.get(position));
        }
    }

    @Override
    public void hasBitmap(Bitmap bitmap, final RelativeLayout popupLayout) {
        if (bitmap != null) {
            Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    int defaultColor = context.getResources().getColor(R.color.grey_500_60);
                    // detailText is looked up inside popupLayout, so the layout must place that
                    // label within the strip.
                    TextView textView = (TextView) popupLayout.findViewById(R.id.detailText);
                    textView.setTextColor(ColorUtility.getOptimizedTextColor(palette.getVibrantColor(defaultColor), 0f));
                    popupLayout.setBackgroundColor(palette.getVibrantColor(defaultColor));
                }
            });
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        // Returns null on a miss, which makes loadImage show the placeholder and start a task.
        return memoryCache.get(key);
    }

    /**
     * Holds one cell's views, stored in the cell's tag.
     */
    private class ViewHolder {
        public ImageView imageView;
        public RelativeLayout popupLayout;
        public TextView textView;
    }
}
