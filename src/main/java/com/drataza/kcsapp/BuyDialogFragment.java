/*
 * Shows a full-screen dialog that can't be cancelled, with a layout chosen by the shared mType.
 * BUY asks for an 11-character mobile number prefilled from a saved default, GET_STAKE asks for a
 * stake of up to four characters, LOGOUT offers yes and no, and any other type shows a plain
 * alert. newInstance stores the type and listener statically and puts title and message in the
 * arguments, which onCreate reads and onCreateView shows. The positive button passes the result of
 * validate to the listener and closes the dialog; the negative button calls the negative callback
 * and closes it.
 */
package com.drataza.kcsapp;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class BuyDialogFragment extends DialogFragment {

    String mTitle;
    String mMessage = "";

    /**
     * mListener and mType are static, so every instance shares them and the latest newInstance call
     * replaces them. Only title and message travel in the arguments bundle.
     */
    static  BuyDialogFragment.BuyDialogListener mListener;
       static TYPE mType;
    private TextView mErr;
    private EditText medt;

    /**
     * The arguments bundle is attached before the fragment is returned, so onCreate can read title
     * and message once the fragment is added.
     */
    public static BuyDialogFragment newInstance(TYPE type, String title, String message, BuyDialogFragment.BuyDialogListener listener) {
        BuyDialogFragment frag = new BuyDialogFragment();
        try{
            mType = type;
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            frag.setArguments(args);
            mListener = listener;
        }catch (Exception e){}
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window feature is requested here, before the view from onCreateView becomes the
        // dialog content, since requestFeature has to come before content is set.
        Dialog dialog =  new Dialog(getActivity());
        try {
            if(dialog.getWindow() != null) {
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // With cancelling turned off, the back key and outside touches do not close the
            // dialog; in this code only the two buttons dismiss it.
            setCancelable(false);
        }catch (Exception e){}
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mTitle = getArguments().getString("title");
            mMessage = getArguments().getString("message");
        }catch (Exception e){}
    }

    /**
     * Returns the text to hand to the listener, or an empty string after showing an error in mErr.
     * For BUY the LengthFilter caps input at 11 characters, so only exactly 11 passes, and the
     * prefilled "0" of length 1 fails. For GET_STAKE any non-empty text passes, and every other
     * type returns "OK". An exception also yields the empty string.
     */
    protected String validate() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            if (mType == TYPE.BUY) {
                String stMno = medt.getText().toString();
                if (stMno.length()  != 11) {
                    mErr.setText(getString(R.string.edt_hintmno));
                    stMno =  "";
                }
                return stMno;
            }
            else if (mType == TYPE.GET_STAKE) {
                String strstk = medt.getText().toString();
                if (strstk.length() < 1 ) {
                    mErr.setText(getString(R.string.edt_hintstake));
                    strstk = "";
                }
                return strstk;
            } else{
                return "OK";
            }
        }catch (Exception e){}
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buydialog, container, false);
        try {
            View message = view.findViewById(R.id.text);
            TextView optional_text = (TextView) view.findViewById(R.id.title);
            optional_text.setText(mTitle);
            ((TextView) message).setText(mMessage);

            mErr =(TextView) view.findViewById(R.id.text1);
            medt = (EditText) view.findViewById(R.id.edt_mno);

            final Button btnShow = (Button) view.findViewById(R.id.btn_show);
            final Button btnNo = (Button) view.findViewById(R.id.btn_no);

            if (mType == TYPE.BUY) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(11);
                medt.setFilters(FilterArray);
                // The box is prefilled with the "DefMobNo" preference, or "0" when none is stored,
                // and the caret is moved to the end of that text.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String mobileNumber = prefs.getString("DefMobNo", "0");
                medt.setText(mobileNumber);
                medt.setSelection(medt.getText().length());
                btnNo.setText(getString(R.string.back));
                ((TextView)message).setTypeface(null, Typeface.BOLD);
                medt.setVisibility(View.VISIBLE);
                mErr.setVisibility(View.VISIBLE);
            } else if (mType == TYPE.GET_STAKE) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(4);
                medt.setFilters(FilterArray);
                medt.setHint(getString(R.string.edt_hintstake));
                btnNo.setText(getString(R.string.back));
                ((TextView)message).setTypeface(null, Typeface.BOLD);
                medt.setVisibility(View.VISIBLE);
                mErr.setVisibility(View.VISIBLE);
            }  else if (mType == TYPE.LOGOUT) {
                btnShow.setText(getString(R.string.yes));
                btnNo.setText(getString(R.string.no));
                medt.setVisibility(View.GONE);
                mErr.setVisibility(View.GONE);
            }else{
                btnNo.setText(getString(R.string.cancel));
                if (mType == TYPE.ALERT_SINGLE) btnNo.setVisibility(View.INVISIBLE);
                medt.setVisibility(View.GONE);
                mErr.setVisibility(View.GONE);
            }

            btnShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        String str  = validate();
                        // validate returns "" on a failure, which keeps the dialog open without
                        // calling the listener. "OK", an 11-character number and a stake pass.
                        if(str.length() > 0) {
                            // If the static listener is null, the exception is caught before
                            // dismiss runs, so the dialog stays open.
                            mListener.onDialogPositiveClick(view ,str);
                            dismiss();
                        }
                    }catch (Exception e){}
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mListener.onDialogNegativeClick(view);
                        dismiss();
                    }catch (Exception e){}
                }
            });
            KCSApplication.activityTime = System.currentTimeMillis();
        }catch (Exception e){}
        return view;
    }

    public enum TYPE {
        BUY,
        ALERT_SINGLE, LOGOUT, GET_STAKE
    }

    /**
     * onDialogPositiveClick receives the clicked view and the string from validate: the entered
     * number, the stake or "OK".
     */
    public interface BuyDialogListener {
        public void onDialogPositiveClick(View view, String str);
        public void onDialogNegativeClick(View view);
    }
}
