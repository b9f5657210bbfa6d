/*
 * Static helpers that set a dialog window's background, its size or a text colour.
 */
package com.quadavia.playtube.helper;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

public class DialogStyler {

	public static void applyStyle(Dialog dialog, int drawableRes, int alpha) {
		// mutate() gives this dialog its own drawable state, so the alpha (0 to 255) does not
		// change other users of the same resource.
		Drawable background = dialog.getContext().getResources().getDrawable(drawableRes).mutate();
		background.setAlpha(alpha);
		dialog.getWindow().setBackgroundDrawable(background);
	}

	public static void applyWindowLayout(Dialog dialog, int width, int backgroundColor) {
		dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		// This replaces any background set by applyStyle, so whichever of the two is called last
		// wins.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
	}

	public static void applyTint(TextView view, int color) {
		view.setTextColor(color);
	}
}
