/*
 * Drives ColorActivity, opened on "#CC0000", through its three scheme pages, swatch dialogs, copy
 * and share menu items and the favourite toggle. Background work is paused before each activity is
 * built. TestSupport.settle is called after every action whose result is then asserted. Swatch
 * dialogs are read through the latest AlertDialog shadow and copied text through the system
 * clipboard. The class runs with native graphics, which the favourite test relies on when it reads
 * a pixel of the icon bitmap.
 */
package net.cysato.colorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import net.cysato.colorfinder.database.Datastore;
import net.cysato.colorfinder.widget.tabs.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 9 to 13: a colour's schemes, their dialogs, copy and share, and favouriting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorActivityTest {

    private ColorActivity activity;

    @Before
    public void openColour() {
        // Called before the activity is built; settle then follows setup, so the tests start from
        // a settled screen.
        TestSupport.pauseBackgroundWork();
        Intent intent = new Intent().putExtra("color", "#CC0000");
        // setup() takes the activity through create, start, resume and visible, so the menu and
        // pages exist before any test runs.
        activity = Robolectric.buildActivity(ColorActivity.class, intent).setup().get();
        TestSupport.settle();
    }

    private void showPage(int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        TestSupport.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first item of the primary clip, and throws if nothing was copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void assertDialogShows(String hex) {
        // Only the most recent dialog is checked, so each click is asserted before the next one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Swatch Info", shadowOf(dialog).getTitle().toString());
        assertEquals("HEX " + hex, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void showsUpAndThreeTabsAndTappingTetradShowsIt() {
        // Bitwise test of the display options for the up-arrow flag.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The tab layout's first child is the strip that holds one TextView per page.
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals("Monochromatic", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Adjacent", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Tetrad", ((TextView) strip.getChildAt(2)).getText().toString());

        // performClick reaches the pager through the tab's listener, and settle lets the page
        // change come back to select the tab.
        strip.getChildAt(2).performClick();
        TestSupport.settle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());
    }

    @Test
    public void monochromaticRowsShowTheirHexAndCopy() {
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.monochromaticContainer);
        assertEquals("#CC0000", text(R.id.hexValue));
        // Six rows for six shades. The first row has value 1: #CC0000 is hue 0, saturation 1,
        // value 0.8, so it becomes #FF0000.
        assertEquals(6, rows.getChildCount());
        rows.getChildAt(0).performClick();
        assertDialogShows("#FF0000");

        shadowOf(activity).clickMenuItem(R.id.action_copy);
        // Only the start of the copied list is fixed: a heading with the colour, blank lines, then
        // the lightest shade first.
        assertTrue(clipboard().startsWith("Monochromatic list for color #CC0000\n\n\n #FF0000\n "));
    }

    @Test
    public void adjacentShowsNeighboursAndVariantsAndCopies() {
        showPage(1);
        // These are the hue turned by -25 and +25 degrees: at -25 the hue is 335, so blue is 0.8 ×
        // 25/60 × 255 ≈ 0x55.
        assertEquals("#CC0055", text(R.id.hexValueTwo));
        assertEquals("#CC5500", text(R.id.hexValueThree));
        activity.findViewById(R.id.swatchOne1).performClick();
        // The first swatch's dialog reports #FF6666, a lighter tint of the red.
        assertDialogShows("#FF6666");

        shadowOf(activity).clickMenuItem(R.id.action_copy);
        // The copied text lists the primary colour, then the -25 and +25 neighbours, one per line.
        assertEquals("primary #CC0000\nsecondary #CC0055\ntertiary #CC5500", clipboard());
    }

    @Test
    public void tetradShowsPartnersAndVariantsAndShares() {
        showPage(2);
        activity.findViewById(R.id.swatch180LightOne).performClick();
        // This light swatch of the 180-degree partner #00CCCC reports #66FFFF.
        assertDialogShows("#66FFFF");

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The started activity is the chooser; the actual send intent is nested in its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Colors", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Turning hue 0 by 45 gives #CC9900 (green 0.8 × 45/60 = 0x99), by 180 gives #00CCCC, and
        // by 225 gives #0033CC (green 0.8 × 15/60 = 0x33).
        assertEquals("primary #CC0000\nprimary complimentary #CC9900\nsecondary #00CCCC\n"
                + "secondary complimentary #0033CC", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteTogglesStorageAndIcon() {
        // A second Datastore checks storage directly rather than through the activity's own state.
        Datastore datastore = new Datastore(activity);
        // Light grey means not favourited. One tap stores the colour and turns the icon to
        // #FFC107, and a second tap removes the colour and restores the grey.
        assertEquals(Color.rgb(0xE0, 0xE0, 0xE0), favouriteIconColour());

        shadowOf(activity).clickMenuItem(R.id.action_favourite);
        TestSupport.settle();
        assertTrue(datastore.favouriteExists("#CC0000"));
        assertEquals(Color.rgb(0xFF, 0xC1, 0x07), favouriteIconColour());

        shadowOf(activity).clickMenuItem(R.id.action_favourite);
        TestSupport.settle();
        assertFalse(datastore.favouriteExists("#CC0000"));
        assertEquals(Color.rgb(0xE0, 0xE0, 0xE0), favouriteIconColour());
    }

    private int favouriteIconColour() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        BitmapDrawable icon = (BitmapDrawable) toolbar.getMenu().findItem(R.id.action_favourite).getIcon();
        // Takes one pixel at (12, 12) as the icon's colour, so the bitmap must be at least 13
        // pixels on each side.
        return icon.getBitmap().getPixel(12, 12);
    }
}
