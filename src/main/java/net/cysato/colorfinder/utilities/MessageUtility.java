/*
 * Shows a titled message dialog with a single OK button that only closes it; the call returns at
 * once without waiting for the user.
 */
package net.cysato.colorfinder.utilities;

import android.app.AlertDialog;
import android.content.Context;

public class MessageUtility {

    public static void alert(String message, String title, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
