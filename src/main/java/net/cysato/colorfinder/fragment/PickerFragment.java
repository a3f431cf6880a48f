package net.cysato.colorfinder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.cysato.colorfinder.ColorActivity;
import net.cysato.colorfinder.R;
import net.cysato.colorfinder.database.Datastore;
import net.cysato.colorfinder.database.entity.PhotoEntity;
import net.cysato.colorfinder.listeners.Callback;
import net.cysato.colorfinder.taskers.FinderBitmapWorkerTask;
import net.cysato.colorfinder.utilities.ClipboardUtilities;
import net.cysato.colorfinder.utilities.ColorUtility;
import net.cysato.colorfinder.utilities.CommonUtilities;
import net.cysato.colorfinder.utilities.ImageUtility;
import net.cysato.colorfinder.utilities.StringUtility;
import net.cysato.colorfinder.widget.PickerImageOverlayView;

/**
 * Lets the user pick colors by touching an image, either one loaded from a path or the built-in
 * color wheel. It shows the touched color and three hue-shifted variants as swatches with hex
 * text, plus the RGB readout.
 */
public class PickerFragment extends Fragment {

    private static final String TAG = PickerFragment.class.getSimpleName();

    // The image the colors are picked from
    private ImageView imageView;

    // Xand Y coordinates for drawing the picker
    private float x, y;

    // Root view of the layout
    private View rootView;

    // Callback for button
    private Callback callback;

    // Determines what theme to load the menu in
    private boolean isDark = false;
    /**
     * Only performColorWheelSetup assigns this, always to true, so once the wheel is shown the
     * dark menu stays for this fragment instance.
     */
    private boolean isColorWheel = false;

    // If the color holders are visible or not
    private boolean colorsVisible = false;

    /**
     * Static determines where toe draw the center most color.
     * If a user moves their finger it will draw at that locatioon.
     * If the user doesn't lift their finger, then it will use the last know coordinates to position the circle.
     * This will avoid problems with double tapping that sometimes happens, it only updates based on ACTION_UP.
     */
    private boolean isStatic = false;

    // Is colors detect locked? Picking starts unlocked.
    private boolean isLocked = false;

    public PickerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_finder, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Set the callback for changing the fab
        try {
            // If the activity does not implement Callback, the cast throws and callback stays
            // null. setUserVisibleHint checks for that.
            callback = (Callback) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (callback != null) callback.toggleFAB(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu from xml
        if (isColorWheel) inflater.inflate(R.menu.menu_finder_dark, menu);
        else inflater.inflate(R.menu.menu_finder, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_switch: {

                switchColorSetup();
                break;
            }
            case R.id.action_copy: {

                ClipboardUtilities.copyToClipboard(getActivity(), getSharingText());
                Toast.makeText(getActivity(), "Copied to clipboard", Toast.LENGTH_LONG).show();

                break;
            }
            case R.id.action_share: {

                CommonUtilities.share(getActivity(), "Colors", getSharingText());

                break;
            }
            case R.id.action_lock: {

                // Each selection flips isLocked and either attaches a new touch listener or
                // removes it. The menu is then invalidated so onCreateOptionsMenu runs again.
                if (isLocked) {
                    isLocked = false;
                    imageView.setOnTouchListener(getImageTouchListener());
                } else {
                    isLocked = true;
                    imageView.setOnTouchListener(null);
                }
                getActivity().supportInvalidateOptionsMenu();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up view variables and listeners
     */
    private void initialize() {
        // Setup the hasOption menu to receive callback
        setHasOptionsMenu(true);

        // Set the pickerImage in the layout
        imageView = (ImageView) rootView.findViewById(R.id.pickerImage);

        // Setup listeners
        initializeListeners();

        // Get extras from the calling activity and handle accordingly
        Bundle bundle = getArguments();
        // Set before any image is loaded. A shared-element transition pairs views by this name, so
        // the source view must use the same "image" string.
        ViewCompat.setTransitionName(imageView, "image");
        handleExtras(bundle);
    }

    /**
     * Setup listeners
     */
    private void initializeListeners() {
        // Set the listener for the click events
        rootView.findViewById(R.id.swatch).setOnClickListener(colorClickListener);
        rootView.findViewById(R.id.swatch45).setOnClickListener(colorClickListener);
        rootView.findViewById(R.id.swatch180).setOnClickListener(colorClickListener);
        rootView.findViewById(R.id.swatch225).setOnClickListener(colorClickListener);

        // With the initial isLocked of false, the touch listener is attached when the fragment
        // starts.
        if (!isLocked) {
            imageView.setOnTouchListener(getImageTouchListener());
        }
    }

    /**
     * Handles the extras received from the calling activity.
     * @param bundle
     */
    private void handleExtras(Bundle bundle) {
        // Check if the bundle is null or not
        if (bundle != null) {

            String path = bundle.getString("path");

            // Check if the path was from the color wheel
            if (!"color_wheel".equals(path)) performDefaultSetup(path);
            else performColorWheelSetup(false);

        }

    }

    /**
     * If coming from gallery or camera then set the initial bitmap and start the AsyncTask
     * @param path
     */
    private void performDefaultSetup(String path) {
        // Save the uri in the datastore to show recent
        saveUri(path);

        // Set the initial low quality bitmap image while the async tasks the full task
        loadLowQualityBitmap(path);

        // Start loading and rendering the full bitmap
        startImageRendering(path);
    }

    /**
     * Switches between the setups based on the current value
     */
    private void switchColorSetup() {
        // This also sets isColorWheel, so switching from a loaded photo replaces it with the wheel
        // drawable.
        isDark = !isDark;
        performColorWheelSetup(isDark);
    }

    private void performColorWheelSetup(boolean isDark) {
        this.isDark = isDark;
        isColorWheel = true;

        imageView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.progress).setVisibility(View.GONE);

        // The wheel is a drawable resource, so no worker task runs and the progress view is hidden
        // at once.
        if (isDark) imageView.setImageResource(R.drawable.color_wheel_dark);
        else imageView.setImageResource(R.drawable.color_wheel);
    }

    /**
     * Sets a quick and dirty bitmap while the high quality one is being loaded
     * @param path
     */
    private void loadLowQualityBitmap(String path) {
        // A path that StringUtility.isNull flags leaves the layout's image in place. saveUri is
        // still called with it.
        if (!StringUtility.isNull(path)) {
            // Get and set the bitmap to the imageView
            Bitmap image = ImageUtility.loadLowQualityBitmap(path);
            imageView.setImageBitmap(image);
        }
    }

    /**
     * Starts AsyncTask to render the full image and handle the callback for post task processes
     * @param path
     */
    private void startImageRendering(String path) {
        if (!StringUtility.isNull(path)) {
            // The task gets this imageView. Its completion listener fades the image in and hides
            // progress, so the low-quality bitmap stays visible until then.
            FinderBitmapWorkerTask bitmapWorkerTask = new FinderBitmapWorkerTask(getActivity(), imageView, getTaskListener(imageView));
            bitmapWorkerTask.execute(path);
        }
    }

    /**
     * Saves the path if it doesn't already exist in the datastore
     * @param path
     */
    private void saveUri(String path) {
        // Save the uri in the datastore
        Datastore datastore = new Datastore(getActivity());
        // The exists check keeps one entry per path. The id is the insert time in milliseconds as
        // a string.
        if (!datastore.exists(path)) {
            datastore.insertUri(new PhotoEntity(String.valueOf(System.currentTimeMillis()), path));
        }
    }

    /**
     * Gets the callback for when the asynctask is completed
     * @param image
     * @return
     */
    private FinderBitmapWorkerTask.TaskListener getTaskListener(final ImageView image) {
        return new FinderBitmapWorkerTask.TaskListener() {
            @Override
            public void taskCompleted(Bitmap bitmap) {
                // If the fragment was detached before the task finished, the animation is skipped
                // and the progress view is left as it was.
                if (getActivity() != null) {
                    Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.gradual_fade_in);
                    fadeIn.setAnimationListener(getAnimationListener(image));
                    image.startAnimation(fadeIn);
                }

            }
        };
    }
    
    private String getSharingText() {
        // Reads whatever the TextViews currently show. Before the first touch, that is the
        // layout's initial text. The result is four labelled hex lines, a blank line, then the
        // "Red n", "Green n" and "Blue n" lines.
        String sharingText = "primary " + ((TextView) rootView.findViewById(R.id.hexValue)).getText().toString() + "\n";
        sharingText += "primary complimentary " + ((TextView) rootView.findViewById(R.id.hexValue45)).getText().toString() + "\n";
        sharingText += "secondary " + ((TextView) rootView.findViewById(R.id.hexValue180)).getText().toString() + "\n";
        sharingText += "secondary complimentary " + ((TextView) rootView.findViewById(R.id.hexValue225)).getText().toString() + "\n\n";

        sharingText += ((TextView) rootView.findViewById(R.id.redValue)).getText().toString() + "\n";
        sharingText += ((TextView) rootView.findViewById(R.id.greenValue)).getText().toString() + "\n";
        sharingText += ((TextView) rootView.findViewById(R.id.blueValue)).getText().toString();

        return sharingText;
    }

    /**
     * Checks if this is the first touch and hides/shows and animates the appropriate views
     */
    private void checkColorHolderVisibility() {
        // Check if the readouts are visible or not yet
        if (!colorsVisible) {
            // Set before the animations are scheduled, so the no-data slide-out and the staggered
            // reveals run only on the first touch.
            colorsVisible = true;

            hideNoData();

            // Slide colorHolders into to center
            showColorHolder(rootView.findViewById(R.id.swatch), 500);
            // The delays stagger the reveal: swatches at 500, 700, 800 and 900 ms, RGB rows at
            // 500, 600 and 700 ms.
            showColorHolder(rootView.findViewById(R.id.swatch45), 700);
            showColorHolder(rootView.findViewById(R.id.swatch180), 800);
            showColorHolder(rootView.findViewById(R.id.swatch225), 900);

            showRGBHolder(rootView.findViewById(R.id.redValue), 500);
            showRGBHolder(rootView.findViewById(R.id.greenValue), 600);
            showRGBHolder(rootView.findViewById(R.id.blueValue), 700);
        }

    }

    /**
     * Gets touch coordinates from the touch event listener
     * @param view
     * @param motionEvent
     */
    private void getTouchCoordinates(View view, MotionEvent motionEvent) {
        // Call method to set the picker, colors, and strings
        int color = ImageUtility.getColorFromView(view, motionEvent);
        // The touch listener stores x, y and isStatic before calling this, because
        // setHoveringSwatch reads those fields.
        setSwatches(color);
        setRGBStrings(color);
    }

    /**
     * Sets the circle picker
     *
     * Sets the first swatch and strings below
     *
     * Sets the differnt variations for the HSV model
     *
     * @param pixel
     */
    private void setSwatches(int pixel) {
        // Set the first swatch to the actual selected color and set its strings
        String hex = ColorUtility.colorToHex(pixel);
        View swatch1 = rootView.findViewById(R.id.swatch);
        // The main swatch uses a shift of 0 for its text color. The three variants below use
        // shifts of 45, 180 and 225 degrees.
        swatch1.setBackgroundColor(Color.parseColor(hex));
        setHoveringSwatch(pixel);
        setText((TextView) rootView.findViewById(R.id.hexValue), pixel, 0, hex);

        setHSVSwatch(pixel);
    }

    private void setHSVSwatch(int pixel) {
        // Get the different hsv shifts of the color and set the colors and text
        setSwatch(pixel, 45, rootView.findViewById(R.id.swatch45), (TextView) rootView.findViewById(R.id.hexValue45));
        setSwatch(pixel, 180, rootView.findViewById(R.id.swatch180), (TextView) rootView.findViewById(R.id.hexValue180));
        setSwatch(pixel, 225, rootView.findViewById(R.id.swatch225), (TextView) rootView.findViewById(R.id.hexValue225));

    }

    private void setSwatch(int pixel, float hueShift, View swatch, TextView textView) {
        // Shift the hue of the color and return the new pixel color
        int newPixel = ColorUtility.shiftColorHue(pixel, hueShift);

        // Get the hex value
        String hex = ColorUtility.colorToHex(newPixel);

        // Set the color of the swatch
        swatch.setBackgroundColor(newPixel);

        // The text color is computed from the original pixel plus the shift, not from newPixel.
        setText(textView, pixel, hueShift, hex);
    }

    private void setText(TextView textView, int pixel, float hueShift, String hex) {
        textView.setText(hex);
        textView.setTextColor(ColorUtility.getOptimizedTextColor(pixel, hueShift));
    }

    /**
     * Sets the on screen picker at the moment touched
     * @param pixel
     */
    private void setHoveringSwatch(int pixel) {
        // This requires the R.id.pickerImage view to be a PickerImageOverlayView; otherwise the
        // cast throws.
        PickerImageOverlayView pickerImageOverlayView = (PickerImageOverlayView) imageView;
        pickerImageOverlayView.updatePicker(pixel, x, y, isStatic, isColorWheel);
    }

    /**
     * Sets the strings for the RGB value
     * @param pixel
     */
    private void setRGBStrings(int pixel) {
        // Each channel is 0–255. For example, 0xFF3366CC gives Red 51, Green 102, Blue 204.
        int r = Color.red(pixel);
        int b = Color.blue(pixel);
        int g = Color.green(pixel);

        TextView redTextView = (TextView) rootView.findViewById(R.id.redValue);
        TextView greenTextView = (TextView) rootView.findViewById(R.id.greenValue);
        TextView blueTextView = (TextView) rootView.findViewById(R.id.blueValue);

        redTextView.setText("Red " + String.valueOf(r));
        greenTextView.setText("Green " + String.valueOf(g));
        blueTextView.setText("Blue " + String.valueOf(b));

    }

    /**
     * Hides noData view
     */
    private void hideNoData() {
        final View noDataView = rootView.findViewById(R.id.noDataLayout);
        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes GONE only after the slide finishes, so it stays laid out while
                // it animates.
                noDataView.setVisibility(View.GONE);
            }
        });

        noDataView.startAnimation(slideOut);
    }

    /**
     * Show the color holders
     * @param colorHolder
     * @param time
     */
    private void showColorHolder(final View colorHolder, int time) {
        // The Handler is bound to the calling thread's looper. The getActivity check skips the
        // reveal if the fragment was detached during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() != null) {
                    colorHolder.setVisibility(View.VISIBLE);
                    colorHolder.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
                }

            }
        }, time);
    }

    /**
     * Show the RGB holder
     * @param rgbHolder
     * @param time
     */
    private void showRGBHolder(final View rgbHolder, int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The getActivity check skips the reveal if the fragment was detached during the
                // delay.
                if (getActivity() != null) {
                    rgbHolder.setVisibility(View.VISIBLE);
                    rgbHolder.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                }

            }
        }, time);

    }

    /**
     * Starts the new activity with the hex value as extra
     * @param hexValue
     */
    private void startActivityForClick(String hexValue) {
        Bundle bundle = new Bundle();
        // Sends the hex text exactly as displayed. Before any touch, that is the layout's
        // placeholder.
        bundle.putString("hex", hexValue);

        Intent intent = new Intent(getActivity(), ColorActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * OnTouch listener to listen for touch events on the image
     * @return
     */
    private View.OnTouchListener getImageTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Check for initial tap where we then need to hide/show the right view
                switch (event.getAction()) {
                    // Triggers when the touch begins
                    case MotionEvent.ACTION_DOWN:
                        // Runs first, so the very first touch hides the no-data view and starts
                        // the reveal.
                        checkColorHolderVisibility();

                        // Set and get x and y coordinates of the first touch, we need this to static the pickerImage view to the same place until there is a ACTION_UP event
                        x = event.getX();
                        y = event.getY();

                        // Set flag that user is moving
                        isStatic = false;

                        getTouchCoordinates(v, event);
                        break;

                    // Triggered when the finger is lifted
                    case MotionEvent.ACTION_UP:
                        // Records the lift-off point and marks the picker static, so the overlay
                        // is drawn at its final place.
                        x = event.getX();
                        y = event.getY();

                        // Set flag that user has lifted finger or motion ended
                        isStatic = true;

                        getTouchCoordinates(v, event);
                        break;

                    // Triggers when finger moves
                    case MotionEvent.ACTION_MOVE:
                        // Update x and y coordinates
                        x = event.getX();
                        y = event.getY();

                        isStatic = false;

                        getTouchCoordinates(v, event);
                        break;

                    // Triggered when the gesture is cancelled
                    case MotionEvent.ACTION_CANCEL:
                        // x and y are not updated here, so the overlay keeps the last recorded
                        // position while the color is still sampled from this event.
                        isStatic = true;

                        getTouchCoordinates(v, event);
                        break;
                }

                // Consuming every event keeps MOVE and UP coming after DOWN. It also means the
                // image never receives clicks.
                return true;
            }
        };
    }

    /**
     * An onClickListener to listen for click events.
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Gets the appropriate hex string and sends it to the new activity
            switch (view.getId()) {
                case R.id.swatch: {
                    // Start a new activity to show the model for the selected swatch hex color
                    TextView hexTextView = (TextView) rootView.findViewById(R.id.hexValue);
                    String hex = hexTextView.getText().toString();
                    startActivityForClick(hex);

                    break;
                }
                case R.id.swatch45: {
                    // Start a new activity to show the model for the selected swatch hex color
                    TextView hexTextView = (TextView) rootView.findViewById(R.id.hexValue45);
                    String hex = hexTextView.getText().toString();
                    startActivityForClick(hex);

                    break;
                }
                case R.id.swatch180: {
                    // Start a new activity to show the model for the selected swatch hex color
                    TextView hexTextView = (TextView) rootView.findViewById(R.id.hexValue180);
                    String hex = hexTextView.getText().toString();
                    startActivityForClick(hex);

                    break;
                }
                case R.id.swatch225: {
                    // Start a new activity to show the model for the selected swatch hex color
                    TextView hexTextView = (TextView) rootView.findViewById(R.id.hexValue225);
                    String hex = hexTextView.getText().toString();
                    startActivityForClick(hex);

                    break;
                }
            }
        }
    };

    /**
     * Callback for animation listener  
     * @param image
     * @return
     */
    private Animation.AnimationListener getAnimationListener(final ImageView image) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.setVisibility(View.VISIBLE);
                // Progress becomes INVISIBLE here, so it keeps its space. The color-wheel setup
                // uses GONE instead.
                rootView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            }
        };
    }

}
