/*
 * Shows short or long toasts whose view is replaced by the app's layout_custom_toast, with the
 * message set into its txt_message text view. Each method that shows a toast returns silently on a
 * null context. The two conditional helpers pick one of two messages by the sign of a value and
 * hand it to showToast.
 */
package com.quadavia.playtube.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadavia.playtube.R;

public final class ToastUtils
{

    /**
     * The text must also be non-null here; a null text shows nothing.
     */
    public static void showToast(Context context, String text) {
        if (context != null && text != null) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

            // makeText builds a default view, which setView then replaces, so the message has to
            // be written into txt_message again.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_custom_toast, null);

            TextView txt_message = (TextView) view.findViewById(R.id.txt_message);

            txt_message.setText(text);

            toast.setView(view);
            toast.show();
        }
    }

    public static void showEmptyToast(Context context, String text)
    {
        // does nothing
    }

    public static void showEmptyResToast(Context context, int res)
    {
        // does nothing
    }

    /**
     * Resolves the string resource twice, once for makeText and once for the custom view; an
     * unknown id makes getString throw.
     */
    public static void showResToast(Context context, int res) {
        if ((context != null)) {
            Toast toast = Toast.makeText(context, context.getString(res), Toast.LENGTH_SHORT);

            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_custom_toast, null);

            TextView txt_message = (TextView) view.findViewById(R.id.txt_message);

            txt_message.setText(context.getString(res));

            toast.setView(view);
            toast.show();
        }
    }

    public static void showLongResToast(Context context, int res) {
        if (context != null) {
            Toast toast = Toast.makeText(context, context.getString(res), Toast.LENGTH_LONG);

            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_custom_toast, null);

            TextView txt_message = (TextView) view.findViewById(R.id.txt_message);

            txt_message.setText(context.getString(res));

            toast.setView(view);
            toast.show();
        }
    }

    /**
     * Unlike showToast, only the context is checked, so a null message reaches both makeText and
     * setText.
     */
    public static void showLongToast(Context context, String message) {
        if (context != null) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_custom_toast, null);

            TextView txt_message = (TextView) view.findViewById(R.id.txt_message);

            txt_message.setText(message);

            toast.setView(view);
            toast.show();
        }
    }

    /**
     * Zero counts as success: value 0 shows goodMessage, and value -1 shows badMessage.
     */
    public static void showConditionalToast(Context context, long value, String goodMessage, String badMessage)
    {
        ToastUtils.showToast(context, value >= 0 ? goodMessage : badMessage);
    }

    public static void showConditionalResToast(Context context, long value, int goodResId, int badResId) {
        // Returns before any getString call, which would fail on a null context. The bad message
        // is resolved only when value is negative, so value 3 resolves goodResId alone.
        if (context == null) return;
        String goodMessage = context.getString(goodResId);
        ToastUtils.showToast(context, value < 0 ? context.getString(badResId) : goodMessage);
    }
}
