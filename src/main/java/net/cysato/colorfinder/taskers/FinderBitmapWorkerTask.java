/*
 * Loads a full bitmap from the path given as the first execute argument off the UI thread, then on
 * the UI thread puts it in the ImageView and reports it to the listener.
 */
package net.cysato.colorfinder.taskers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import net.cysato.colorfinder.utilities.ImageUtility;
import net.cysato.colorfinder.utilities.StringUtility;

public class FinderBitmapWorkerTask extends AsyncTask<String, Bitmap, Bitmap> {
    private Context context;
    private TaskListener listener;
    private ImageView loadingImage;

    public FinderBitmapWorkerTask(Context context, ImageView loadingImage, TaskListener listener) {
        this.loadingImage = loadingImage;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String path = params[0];
        Bitmap loadedBitmap = null;
        if(!StringUtility.isNull(path)){
            loadedBitmap = ImageUtility.loadStandardBitmapFromPath(path);
        }
        return loadedBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap loadedBitmap) {
        // A failed load or null path sets a null bitmap, clearing the view, and the listener is
        // still called, so listener must not be null.
        loadingImage.setImageBitmap(loadedBitmap);
        listener.taskCompleted(loadedBitmap);
    }


    public interface TaskListener {
        public void taskCompleted(Bitmap loadedBitmap);
    }
}
