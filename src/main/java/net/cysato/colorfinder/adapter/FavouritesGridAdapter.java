/*
 * Backs a grid of favourite colors, with one swatch per stored entity showing the color and its
 * text. Each cell's options icon opens a popup. Choosing delete plays a shrink animation on the
 * cell; only when it ends is the color removed from the Datastore and the list reloaded from it.
 * The adapter works on the very list object it was given, so clearing and refilling it also
 * changes the caller's list.
 */
package net.cysato.colorfinder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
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
import net.cysato.colorfinder.database.entity.FavouritedEntity;
import net.cysato.colorfinder.utilities.ColorUtility;

public class FavouritesGridAdapter extends BaseAdapter {

    private static final String TAG = FavouritesGridAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Same object the constructor received; refreshData and the deletion path clear and refill it
     * in place rather than replacing it.
     */
    private List<FavouritedEntity> favoriteEntityList;

    public FavouritesGridAdapter(Context context, List<FavouritedEntity> favouritedEntityList) {
        this.favoriteEntityList = favouritedEntityList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero cells.
        return favoriteEntityList != null ? favoriteEntityList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return favoriteEntityList != null ? favoriteEntityList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell reuses the ViewHolder stored in its tag, skipping inflation and the
        // findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_layout_favourites, parent, false);
            viewHolder.swatch = (RelativeLayout) convertView.findViewById(R.id.swatch);
            viewHolder.text = (TextView) convertView.findViewById(R.id.hexValue);
            viewHolder.options = (ImageView) convertView.findViewById(R.id.popupIcon);
            viewHolder.popupLayout = (RelativeLayout) convertView.findViewById(R.id.popupLayouts);
            viewHolder.baseLayout = (RelativeLayout) convertView.findViewById(R.id.baseLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The stored string goes to Color.parseColor, which throws for text it cannot parse, so
        // entities must hold a form such as "#RRGGBB".
        final String color = favoriteEntityList.get(position).getColor();
        viewHolder.swatch.setBackgroundColor(Color.parseColor(color));
        viewHolder.text.setText(color);
        viewHolder.text.setTextColor(ColorUtility.getOptimizedTextColor(Color.parseColor(color), 0f));

        // Rebinding on every call replaces the listener a recycled cell had, so the popup always
        // acts on the color now shown.
        setupClickListener(color, viewHolder);

        return convertView;
    }

    private void setupClickListener(final String color, final ViewHolder viewHolder) {
        viewHolder.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup anchors to the whole cell layout rather than the small icon, and that
                // layout is also what shrinks on delete.
                setupPopupMenu(color, viewHolder.baseLayout);
            }
        });
    }

    private void setupPopupMenu(final String color, final View v) {
        PopupMenu popmenu = new PopupMenu(context, v);
        popmenu.getMenuInflater().inflate(R.menu.menu_popup, popmenu.getMenu());
        popmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_delete) {
                    deleteItem(color, v);
                }
                // Returns true for every item, marking the click handled even when it is not
                // delete.
                return true;
            }
        });

        // Creating the popup
        popmenu.show();
    }

    /**
     * Deletion waits for the animation: the listener below removes the color only once the shrink
     * ends.
     */
    private void deleteItem(String color, View v) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shrink);
        animation.setAnimationListener(getAnimationListener(color));
        v.startAnimation(animation);
    }

    /**
     * Replaces the contents when the new list differs from this one, as judged by the entities'
     * equals, so favourites removed elsewhere go as well as new ones come.
     */
    public void refreshData(List<FavouritedEntity> favouritedEntityList) {
        // Compares with List.equals, so a list with the same entities in the same order changes
        // nothing and skips the redraw.
        if (!this.favoriteEntityList.equals(favouritedEntityList)) {
            this.favoriteEntityList.clear();
            this.favoriteEntityList.addAll(favouritedEntityList);
            notifyDataSetChanged();
        }
    }

    private Animation.AnimationListener getAnimationListener(final String color) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reloading every favourite instead of removing one entry keeps the list in step
                // with the Datastore, including changes made elsewhere.
                Datastore datastore = new Datastore(context);
                datastore.deleteFavourite(color);
                favoriteEntityList.clear();
                favoriteEntityList.addAll(datastore.getAllFavorited());
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches a cell's child views; it is created once per inflated cell and kept in that cell's
     * tag.
     */
    private class ViewHolder {
        public RelativeLayout baseLayout;
        public RelativeLayout swatch;
        public RelativeLayout popupLayout;
        public TextView text;
        public ImageView options;
    }

}
