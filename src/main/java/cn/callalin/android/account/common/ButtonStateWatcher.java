/*
 * Keeps a button's enabled state and opacity in step with whether an EditText holds any text. The
 * constructor sets the starting state, and afterTextChanged applies it again after each edit once
 * the watcher is added to a field.
 */
package cn.callalin.android.account.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import cn.callalin.android.core.utils.StringUtils;

/**
 * 根据EditText文字内容的改变更改按钮状态
 */
public class ButtonStateWatcher implements TextWatcher {
    private EditText editText;
    private Button button;

    public ButtonStateWatcher(EditText editText, Button button) {
        this.editText = editText;
        this.button = button;
        // The state is applied once here because the watcher only reacts to edits made after it is
        // attached.
        String text = editText.getText().toString();
        if (StringUtils.isNotEmpty(text)) {
            enableButton();
        } else {
            disableButton();
        }
    }

    public void enableButton() {
        button.setAlpha(1.0f);
        button.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = editText.getText().toString();
        if (StringUtils.isNotEmpty(text)) {
            enableButton();
        } else {
            disableButton();
        }
    }

    public void disableButton() {
        // Half opacity together with the disabled state marks the button as unusable; enableButton
        // restores full opacity.
        button.setAlpha(0.5f);
        button.setEnabled(false);
    }
}
