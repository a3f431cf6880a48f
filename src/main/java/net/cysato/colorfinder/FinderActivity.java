/*
 * Hosts one PickerFragment under a toolbar with an up arrow, and hands it the launching intent's
 * extras unchanged so the fragment reads the photo path itself; the up arrow acts as the back key.
 */
package net.cysato.colorfinder;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import net.cysato.colorfinder.fragment.PickerFragment;

/**
 * Shows a PickerFragment for the photo whose "path" extra it was started with.
 */
public class FinderActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finder);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second picker in the container.
        if (savedInstanceState == null) {
            PickerFragment pickerFragment = new PickerFragment();
            pickerFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, pickerFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns false even after handling up; the back press has already run by then.
        return false;
    }
}
