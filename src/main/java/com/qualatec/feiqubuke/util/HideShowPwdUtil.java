/*
 * Switches a password EditText between showing and masking its characters and returns the
 * requested state.
 */
package com.qualatec.feiqubuke.util;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.EditText;

/**
 * 显示、隐藏密码字符传
 */
public class HideShowPwdUtil {

	public static Boolean visiable(EditText edtTxtPassword, boolean isChecked) {
		if (isChecked) {
			edtTxtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			Editable etable = edtTxtPassword.getText();
			// Both branches place the cursor after the last character, so a 6-character password
			// ends with the cursor at position 6 after toggling.
			Selection.setSelection(etable, etable.length());
		} else {
			edtTxtPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			Editable etable = edtTxtPassword.getText();
			Selection.setSelection(etable, etable.length());
		}
		// Returns the flag unchanged so a caller can store it as the new visibility state in one
		// expression.
		return isChecked;
	}
}
