/*
 * Builds the launcher's three pages (recent photos, favourites and a picker fixed to the colour
 * wheel) and ties them to a tab strip over a ViewPager. The floating button asks the system for
 * any image. The chosen content Uri is resolved to a file path and handed to FinderActivity as its
 * "path" extra. Pages reach back through the Callback interface to show or hide the button. The
 * fragments list is shared with the pager adapter, so onRestart can address the page on screen by
 * the pager's position.
 */
package net.cysato.colorfinder;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.cysato.colorfinder.adapter.FragmentPagerAdapter;
import net.cysato.colorfinder.fragment.FavouritedFragment;
import net.cysato.colorfinder.fragment.PickerFragment;
import net.cysato.colorfinder.fragment.RecentFragment;
import net.cysato.colorfinder.listeners.Callback;
import net.cysato.colorfinder.utilities.StringUtility;
import net.cysato.colorfinder.widget.tabs.SlidingTabLayout;

/**
 * The launcher: Recent, Favourites and the colour wheel as tabs, and a button that opens a photo.
 */
public class MainActivity extends ActionBarActivity implements Callback {

    /**
     * Request code that lets onActivityResult tell the image pick apart from any other result.
     */
    private static final int PICK_IMAGE = 1;

    private View fab;
    private ViewPager pager;
    /**
     * The same list instance the pager adapter reads, in tab order, so its indexes match the pager
     * positions.
     */
    private List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        fragments = new ArrayList<Fragment>();
        fragments.add(new RecentFragment());
        fragments.add(new FavouritedFragment());
        PickerFragment pickerFragment = new PickerFragment();
        Bundle arguments = new Bundle();
        // This picker gets the fixed path "color_wheel" rather than a file path, under the same
        // extra key FinderActivity passes for photos.
        arguments.putString("path", "color_wheel");
        pickerFragment.setArguments(arguments);
        fragments.add(pickerFragment);

        // Titles must stay in the same order as the fragments, because the adapter reads both
        // lists by position.
        List<String> titles = new ArrayList<String>();
        titles.add("Recent");
        titles.add("Favourites");
        titles.add("Color Wheel");

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Every page stays alive, so each one is attached when it becomes visible and can set the
        // button through toggleFAB.
        pager.setOffscreenPageLimit(2);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        slidingTabLayout.setDividerColors(getResources().getColor(R.color.deep_purple_500));
        slidingTabLayout.setViewPager(pager);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    /**
     * Back from a photo or a colour, the shown page becomes visible again and re-reads what was
     * saved meanwhile.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        fragments.get(pager.getCurrentItem()).setUserVisibleHint(true);
    }

    @Override
    public void toggleFAB(boolean toggle) {
        // GONE rather than INVISIBLE, so the button also stops taking space in the layout.
        fab.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and results that carry no Uri.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }

        String path = getPath(data.getData());
        // A blank or unresolved path opens nothing, and the user stays on the launcher.
        if (!StringUtility.isNull(path)) {
            Intent intent = new Intent(this, FinderActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }

    /**
     * The file path of a picked image: a file: Uri's path, else the MediaStore DATA column.
     */
    private String getPath(Uri uri) {
        // A file: Uri already carries the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        String path = null;
        // Asks the provider for the DATA column only. When the cursor is null or has no row, path
        // stays null, which onActivityResult treats as nothing picked.
        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed before returning whenever one was obtained, whether or not it
            // had a row.
            cursor.close();
        }
        return path;
    }
}
