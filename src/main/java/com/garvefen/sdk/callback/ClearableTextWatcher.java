/*
 * Wires a clear button to an input. The constructor sets the click handler and the starting
 * visibility, and afterTextChanged refreshes the visibility on each edit. The watcher must also be
 * added to the input with addTextChangedListener, which the constructor does not do.
 */
package com.garvefen.sdk.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows a clear button beside an input while the input has text; tapping it empties the input.
 */
public class ClearableTextWatcher implements TextWatcher {

    private final View clearView;

    public ClearableTextWatcher(final EditText editText, View clearView) {
        this.clearView = clearView;
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Sets visibility for text already present, e.g. a prefilled account, before any edit
        // fires.
        updateClearView(editText.getText());
    }

    private void updateClearView(CharSequence text) {
        // INVISIBLE keeps the button's space, so the input doesn't shift when the button appears.
        clearView.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearView(s);
    }
}
