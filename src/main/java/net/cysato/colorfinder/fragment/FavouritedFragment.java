/*
 * Shows the favourite colours stored by Datastore in a grid and opens ColorActivity for the colour
 * that is tapped. The list is read from the database when the grid is built and read again each
 * time the page is reported visible. Each read drops entries whose colour StringUtility.isNull
 * flags and switches an empty-state layout on or off. The host activity, if it implements
 * Callback, is told to show its floating action button.
 */
package net.cysato.colorfinder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.Iterator;
import java.util.List;

import net.cysato.colorfinder.ColorActivity;
import net.cysato.colorfinder.R;
import net.cysato.colorfinder.adapter.FavouritesGridAdapter;
import net.cysato.colorfinder.database.Datastore;
import net.cysato.colorfinder.database.entity.FavouritedEntity;
import net.cysato.colorfinder.listeners.Callback;
import net.cysato.colorfinder.utilities.StringUtility;

public class FavouritedFragment extends Fragment {

	private View root;
	/**
	 * Stays null when the host activity does not implement Callback; the cast failure is swallowed
	 * in onAttach.
	 */
	private Callback callback;
	/**
	 * Set by initialize().
	 */
	private boolean initialized = false;

	private FavouritesGridAdapter adapter;
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FavouritedEntity entity = (FavouritedEntity) parent.getItemAtPosition(position);
			startActivityWithColor(entity.getColor(), view);
		}
		
		private void startActivityWithColor(String color, View view) {

			// The colour is sent under the "color" key, and "name" is set to "swatch"; both end up
			// in the same intent extras.
			Intent intent = new Intent(getActivity(), ColorActivity.class);
			Bundle extras = new Bundle();

			intent.putExtra("color", color);

			extras.putString("name", "swatch");
			intent.putExtras(extras);			

			startActivity(intent);
		}
	};
			
	// Android hooks

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_grid_favourites, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (Callback) activity;
		} catch (ClassCastException cce) {
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Each time the page becomes visible, favourites are re-read so colours added or removed
		// elsewhere show.
		if (isVisibleToUser && callback != null) {
			callback.toggleFAB(true);
			// Reloads from the database and replaces the adapter's data, so changes made on other
			// screens appear here.
			adapter.refreshData(getListAndCheckEmpty());
		}

	}

	// Methods

	private void initialize() {
		initializeGrid();
		initialized = true;
	}

	private void initializeGrid() {

		// The adapter is created once here; later reloads go through refreshData instead of a new
		// adapter.
		adapter = new FavouritesGridAdapter(getActivity(), getListAndCheckEmpty());

		GridView gridView = (GridView) root.findViewById(R.id.grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onItemClickListener);
	}
	
	private List<FavouritedEntity> getListAndCheckEmpty() {
		
		// Each call builds a new Datastore, which opens and closes the database for this one
		// query.
		List<FavouritedEntity> favoritedEntities =  validateList(new Datastore(getActivity()).getAllFavorited());

		// Checked after filtering, so a list holding only null colours still shows the empty-state
		// layout.
		if (favoritedEntities.isEmpty()) {
			root.findViewById(R.id.noDataLayout).setVisibility(View.VISIBLE);
		} else {
			root.findViewById(R.id.noDataLayout).setVisibility(View.GONE);
		}
		
		return favoritedEntities;
	}

	private List<FavouritedEntity> validateList(List<FavouritedEntity> favoritedEntities) {

		// Removes entries in place through the iterator, which the LinkedList from getAllFavorited
		// supports, and returns the same list.
		Iterator<FavouritedEntity> iterator = favoritedEntities.iterator();	

		while (iterator.hasNext()) {
			FavouritedEntity favouritedEntity = iterator.next();
			
			if (StringUtility.isNull(favouritedEntity.getColor())) {
				iterator.remove();
			}
		}

		return favoritedEntities;
	}

}
