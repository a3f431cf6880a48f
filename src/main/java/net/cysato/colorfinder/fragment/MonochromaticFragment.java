/*
 * Shows one base colour as a labelled swatch with a column of rows, one per colour from
 * ColorUtility.getMonochromaticColorPallet. The colour comes from the fragment arguments when the
 * activity is ready, and the field primaryColor keeps it for the share text. Tapping a row shows
 * its hex value in an alert, and the options menu copies or shares the palette list as text.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.cysato.colorfinder.R;
import net.cysato.colorfinder.utilities.ClipboardUtilities;
import net.cysato.colorfinder.utilities.ColorUtility;
import net.cysato.colorfinder.utilities.CommonUtilities;
import net.cysato.colorfinder.utilities.MessageUtility;
import net.cysato.colorfinder.utilities.StringUtility;

public class MonochromaticFragment extends Fragment {

	private View root;
	/**
	 * Set only by setColorsAndText; getSharingText parses it, so it must be set before the menu is
	 * used.
	 */
	private String primaryColor;

	/**
	 * Attached to each generated palette row but not to the main swatch.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(v);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_monochromatic, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_fragment_color, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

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
		setHasOptionsMenu(true);

		Bundle extras = getArguments();
		// Without arguments nothing is drawn and primaryColor stays null.
		if (extras != null) {
			handleExtras(extras);
		}
	}

	private void handleExtras(Bundle extras) {
		setColorsAndText(extras);
	}

	private void setColorsAndText(Bundle extras) {
		String color = extras.getString("color");

		// A "color" argument wins; "hex" is read only when StringUtility.isNull reports that
		// "color" is missing. The value must be a string Color.parseColor accepts, or it throws
		// IllegalArgumentException.
		if (!StringUtility.isNull(color)) {
			primaryColor = color;
		} else {
			primaryColor = extras.getString("hex");
		}


		setBackgroundColors(primaryColor);
		setText(primaryColor);
		setTextColor(primaryColor);
		setMonoColors(primaryColor);
	}
	
	private String getSharingText() {
		StringBuilder text = new StringBuilder();
		// Computes the palette again instead of reading the rows, so it matches the screen as long
		// as the palette function gives the same output for the same input.
		Integer[] monochromaticArray = ColorUtility.getMonochromaticColorPallet(Color.parseColor(primaryColor));
		
		// Gives a heading line, a blank line, then one hex value per line, each starting with a
		// newline and a space.
		text.append("Monochromatic list for color " + primaryColor  + "\n\n");
		
		for (Integer color : monochromaticArray) {
			text.append("\n " + ColorUtility.colorToHex(color));
		}
		
		return text.toString();
	}

	private void setBackgroundColors(String one) {
		root.findViewById(R.id.swatch).setBackgroundColor(Color.parseColor(one));
	}

	private void setText(String one) {
		((TextView) root.findViewById(R.id.hexValue)).setText(one);
	}

	private void setTextColor(String one) {
		((TextView) root.findViewById(R.id.hexValue)).setTextColor(ColorUtility.getOptimizedTextColor(Color.parseColor(one), 0));
	}

	private void setMonoColors(String one) {
		Integer[] monochromaticArray = ColorUtility.getMonochromaticColorPallet(Color.parseColor(one));
		LinearLayout monoContainer = (LinearLayout) root.findViewById(R.id.monochromaticContainer);

		// Get GUI item height
		float scale = this.getResources().getDisplayMetrics().density;
		// Converts 100 dp to pixels, where the 0.5 rounds to nearest: at density 2.0, 100 × 2.0 +
		// 0.5 = 200.5 gives 200 px, and at 1.5 it gives 150 px.
		int viewHeight = (int) (100 * scale + 0.5f);

		// Each palette entry becomes a full-width row of that height, added in palette order; rows
		// are only added, so a second call would append another full set.
		for (Integer color : monochromaticArray) {
			RelativeLayout container = new RelativeLayout(getActivity());
			container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight));
			container.setBackgroundColor(color);
			container.setOnClickListener(clickListener);

			monoContainer.addView(container);
		}
	}

	private void showDialog(View view) {
		// Reads the colour back from the tapped row's background and shows it as hex.
		String hexValue = ColorUtility.colorToHex(ColorUtility.getBackgroundColor(view));
		MessageUtility.alert("HEX " + hexValue, "Swatch Info", getActivity());
	}
}
