/*
 * Shows one color's schemes as three swipeable tabs and lets the user toggle that color as a
 * favourite. onCreate reads the color from the launching intent's extras, then builds a pager
 * whose Monochromatic, Adjacent and Tetrad fragments each receive those same extras. The favourite
 * icon is derived from the Datastore each time the options menu is built. Toggling calls
 * invalidateOptionsMenu, so the menu is rebuilt and the icon follows the stored state.
 */
package net.cysato.colorfinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import net.cysato.colorfinder.adapter.FragmentPagerAdapter;
import net.cysato.colorfinder.database.Datastore;
import net.cysato.colorfinder.database.entity.FavouritedEntity;
import net.cysato.colorfinder.fragment.AdjacentFragment;
import net.cysato.colorfinder.fragment.MonochromaticFragment;
import net.cysato.colorfinder.fragment.TetradFragment;
import net.cysato.colorfinder.utilities.StringUtility;
import net.cysato.colorfinder.widget.tabs.SlidingTabLayout;

public class ColorActivity extends ActionBarActivity {

    private SlidingTabLayout slidingTabLayout;
    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    /**
     * Key for favourite lookups; it stays null when the intent carries no extras.
     */
    private String primaryColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);

        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_color, menu);
        // Must run after inflation, since it looks up the favourite item in the freshly inflated
        // menu.
        checkFavorited(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_favourite:
                favouriteItem();
                break;
        }
        return false;
    }

    /**
     * Toggles the color: stores it if it is not a favourite yet, otherwise removes it. It then
     * invalidates the menu so onCreateOptionsMenu runs again and checkFavorited swaps the icon.
     */
    private void favouriteItem() {
        Datastore store = new Datastore(this);
        if (!store.favouriteExists(primaryColor)) {
            store.insertFavourite(new FavouritedEntity(primaryColor));
        } else {
            store.deleteFavourite(primaryColor);
        }
        invalidateOptionsMenu();
    }

    private void checkFavorited(Menu menu) {
        Datastore datastore = new Datastore(this);
        MenuItem favouriteMenuItem = menu.findItem(R.id.action_favourite);
        if (datastore.favouriteExists(primaryColor)) {
            Log.d("ColorActivity", "EXISTS");
            favouriteMenuItem.setIcon(R.drawable.ic_favourited);
        } else {
            Log.d("ColorActivity", "DOES NOT EXIST");
            favouriteMenuItem.setIcon(R.drawable.ic_favourite);
        }
    }

    private void initialize() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the up arrow, whose android.R.id.home click is routed to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // Without extras neither the color nor the pager is set up, leaving primaryColor null.
        if (extras != null) {
            handleExtras(extras);
            initializePager(extras);
        }
    }

    private void handleExtras(Bundle extras) {
        String color = extras.getString("color");
        // Prefers the "color" extra; when StringUtility.isNull rejects it, the "hex" extra is used
        // instead.
        if (!StringUtility.isNull(color)) {
            primaryColor = color;
        } else {
            primaryColor = extras.getString("hex");
        }
    }

    private void initializePager(Bundle extras) {
        List<Fragment> fragments = getFragments(extras);
        List<String> titles = getTitles();
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Three pages fit within a limit of 4, so every fragment stays alive while swiping instead
        // of being destroyed and rebuilt.
        pager.setOffscreenPageLimit(4);
        initTabs(pager);
    }

    private void initTabs(ViewPager pager) {
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        slidingTabLayout.setDividerColors(getResources().getColor(R.color.deep_purple_500));
        slidingTabLayout.setViewPager(pager);
    }

    /**
     * Listed in the same order in which getFragments adds its fragments.
     */
    private List<String> getTitles() {
        List<String> list = new ArrayList<String>();
        list.add("Monochromatic");
        list.add("Adjacent");
        list.add("Tetrad");
        return list;
    }

    /**
     * Every fragment gets the same Bundle object as its arguments, so each reads the color from
     * identical extras.
     */
    private List<Fragment> getFragments(Bundle extras) {
        List<Fragment> fragments = new ArrayList<Fragment>();

        MonochromaticFragment monochromaticFragment = new MonochromaticFragment();
        monochromaticFragment.setArguments(extras);
        fragments.add(monochromaticFragment);

        AdjacentFragment adjacentFragment = new AdjacentFragment();
        adjacentFragment.setArguments(extras);
        fragments.add(adjacentFragment);

        TetradFragment tetradFragment = new TetradFragment();
        tetradFragment.setArguments(extras);
        fragments.add(tetradFragment);

        return fragments;
    }

}
