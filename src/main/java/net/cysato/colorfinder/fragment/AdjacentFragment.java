/*
 * Shows one base colour and two related colours from ColorUtility.getAdjacentColorPallet as three
 * large swatches, each with four smaller tinted variants. The colour comes in through the fragment
 * arguments when the activity is ready, and is then drawn, labelled and wired for taps in one
 * pass. Tapping a small variant shows its hex value in an alert, and the options menu copies or
 * shares the three hex labels as text.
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

public class AdjacentFragment extends Fragment {

	/**
	 * Set in onCreateView and read by every later method, so none of them may run before the view
	 * exists.
	 */
	private View root;

	/**
	 * One listener shared by all twelve small variant swatches; the three main swatches get no
	 * listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(v);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// No parent is passed, so the layout params of the inflated root are not resolved against
		// the container.
		root = inflater.inflate(R.layout.fragment_adjacent, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup waits for this hook because it needs both the inflated root and the fragment
		// arguments.
		initialize();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_fragment_color, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Both actions use getSharingText, which reads the labels on screen.
		switch (item.getItemId()) {
			case R.id.action_copy: {
				ClipboardUtilities.copyToClipboard(getActivity(), this.getSharingText());
				Toast.makeText(getActivity(), "Copied to clipboard",
						Toast.LENGTH_LONG).show();
				break;
			}
			case R.id.action_share: {
				CommonUtilities.share(getActivity(), "Colors", getSharingText());
				break;
			}
		}

		// Returns true for every item, including ids not handled above.
		return true;
	}

	private void initialize() {
		// Needed so the host calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		Bundle extras = getArguments();
		// Without arguments nothing is drawn and no listeners are set, so the layout keeps its
		// defaults.
		if (extras != null) {
			handleExtras(extras);
		}
	}

	private void handleExtras(Bundle extras) {
		setColorsAndText(extras);
		setClickListeners();
	}

	private void setColorsAndText(Bundle extras) {
		// A "color" argument wins; "hex" is read only when StringUtility.isNull reports that
		// "color" is missing. Either value must be a string Color.parseColor accepts, such as
		// "#RRGGBB", or it throws IllegalArgumentException.
		String color = extras.getString("color");

		if (StringUtility.isNull(color)) {
			color = extras.getString("hex");
		}

		// Only the first two entries of the returned palette are used, so the palette must hold at
		// least two colours.
		int[] matchingColors = ColorUtility.getAdjacentColorPallet(Color.parseColor(color));
		// The base colour is shown exactly as given, while the other two go through colorToHex, so
		// the labels may be formatted differently.
		String one = color;
		String two = ColorUtility.colorToHex(matchingColors[0]);
		String three = ColorUtility.colorToHex(matchingColors[1]);

		setBackgroundColors(one, two, three);
		setText(one, two, three);
		setTextColor(one, two, three);
	}
	
	private String getSharingText() {
		// Reads the labels instead of stored fields, so the text is whatever setText wrote, giving
		// three lines: primary, secondary and tertiary.
		String primary = "primary " + ((TextView) root.findViewById(R.id.hexValueOne)).getText().toString() + "\n";
		String secondary = "secondary " + ((TextView) root.findViewById(R.id.hexValueTwo)).getText().toString() + "\n";
		String tertiary = "tertiary " + ((TextView) root.findViewById(R.id.hexValueThree)).getText().toString();
		
		return primary + secondary + tertiary;
	}

	private void setBackgroundColors(String one, String two, String three) {
		root.findViewById(R.id.swatchOne).setBackgroundColor(Color.parseColor(one));
		root.findViewById(R.id.swatchTwo).setBackgroundColor(Color.parseColor(two));
		root.findViewById(R.id.swatchThree).setBackgroundColor(Color.parseColor(three));

		// Each main swatch has four variant views whose ids follow the swatch name with suffixes 1
		// to 4.
		setSwatchAltColors(one);
		setSwatchTwoAltColors(two);
		setSwatchThreeAltColors(three);
	}

	private void setSwatchAltColors(String one) {
		switchSwatchColors(one, root.findViewById(R.id.swatchOne1), root.findViewById(R.id.swatchOne2), root.findViewById(R.id.swatchOne3), root.findViewById(R.id.swatchOne4));
	}

	private void setSwatchTwoAltColors(String two) {
		switchSwatchColors(two, root.findViewById(R.id.swatchTwo1), root.findViewById(R.id.swatchTwo2), root.findViewById(R.id.swatchTwo3), root.findViewById(R.id.swatchTwo4));
	}

	private void setSwatchThreeAltColors(String three) {
		switchSwatchColors(three, root.findViewById(R.id.swatchThree1), root.findViewById(R.id.swatchThree2), root.findViewById(R.id.swatchThree3), root.findViewById(R.id.swatchThree4));
	}

	/**
	 * The same colour is shifted four times with the last two arguments set to (-0.4, 0.8), (-0.2,
	 * 0.8), (0.2, -0.1) and (0.4, -0.4), matching the two views named light and the two named
	 * dark; the first argument is always 0.
	 */
	private void switchSwatchColors(String color, View vLightOne, View vLightTwo, View vDarkOne, View vDarkTwo) {
		vLightOne.setBackgroundColor(ColorUtility.shiftColorHSV(Color.parseColor(color), 0, -0.4f, 0.8f));
		vLightTwo.setBackgroundColor(ColorUtility.shiftColorHSV(Color.parseColor(color), 0, -0.2f, 0.8f));
		vDarkOne.setBackgroundColor(ColorUtility.shiftColorHSV(Color.parseColor(color), 0, 0.2f, -0.1f));
		vDarkTwo.setBackgroundColor(ColorUtility.shiftColorHSV(Color.parseColor(color), 0, 0.4f, -0.4f));
	}

	private void setText(String one, String two, String three) {
		((TextView) root.findViewById(R.id.hexValueOne)).setText(one);
		((TextView) root.findViewById(R.id.hexValueTwo)).setText(two);
		((TextView) root.findViewById(R.id.hexValueThree)).setText(three);
	}

	/**
	 * getOptimizedTextColor gets a different second argument for each label: 0, -25 and 25.
	 */
	private void setTextColor(String one, String two, String three) {
		((TextView) root.findViewById(R.id.hexValueOne)).setTextColor(ColorUtility.getOptimizedTextColor(Color.parseColor(one), 0));
		((TextView) root.findViewById(R.id.hexValueTwo)).setTextColor(ColorUtility.getOptimizedTextColor(Color.parseColor(two), -25));
		((TextView) root.findViewById(R.id.hexValueThree)).setTextColor(ColorUtility.getOptimizedTextColor(Color.parseColor(three), 25));
	}

	private void setClickListeners() {
		root.findViewById(R.id.swatchOne1).setOnClickListener(clickListener);
		root.findViewById(R.id.swatchOne2).setOnClickListener(clickListener);
		root.findViewById(R.id.swatchOne3).setOnClickListener(clickListener);
		root.findViewById(R.id.swatchOne4).setOnClickListener(clickListener);

		root.findViewById(R.id.swatchTwo1).setOnClickListener(clickListener);
		root.findViewById(R.id.swatchTwo2).setOnClickListener(clickListener);
		root.findViewById(R.id.swatchTwo3).setOnClickListener(clickListener);
		root.findViewById(R.id.swatchTwo4).setOnClickListener(clickListener);

		root.findViewById(R.id.swatchThree1).setOnClickListener(clickListener);
		root.findViewById(R.id.swatchThree2).setOnClickListener(clickListener);
		root.findViewById(R.id.swatchThree3).setOnClickListener(clickListener);
		root.findViewById(R.id.swatchThree4).setOnClickListener(clickListener);
	}

	private void showDialog(View view) {
		// Reads the colour back from the tapped view's background, so the alert shows the tint
		// actually drawn, not the base colour.
		String hexValue = ColorUtility.colorToHex(ColorUtility.getBackgroundColor(view));
		MessageUtility.alert("HEX " + hexValue, "Swatch Info", getActivity());
	}
}
