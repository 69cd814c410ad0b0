/*
 * Watches an EditText, cuts off any text past 140 characters, and shows in countView how many
 * characters can still be typed.
 */
package com.drabetro.tool;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 微博字数：输入框最多 140 字，countView 显示还能输入多少字；超出的部分不收。
 */
public class WordCount implements TextWatcher {

	private static final int MAX_COUNT = 140;

	private final EditText editText;
	private final TextView countView;

	public WordCount(EditText editText, TextView countView) {
		this.editText = editText;
		this.countView = countView;
	}

	public int getMaxCount() {
		return MAX_COUNT;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_COUNT) {
			// Removing the overflow calls this method again with the trimmed text.
			s.delete(MAX_COUNT, s.length());
			// Moves the cursor to the end of the kept text.
			editText.setSelection(s.length());
			// The re-entered call with the trimmed text updates countView, so this call skips that
			// step.
			return;
		}
		// For example, 25 characters show 115, and exactly 140 show 0.
		countView.setText(String.valueOf(MAX_COUNT - s.length()));
	}
}
