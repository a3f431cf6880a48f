/*
 * Backs a grid of recent photos, with each PhotoEntity supplying an id and a file path. Binding a
 * cell reads its EXIF size label, shows a position-keyed cached bitmap or starts a
 * BitmapWorkerTask, and wires an options icon whose popup offers delete. Deleting removes the
 * record from the Datastore at once, then shrinks the cell. When the animation ends, the cache is
 * emptied, the list is reloaded from the Datastore, the RecentListener is told and the grid is
 * invalidated. Like refreshData, that path clears and refills the list object passed to the
 * constructor, so the caller's list changes with it.
 */
package net.cysato.colorfinder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.support.v4.util.LruCache;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.cysato.colorfinder.R;
import net.cysato.colorfinder.database.Datastore;
import net.cysato.colorfinder.database.entity.PhotoEntity;
import net.cysato.colorfinder.taskers.BitmapWorkerTask;
import net.cysato.colorfinder.utilities.ColorUtility;

public class RecentGridAdapter extends BaseAdapter implements BitmapWorkerTask.BitmapWorkerListener {

    private static final String TAG = RecentGridAdapter.class.getSimpleName();

    /**
     * Called once a deletion has finished and the list has been reloaded from the Datastore.
     */
    public interface RecentListener {
        void refreshData();
    }

    /**
     * Bitmaps keyed by position string, shared with every BitmapWorkerTask started here; the whole
     * cache is evicted whenever positions may have shifted.
     */
    private LruCache<String, Bitmap> memoryCache;
    private Context context;
    private RecentListener listener;
    private LayoutInflater inflater;
    /**
     * Same object the constructor received; it is changed in place on delete and on refresh.
     */
    private List<PhotoEntity> photoEntityList;

    public RecentGridAdapter(Context context, RecentListener listener, List<PhotoEntity> photoEntityList) {
        this.photoEntityList = photoEntityList;
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        initializeMemoryCache();
    }

    @Override
    public int getCount() {
        return photoEntityList != null ? photoEntityList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photoEntityList != null ? photoEntityList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new cell inflates the layout and caches its child views in a holder kept as its tag; a
        // recycled one reads that holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_layout_recent, parent, false);
            viewHolder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parentLayout);
            viewHolder.popupLayout = (RelativeLayout) convertView.findViewById(R.id.popupIconLayout);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.options = (ImageView) convertView.findViewById(R.id.popupIcon);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.detailText);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setImageSizing(position, viewHolder);
        loadImage(position, viewHolder);
        // The delete listener is rebound with this entity's id on every bind, replacing any
        // listener a recycled cell still held.
        setupClickListener(photoEntityList.get(position).getId(), viewHolder);

        return convertView;
    }

    private void initializeMemoryCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        // A 128 MB heap gives maxMemory 131072 and a cacheSize of 16384.
        memoryCache = new LruCache<String, Bitmap>(cacheSize);
    }

    private void setupClickListener(final String photoId, final ViewHolder viewHolder) {
        viewHolder.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup anchors to the cell's parent layout, which is also the view that
                // shrinks when deleting.
                setupPopupMenu(photoId, viewHolder.parentLayout);
            }
        });
    }

    private void setupPopupMenu(final String photoId, final View v) {
        PopupMenu popmenu = new PopupMenu(context, v);
        popmenu.getMenuInflater().inflate(R.menu.menu_popup, popmenu.getMenu());
        popmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_delete) {
                    deleteItem(photoId, v);
                }
                // Every item is reported as handled, delete or not.
                return true;
            }
        });

        // Creating the popup
        popmenu.show();
    }

    /**
     * The label reads length then width, and missing tags print as null. On failure the error is
     * logged and the label is cleared.
     */
    private void setImageSizing(int position, ViewHolder viewHolder) {
        try {
            PhotoEntity photoEntity = photoEntityList.get(position);
            // Reads the header from the entity's path on the UI thread during binding; tags of
            // 3000 and 4000 read "3000 x 4000".
            ExifInterface exif = new ExifInterface(photoEntity.getUri());

            String length = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);

            viewHolder.textView.setText(length + " x " + width);
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
            viewHolder.textView.setText("");
        }
    }

    private void loadImage(int position, ViewHolder viewHolder) {
        // Keyed by position, so the cache must be cleared whenever the list's order or contents
        // change, as deleteItem and refreshData do.
        final Bitmap bitmap = getBitmapFromMemCache(String.valueOf(position));

        // Set before either branch so a recycled image view always carries its current position.
        viewHolder.imageView.setTag(position);

        if (bitmap != null) {
            viewHolder.imageView.setImageBitmap(bitmap);
            hasBitmap(bitmap, viewHolder.popupLayout);
        } else {
            // Nothing is cached for this position, shown before or not, so the placeholder replaces
            // whatever a recycled view showed and a load starts.
            viewHolder.imageView.setImageResource(R.drawable.blank);
            BitmapWorkerTask loadingTask = new BitmapWorkerTask(context, this, memoryCache, viewHolder.imageView, viewHolder.popupLayout, position);
            loadingTask.execute(photoEntityList.get(position).getUri());
        }
    }

    private void deleteItem(final String id, final View v) {
        final Datastore datastore = new Datastore(context);
        // The record leaves the Datastore before the animation starts, so the later reload already
        // leaves it out.
        datastore.deleteUri(id);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shrink);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dropped first because deletion shifts later items down one slot: what was cached
                // as "4" now belongs at position 3.
                memoryCache.evictAll();
                photoEntityList.clear();
                // Reloading every saved entry, rather than just dropping one, brings the whole
                // list back in step with the Datastore.
                photoEntityList.addAll(datastore.getAllSavedUris());
                listener.refreshData();
                notifyDataSetInvalidated();
            }
        });
        v.startAnimation(animation);
    }

    /**
     * Replaces the contents when the new list differs from this one, as judged by the entities'
     * equals, so photos pruned or removed elsewhere go as well as new ones come. Positions may
     * shift, so the position-keyed bitmaps are dropped.
     */
    public void refreshData(List<PhotoEntity> photoEntityList) {
        // equals compares element by element, so the same photos in the same order leave the cache
        // and views untouched.
        if(!this.photoEntityList.equals(photoEntityList)){
            memoryCache.evictAll();
            this.photoEntityList.clear();
            this.photoEntityList.addAll(photoEntityList);
            notifyDataSetChanged();
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    @Override
    public void hasBitmap(Bitmap bitmap, final RelativeLayout popupLayout) {

        if (bitmap != null) {
            // Generated asynchronously. onGenerated uses the vibrant color, or grey_500_60 when
            // there is none, for the strip background and passes that color to ColorUtility to
            // pick the label's text color.
            Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    int defaultColor = context.getResources().getColor(R.color.grey_500_60);
                    // detailText must sit inside popupLayout for this lookup to find it.
                    TextView textView = (TextView) popupLayout.findViewById(R.id.detailText);
                    textView.setTextColor(ColorUtility.getOptimizedTextColor(palette.getVibrantColor(defaultColor), 0f));
                    popupLayout.setBackgroundColor(palette.getVibrantColor(defaultColor));
                }
            });
        }

    }

    /**
     * Holds one cell's views: options is the icon that opens the popup, and parentLayout is the
     * view that animates on delete.
     */
    public class ViewHolder {
        public RelativeLayout parentLayout;
        public ImageView imageView;
        public ImageView options;
        public RelativeLayout popupLayout;
        public TextView textView;
    }

}
