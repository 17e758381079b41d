/*
 * Shows a static partners screen. onCreateView inflates the layout, sets the toolbar title and
 * keeps the root view; onDestroyView later unbinds that view's drawables and drops the reference.
 */
package com.drataza.kcsapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class PartnerFragment extends Fragment {
    View fragement_view;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_partner,
                container, false);
        try {
            setToolBars();
            // Stores the current time in the shared application timestamp on each entry to the
            // screen.
            KCSApplication.activityTime=System.currentTimeMillis();
            fragement_view = v;
        } catch (Exception e) {

        }
        return v;
    }

    /**
     * Sets a one-entry title, and only when the host is MainActivity.
     */
    private void setToolBars() {
        try{
            String title=getString(R.string.partners);
            if(getActivity()instanceof  MainActivity){
                ((MainActivity)getActivity()).setToolBar(new String[]{title},1,-1);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroyView() {
        try {
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first walk that clears background drawable callbacks and then removes the children.
     * AdapterView is skipped because its removeAllViews is unsupported.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }

                if (view instanceof ViewGroup
                        && !(view instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Releases the root view so the fragment does not hold on to the destroyed view tree.
     */
    private void resetFragment() {
        try {

            fragement_view=null;

        } catch (Exception e) {
        }

    }

}
