/*
 * Shows a base color and three colors computed from it by ColorUtility.getTetradColorPallet, each
 * as a swatch, a hex label and four shaded variant swatches. The base color comes from the
 * fragment arguments. onActivityCreated runs initialize, which fills the views and attaches one
 * shared click listener to the variant swatches, but only when arguments exist. Every helper looks
 * views up through root, so onCreateView must have run first. The options menu shares or copies
 * the four hex labels as text, and tapping a variant swatch shows its background color as hex in
 * an alert.
 */
package net.cysato.colorfinder.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.cysato.colorfinder.R;
import net.cysato.colorfinder.utilities.ClipboardUtilities;
import net.cysato.colorfinder.utilities.ColorUtility;
import net.cysato.colorfinder.utilities.CommonUtilities;
import net.cysato.colorfinder.utilities.MessageUtility;
import net.cysato.colorfinder.utilities.StringUtility;

public class TetradFragment extends Fragment {
    /**
     * Inflated layout, set in onCreateView; every later view lookup goes through it, so it is null
     * until then.
     */
    private View root;

    /**
     * One listener shared by the sixteen variant swatches wired in setClickListeners; the clicked
     * view itself tells showDialog which color to show.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDialog(v);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tetrad, null);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so root is already set when the helpers look up views.
        initialize();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_color, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions build the same text from the labels currently shown; true is returned for
        // every item, including ones matched by no case.
        switch(item.getItemId()){
            case R.id.action_share:
                CommonUtilities.share(getActivity(), "Colors", getSharingText());
                break;
            case R.id.action_copy:
                ClipboardUtilities.copyToClipboard(getActivity(), getSharingText());
                Toast.makeText(getActivity(), "Copied to clipboard", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        return true;
    }

    private void initialize(){
        // Without this call the menu callbacks above are never invoked for this fragment.
        setHasOptionsMenu(true);
        Bundle extras = getArguments();
        // With no arguments nothing is filled in and no swatch listeners are attached, so the
        // labels keep the layout's own text.
        if (extras != null) {
            handleExtras(extras);
        }
    }

    private void handleExtras(Bundle extras) {
        // Listeners are attached only here, so swatch taps do nothing unless arguments were
        // supplied.
        setColorsAndText(extras);
        setClickListeners();
    }

    private void setColorsAndText(Bundle extras) {
        // The key "color" is tried first and "hex" only when StringUtility.isNull says the first
        // is missing; whichever is used must parse with Color.parseColor or it throws
        // IllegalArgumentException.
        String hex = extras.getString("color");
        if(StringUtility.isNull(hex)){
            hex = extras.getString("hex");
        }
        // Only the first three entries of the returned array are read; the input hex itself is
        // kept as the first of the four shown colors.
        int[] matchingColors = ColorUtility.getTetradColorPallet(Color.parseColor(hex));

        String hex45 = ColorUtility.colorToHex(matchingColors[0]);
        String hex180 = ColorUtility.colorToHex(matchingColors[1]);
        String hex225= ColorUtility.colorToHex(matchingColors[2]);

        // All three steps receive the same four strings in the same order, base first.
        setBackgroundColors(hex, hex45, hex180, hex225);
        setText(hex, hex45, hex180, hex225);
        setTextColor(hex, hex45, hex180, hex225);
    }

    /**
     * Reads the labels rather than stored colors, so it reflects whatever setText last wrote; the
     * result is four lines, the last without a trailing newline.
     */
    private String getSharingText(){
        String text;
        text = "primary "            + ((TextView) root.findViewById(R.id.hexValue)).getText().toString() + "\n";
        text += "primary complimentary "    + ((TextView) root.findViewById(R.id.hexValue45)).getText().toString() + "\n";
        text += "secondary "       + ((TextView) root.findViewById(R.id.hexValue180)).getText().toString() + "\n";
        text += "secondary complimentary "   + ((TextView) root.findViewById(R.id.hexValue225)).getText().toString();
        return text;
    }

    /**
     * Each main swatch gets its color as is, then its four variant swatches are derived from the
     * same hex.
     */
    private void setBackgroundColors(String hex0, String hex45, String hex180, String hex225) {
        root.findViewById(R.id.swatch).setBackgroundColor(Color.parseColor(hex0));
        root.findViewById(R.id.swatch45).setBackgroundColor(Color.parseColor(hex45));
        root.findViewById(R.id.swatch180).setBackgroundColor(Color.parseColor(hex180));
        root.findViewById(R.id.swatch225).setBackgroundColor(Color.parseColor(hex225));

        setSwatchAltColors(hex0);
        setSwatch45AltColors(hex45);
        setSwatch180AltColors(hex180);
        setSwatch225AltColors(hex225);
    }


    /**
     * This and the three methods below differ only in which view IDs they pass to
     * switchSwatchColors.
     */
    private void setSwatchAltColors(String hex0){
        View vLightOne = root.findViewById(R.id.swatchLightOne);
        View vLightTwo = root.findViewById(R.id.swatchLightTwo);
        View vDarkOne = root.findViewById(R.id.swatchDarkOne);
        View vDarkTwo = root.findViewById(R.id.swatchDarkTwo);
        switchSwatchColors(hex0, vLightOne, vLightTwo, vDarkOne, vDarkTwo);
    }

    private void setSwatch45AltColors(String hex45){
        View vLightOne = root.findViewById(R.id.swatch45LightOne);
        View vLightTwo = root.findViewById(R.id.swatch45LightTwo);
        View vDarkOne = root.findViewById(R.id.swatch45DarkOne);
        View vDarkTwo = root.findViewById(R.id.swatch45DarkTwo);
        switchSwatchColors(hex45, vLightOne, vLightTwo, vDarkOne, vDarkTwo);
    }

    private void setSwatch180AltColors(String hex180){
        View vLightOne = root.findViewById(R.id.swatch180LightOne);
        View vLightTwo = root.findViewById(R.id.swatch180LightTwo);
        View vDarkOne = root.findViewById(R.id.swatch180DarkOne);
        View vDarkTwo = root.findViewById(R.id.swatch180DarkTwo);
        switchSwatchColors(hex180, vLightOne, vLightTwo, vDarkOne, vDarkTwo);
    }

    private void setSwatch225AltColors(String hex225){
        View vLightOne = root.findViewById(R.id.swatch225LightOne);
        View vLightTwo = root.findViewById(R.id.swatch225LightTwo);
        View vDarkOne = root.findViewById(R.id.swatch225DarkOne);
        View vDarkTwo = root.findViewById(R.id.swatch225DarkTwo);
        switchSwatchColors(hex225, vLightOne, vLightTwo, vDarkOne, vDarkTwo);
    }

    /**
     * Each variant is ColorUtility.shiftColorHSV applied to the parsed base with a first argument
     * of 0; the light views get (-0.4, 0.8) and (-0.2, 0.8) as the other two, the dark views (0.2,
     * -0.1) and (0.4, -0.4).
     */
    private void switchSwatchColors(String hex0, View vLightOne, View vLightTwo, View vDarkOne, View vDarkTwo) {
        vLightOne.setBackgroundColor(ColorUtility.shiftColorHSV(Color.parseColor(hex0), 0f, -0.4f, .8f));
        vLightTwo.setBackgroundColor(ColorUtility.shiftColorHSV(Color.parseColor(hex0), 0f, -0.2f, .8f));
        vDarkOne.setBackgroundColor(ColorUtility.shiftColorHSV(Color.parseColor(hex0), 0f, .2f, -0.1f));
        vDarkTwo.setBackgroundColor(ColorUtility.shiftColorHSV(Color.parseColor(hex0), 0f, .4f, -0.4f));
    }

    private void setText(String hex0, String hex45, String hex180, String hex225) {
        ((TextView) root.findViewById(R.id.hexValue)).setText(hex0);
        ((TextView) root.findViewById(R.id.hexValue45)).setText(hex45);
        ((TextView) root.findViewById(R.id.hexValue180)).setText(hex180);
        ((TextView) root.findViewById(R.id.hexValue225)).setText(hex225);
    }

    /**
     * The second argument to getOptimizedTextColor is 0, 45, 180 or 225, matched to the label's
     * place in the set.
     */
    private void setTextColor(String hex0, String hex45, String hex180, String hex225) {
        ((TextView) root.findViewById(R.id.hexValue)).setTextColor(ColorUtility.getOptimizedTextColor(Color.parseColor(hex0), 0));
        ((TextView) root.findViewById(R.id.hexValue45)).setTextColor(ColorUtility.getOptimizedTextColor(Color.parseColor(hex45), 45));
        ((TextView) root.findViewById(R.id.hexValue180)).setTextColor(ColorUtility.getOptimizedTextColor(Color.parseColor(hex180), 180));
        ((TextView) root.findViewById(R.id.hexValue225)).setTextColor(ColorUtility.getOptimizedTextColor(Color.parseColor(hex225), 225));
    }

    /**
     * The four main swatches get no listener; only their light and dark variants respond to taps.
     */
    private void setClickListeners() {
        root.findViewById(R.id.swatchLightOne).setOnClickListener(clickListener);
        root.findViewById(R.id.swatchLightTwo).setOnClickListener(clickListener);
        root.findViewById(R.id.swatchDarkOne).setOnClickListener(clickListener);
        root.findViewById(R.id.swatchDarkTwo).setOnClickListener(clickListener);

        root.findViewById(R.id.swatch45LightOne).setOnClickListener(clickListener);
        root.findViewById(R.id.swatch45LightTwo).setOnClickListener(clickListener);
        root.findViewById(R.id.swatch45DarkOne).setOnClickListener(clickListener);
        root.findViewById(R.id.swatch45DarkTwo).setOnClickListener(clickListener);

        root.findViewById(R.id.swatch180LightOne).setOnClickListener(clickListener);
        root.findViewById(R.id.swatch180LightTwo).setOnClickListener(clickListener);
        root.findViewById(R.id.swatch180DarkOne).setOnClickListener(clickListener);
        root.findViewById(R.id.swatch180DarkTwo).setOnClickListener(clickListener);

        root.findViewById(R.id.swatch225LightOne).setOnClickListener(clickListener);
        root.findViewById(R.id.swatch225LightTwo).setOnClickListener(clickListener);
        root.findViewById(R.id.swatch225DarkOne).setOnClickListener(clickListener);
        root.findViewById(R.id.swatch225DarkTwo).setOnClickListener(clickListener);
    }
    
    /**
     * Reads the tapped view's current background through ColorUtility.getBackgroundColor, so it
     * shows the shifted variant color, not the base hex it was made from.
     */
    private void showDialog(View view) {
        String hexValue = ColorUtility.colorToHex(ColorUtility.getBackgroundColor(view));
        MessageUtility.alert("HEX " + hexValue, "Swatch Info", getActivity());
    }
}
