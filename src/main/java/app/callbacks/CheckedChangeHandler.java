/*
 * Captures a list, a count view, an index, a limit and an edit field when built. On every check
 * change of a compound button, it forwards them together with the button and its new state to
 * AppHelper.onFirstReasonChanged, which does all the work.
 */
package app.callbacks;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    private final ArrayList items;
    private final TextView countView;
    private final int index;
    private final int limit;
    private final EditText editField;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppHelper.onFirstReasonChanged(items, countView, index, limit, editField, button, isChecked);
    }

    public CheckedChangeHandler(ArrayList items, TextView countView, int index, int limit, EditText editField) {
        this.items = items;
        this.countView = countView;
        this.index = index;
        this.limit = limit;
        this.editField = editField;
    }
}
