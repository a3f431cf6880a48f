package net.cysato.colorfinder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import net.cysato.colorfinder.FinderActivity;
import net.cysato.colorfinder.R;
import net.cysato.colorfinder.adapter.RecentGridAdapter;
import net.cysato.colorfinder.database.Datastore;
import net.cysato.colorfinder.database.entity.PhotoEntity;
import net.cysato.colorfinder.listeners.Callback;
import net.cysato.colorfinder.utilities.StringUtility;

/**
 * Shows the saved image paths in a grid. Opening an entry starts FinderActivity with that path.
 */
public class RecentFragment extends Fragment implements RecentGridAdapter.RecentListener {

    private View root;

    private RecentGridAdapter adapter;
    private GridView gridView;

    private Callback callback;

    public RecentFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_grid, null);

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

        // Set the callback for toggling the fab
        try {
            // The callback is assigned before the delayed post so the runnable can use it. If the
            // cast throws, nothing is posted and callback stays null.
            callback = (Callback) activity;
            // Show the fab after a short delay on load
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.toggleFAB(true);
                }
            }, 1000);
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (callback != null) {
                // The adapter is refreshed each time the page becomes visible, so paths saved
                // while picking show up.
                callback.toggleFAB(true);
                refreshAdapter();
            }
        }
    }

    /**
     * Sets up the fragment
     */
    private void initialize() {
        initializeGrid();
    }

    /**
     * Sets up the gridview of the images
     */
    private void initializeGrid() {
        // Setup and set the adapter to the gridview
        adapter = new RecentGridAdapter(getActivity(), this, getPhotoEntityList());
        gridView = (GridView) root.findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Updates data in the adapter
     */
    private void refreshAdapter() {
        adapter.refreshData(getPhotoEntityList());
    }

    /**
     * Gets the current list of all photos for the grid view and validates all of them to ensure that they still exist.
     *
     * @return images that were previously selected and still exist
     */
    private List<PhotoEntity> getPhotoEntityList() {
        Datastore datastore = new Datastore(getActivity());
        List<PhotoEntity> photoEntityList = datastore.getAllSavedUris();

        // Loop through to ensure the images still exist
        validateList(photoEntityList, datastore);

        // Check if it is empty or not
        checkNoData(photoEntityList);

        return photoEntityList;

    }

    /**
     * Removes entries whose files no longer exist from the list and the datastore.
     * @param photoEntityList
     * @param db
     */
    private void validateList(List<PhotoEntity> photoEntityList, Datastore db) {
        // Iterator.remove is used so entries can be dropped during the loop without a
        // ConcurrentModificationException. This needs the list from getAllSavedUris to support
        // removal.
        Iterator<PhotoEntity> iterator = photoEntityList.iterator();
        while (iterator.hasNext()) {
            PhotoEntity entity = iterator.next();
            String path = entity.getUri();

            // Check if the path is null or the file does not exist and deleting it
            if (StringUtility.isNull(path) ||!new File(path).exists()) {
                // Missing files are also deleted from the datastore, so they are pruned for good
                // and not just hidden.
                db.deleteUri(entity.getId());
                iterator.remove();
            }
        }
    }

    /**
     * Checks if there is data or not
     * @param photoEntityList
     */
    private void checkNoData(List<PhotoEntity> photoEntityList) {
        // Listen for empty grid and set visibility if true
        if (photoEntityList.isEmpty()) {
            // INVISIBLE keeps the empty-state layout's space, unlike GONE.
            root.findViewById(R.id.noDataLayout).setVisibility(View.VISIBLE);
        } else root.findViewById(R.id.noDataLayout).setVisibility(View.INVISIBLE);
    }

    /**
     * Interface listener for when we should refresh the grid data.
     */
    @Override
    public void refreshData() {
        adapter.notifyDataSetChanged();
        gridView.invalidateViews();
        gridView.invalidate();

        // Besides building a list, this also prunes missing files and updates the empty-state
        // view.
        getPhotoEntityList();
    }

    /**
     * Handles the intent for when an item is clicked
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
            PhotoEntity entity = (PhotoEntity) parent.getItemAtPosition(position);

            Intent intent = new Intent(getActivity(), FinderActivity.class);
            // The entity's uri is sent under the "path" key.
            intent.putExtra("path", entity.getUri());
            startActivity(intent);
        }
    };
}
