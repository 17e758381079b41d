/*
 * Settings screen that loads one of two preference XML files depending on the build flavor, sets
 * the toolbar title and removes three preferences from the loaded screen. Edit-text preferences of
 * the app's own widget type open a digits-only dialog whose length limit depends on the preference
 * key. Every other preference goes to the library's default dialog handling.
 */
package com.drataza.kcsapp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.EditTextPreferenceDialogFragmentCompat;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.drataza.widget.EditTextPreference;

public class PrefsFragment extends PreferenceFragmentCompat
{
    /**
     * Same tag the support library uses for its own preference dialogs, so the duplicate check
     * below also finds dialogs shown by the superclass.
     */
    private static final String DIALOG_FRAGMENT_TAG = "android.support.v7.preference.PreferenceFragment.DIALOG";
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        try {
            // Comparing from the constant side avoids a null check on the flavor.
            if("b2c".equals(BuildConfig.FLAVOR)){
                addPreferencesFromResource(R.xml.preferencesbtc);
            }else {
                addPreferencesFromResource(R.xml.preferences);
            }
            setToolBars();
            removePreference_item();

        }catch (Exception e){
        }
    }

    /**
     * Drops DefLP, gameType and gameAmnt from the screen; an exception stops the remaining
     * removals and is swallowed.
     */
    public void removePreference_item(){
        try{
            Preference mdefaultlottoprefe=findPreference("DefLP");
            Preference mdefaultgameprefe=findPreference("gameType");
            Preference mdefaultgameamtprefe=findPreference("gameAmnt");
            PreferenceScreen pf=getPreferenceScreen();
            pf.removePreference(mdefaultlottoprefe);
            pf.removePreference(mdefaultgameprefe);
            pf.removePreference(mdefaultgameamtprefe);
        }catch (Exception e){
        }
    }

    /**
     * The passed divider is ignored; only below Ice Cream Sandwich is a transparent one set.
     */
    @Override
    public void setDivider(Drawable divider) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                super.setDivider(new ColorDrawable(Color.TRANSPARENT));
            }
        }catch (Exception e){}
    }

    /**
     * The requested height is ignored; below Ice Cream Sandwich it is forced to 0, otherwise
     * nothing changes.
     */
    @Override
    public void setDividerHeight(int height) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                super.setDividerHeight(0);
            }
        }catch (Exception e){}
    }

    private void setToolBars(){
        try{
            String title=getString(R.string.setting);
            if (getActivity() instanceof MainActivity){
                ((MainActivity) getActivity()).setToolBar(new String [] {title},1, -1);
            }

        }catch (Exception e){
        }
    }


    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        try {
            // check if dialog is already showing
            if (getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
                return;
            }

            final DialogFragment f;
            if (preference instanceof EditTextPreference) {
                f = EditTextPreferenceDialog.newInstance(preference.getKey());
            } else {
                super.onDisplayPreferenceDialog(preference);
                return;
            }
            if (f != null) {
                // Target fragment lets the dialog find its preference by key through this
                // fragment.
                f.setTargetFragment(this, 0);
                f.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
            }
        }catch (Exception e){

        }
    }

    public static class EditTextPreferenceDialog extends EditTextPreferenceDialogFragmentCompat {

        /**
         * The key is stored under the base class's ARG_KEY, which it reads to find the preference.
         */
        public static EditTextPreferenceDialog newInstance(String key) {
            final EditTextPreferenceDialog fragment = new EditTextPreferenceDialog();
            final Bundle b = new Bundle(1);
            b.putString(ARG_KEY, key);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        protected void onBindDialogView(@NonNull View view) { // restricted the edit text length
            try {
                super.onBindDialogView(view);
                EditText editText = (EditText) view.findViewById(android.R.id.edit);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Defaults to 9 digits; "gameQty" and "DefLP" allow 2 (up to 99), "gameAmnt" 4 (up
                // to 9999), and "DefMobNo" keeps 9.
                InputFilter[] FilterArray = new InputFilter[]{new InputFilter.LengthFilter(9)};
                String key = getArguments().getString(ARG_KEY);
                if (key != null) {
                    switch (key) {
                        case "gameQty":
                            FilterArray[0] = new InputFilter.LengthFilter(2);
                            break;
                        case "gameAmnt":
                            FilterArray[0] = new InputFilter.LengthFilter(4);
                            break;
                        case "DefLP":
                            FilterArray[0] = new InputFilter.LengthFilter(2);
                            break;
                        case "DefMobNo":
                            FilterArray[0] = new InputFilter.LengthFilter(9);
                            break;
                    }
                }
                // Replaces any filters already on the field with this single length filter.
                editText.setFilters(FilterArray);

                try {
                    // Moves the cursor to the end of the existing value.
                    editText.setSelection(editText.getText().length());
                } catch (Exception e) {
                }
            }catch (Exception e){

            }
        }
    }
}
