/*
 * Enables sendButton after every change to the comment box only when the text is not blank, so
 * spaces alone keep it disabled.
 */
package app.music.core.ui;

import android.text.Editable;
import android.text.TextWatcher;

import mobi.quarador.music.standard.TutorialActivity;

/**
 * The send button works only while the comment box holds text.
 */
public class CommentTextWatcher implements TextWatcher {
    public final TutorialActivity activity;

    public CommentTextWatcher(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, three spaces trim to length 0 and disable the button; the other two
        // callbacks do nothing.
        activity.sendButton.setEnabled(s.toString().trim().length() > 0);
    }
}
