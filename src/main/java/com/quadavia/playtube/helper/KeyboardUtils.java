/*
 * Focuses an edit field, then asks the input method to show its soft keyboard.
 */
package com.quadavia.playtube.helper;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

	public static void showKeyboard(Context context, EditText editText) {
		// showSoftInput acts on the focused view, so focus has to be requested first.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
