/*
 * Subclasses the support-library EditTextPreference so the preference holds its own
 * AppCompatEditText, built from the same XML attributes, and returns it through getEditText. Each
 * shorter constructor passes down to the four-argument one, which calls the superclass first and
 * then creates the field.
 */
package com.drataza.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.EditText;

import com.drataza.kcsapp.R;

public class EditTextPreference extends android.support.v7.preference.EditTextPreference {
    private EditText editText;

    public EditTextPreference(Context context) {
        this(context, null);
    }

    public EditTextPreference(Context context, AttributeSet attrs) {
        // Uses the editTextPreferenceStyle attribute, resolved through the app's R class, as the
        // default style.
        this(context, attrs, R.attr.editTextPreferenceStyle);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Passing attrs lets the attributes written on the preference also configure this field.
        editText = new AppCompatEditText(context, attrs);
        // set the id to the edit_text of dialog
        editText.setId(android.R.id.edit);
    }

    /**
     * Returns the field created in the constructor, so it is non-null once construction finishes.
     */
    public EditText getEditText() {
        return editText;
    }

}
