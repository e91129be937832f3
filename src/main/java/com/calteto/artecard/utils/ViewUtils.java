/*
 * Static helpers for one- and two-button dialogs that close only through a button, for hiding the
 * soft keyboard and for sizing an image to the screen width.
 */
package com.calteto.artecard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class ViewUtils {

    /**
     * Dialog con un solo pulsante; un listener null chiude soltanto, un colore null lascia quello del tema.
     */
    public static void showCustomAlertDialog(Context context, String message, String buttonText,
                                             DialogInterface.OnClickListener listener, Integer buttonColor) {
        // setCancelable(false) ignores back presses and outside taps, so a button is the only way
        // to close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, listener)
                .show();
        if (buttonColor != null) {
            // getButton works only after show(), because the buttons exist once the dialog is
            // shown; buttonColor is a color resource id resolved through ContextCompat.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, buttonColor));
        }
    }

    /**
     * Dialog con due pulsanti
     */
    public static void showCustomAlertDialog(Context context, String message, String negativeText, String positiveText,
                                             DialogInterface.OnClickListener negativeListener,
                                             DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .show();
    }

    public static void hideKeyboardFrom(Context context, View view) {
        // A null view does nothing; the view's window token picks the window whose keyboard
        // closes.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Altezza dell'immagine pari alla quota ratio della larghezza dello schermo
     */
    public static void resizeImageView(Activity activity, ImageView imageView, double ratio) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Height is the screen width in pixels times ratio, truncated: 1080 px at 0.5 gives 540
        // px; the view must already have layout params.
        imageView.getLayoutParams().height = (int) (metrics.widthPixels * ratio);
        // Changing the params field alone does not relayout the view, so this request applies the
        // new height.
        imageView.requestLayout();
    }
}
