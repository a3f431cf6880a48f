/*
 * Exercises the launcher's Recent grid (page 0) and Favourites grid (page 1), and GridAdapter and
 * RecentGridAdapter on their own. Each test writes rows to the Datastore first and then calls
 * openPage. openPage builds a fresh MainActivity, so the grids read the rows that exist at that
 * moment. The delete helper goes through an item's popup menu and settles so the removal animation
 * completes. Grid checks cover the empty-state view, the item count, each item's text and tint
 * colour, the intent a click starts, and what remains after a delete.
 */
package net.cysato.colorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.cysato.colorfinder.adapter.GridAdapter;
import net.cysato.colorfinder.adapter.RecentGridAdapter;
import net.cysato.colorfinder.database.Datastore;
import net.cysato.colorfinder.database.entity.FavouritedEntity;
import net.cysato.colorfinder.database.entity.PhotoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 14 to 16: the favourites grid, the recent photos grid and the plain path grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridsTest {

    /**
     * Opened on the application context, the same database the activities read and write.
     */
    private Datastore datastore;
    /**
     * The activity most recently built by openPage. Tests read the intents it started.
     */
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.pauseBackgroundWork();
        datastore = new Datastore(RuntimeEnvironment.getApplication());
    }

    /** Starts the launcher on the given page and returns that page's grid. */
    private GridView openPage(int page) {
        // A new activity on each call, because inserts made after a grid was built are not
        // expected to show up in it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        // The second settle lets the selected page build its grid and load its thumbnails.
        TestSupport.settle();
        // The pager child at the page's index is taken as that page's view.
        return (GridView) ((ViewGroup) pager.getChildAt(page)).findViewById(R.id.grid);
    }

    private View noData(GridView grid) {
        // The empty-state view is a sibling of the grid inside the grid's parent.
        return ((View) grid.getParent()).findViewById(R.id.noDataLayout);
    }

    /** Opens an item's popup menu and chooses Delete, then lets the shrink animation finish. */
    private void delete(View item) {
        item.findViewById(R.id.popupIcon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The first popup row is the Delete entry.
        list.performItemClick(null, 0, 0);
        TestSupport.settle();
    }

    @Test
    public void favouritesShowSwatchesOpenAndDelete() {
        // With no favourites, the empty-state view is visible.
        assertEquals(View.VISIBLE, noData(openPage(1)).getVisibility());

        datastore.insertFavourite(new FavouritedEntity("#CC0000"));
        datastore.insertFavourite(new FavouritedEntity("#00CCCC"));
        GridView grid = openPage(1);
        assertEquals(View.GONE, noData(grid).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getChildAt(0);
        assertEquals("#CC0000", ((TextView) first.findViewById(R.id.hexValue)).getText().toString());
        // The stored "#CC0000" is drawn at full alpha, so the swatch colour is 0xFFCC0000.
        assertEquals(0xFFCC0000, ((ColorDrawable) first.findViewById(R.id.swatch).getBackground()).getColor());

        grid.performItemClick(first, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), started.getComponent().getClassName());
        // Favourites pass the hex to ColorActivity under "color", while FinderActivity's swatches
        // use "hex".
        assertEquals("#CC0000", started.getStringExtra("color"));

        delete(first);
        assertFalse(datastore.favouriteExists("#CC0000"));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void recentShowsPhotosPrunesMissingOpensAndDeletes() throws Exception {
        // An empty Recent page shows its empty-state view. A filled one sets it to INVISIBLE
        // rather than the GONE used by Favourites.
        assertEquals(View.VISIBLE, noData(openPage(0)).getVisibility());

        String red = TestSupport.writeImage("red.jpg", 80, 60, Color.RED, Color.RED);
        String blue = TestSupport.writeImage("blue.jpg", 40, 30, Color.BLUE, Color.BLUE);
        datastore.insertUri(new PhotoEntity("1", red));
        // This row points at no file. Opening the page drops it from both the grid and the
        // Datastore, leaving 2 items.
        datastore.insertUri(new PhotoEntity("2", "/no/such/photo.jpg"));
        datastore.insertUri(new PhotoEntity("3", blue));
        GridView grid = openPage(0);
        assertEquals(View.INVISIBLE, noData(grid).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(null, datastore.getSavedUriById("2"));

        View first = grid.getChildAt(0);
        // The label puts height first: the 80 x 60 photo reads "60 x 80".
        assertEquals("60 x 80", ((TextView) first.findViewById(R.id.detailText)).getText().toString());
        int tint = ((ColorDrawable) first.findViewById(R.id.popupIconLayout).getBackground()).getColor();
        // The tint comes from the photo's colours and JPEG shifts them slightly, so only loose
        // channel bounds are checked.
        assertTrue(Color.red(tint) > 200 && Color.blue(tint) < 60);

        grid.performItemClick(first, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(red, started.getStringExtra("path"));

        delete(first);
        assertEquals(null, datastore.getSavedUriById("1"));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(blue, ((PhotoEntity) grid.getAdapter().getItem(0)).getUri());
    }

    @Test
    public void thumbnailGridsShowThumbnailAndSizeForEachPath() throws Exception {
        String wide = TestSupport.writeImage("wide.jpg", 800, 400, Color.GREEN, Color.GREEN);
        String tall = TestSupport.writeImage("tall.jpg", 30, 50, Color.RED, Color.RED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(host);
        // Two columns, so both items are laid out as the grid's children at indices 0 and 1.
        grid.setNumColumns(2);
        grid.setAdapter(new GridAdapter(host, Arrays.asList(wide, tall)));
        host.setContentView(grid);
        TestSupport.settle();

        String[] labels = { "400 x 800", "50 x 30" };
        // The 800-wide image's thumbnail is 200 wide, a factor of 4. The 30-wide image is kept at
        // full width.
        int[] thumbnailWidths = { 200, 30 };
        for (int i = 0; i < 2; i++) {
            View item = grid.getChildAt(i);
            assertEquals(labels[i], ((TextView) item.findViewById(R.id.detailText)).getText().toString());
            ImageView image = (ImageView) item.findViewById(R.id.image);
            assertEquals(thumbnailWidths[i], ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
            int tint = ((ColorDrawable) item.findViewById(R.id.popupIconLayout).getBackground()).getColor();
            assertTrue(i == 0 ? Color.green(tint) > 200 && Color.red(tint) < 60 : Color.red(tint) > 200 && Color.green(tint) < 60);
        }

        // A used view bound to a lower position with no cached thumbnail, as when scrolling back, loads that position's.
        BaseAdapter[] adapters = { new GridAdapter(host, Arrays.asList(wide, tall)), new RecentGridAdapter(host, null,
                new ArrayList<>(Arrays.asList(new PhotoEntity("1", wide), new PhotoEntity("2", tall)))) };
        // For each adapter, the item view is first bound to position 1 (30-wide thumbnail) and
        // then reused for position 0. It must end up holding position 0's 200-wide thumbnail, not
        // the earlier one.
        for (BaseAdapter adapter : adapters) {
            View item = adapter.getView(1, null, grid);
            TestSupport.settle();
            item = adapter.getView(0, item, grid);
            TestSupport.settle();
            assertEquals(200, ((BitmapDrawable) ((ImageView) item.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
        }
    }
}
