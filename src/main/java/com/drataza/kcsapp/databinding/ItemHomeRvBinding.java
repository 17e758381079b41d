/*
 * Data-binding base for the item_home_rv row layout, holding one HomeOdds value and four click
 * listeners as bindable variables, plus ten TextViews. The getters return the protected fields,
 * and the setters are abstract, so a concrete subclass decides how a change reaches the views. The
 * static inflate and bind factories follow the same pattern as other bindings: overloads without a
 * component use DataBindingUtil's default one, and every overload works on R.layout.item_home_rv.
 */
package com.drataza.kcsapp.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drataza.kcsapp.R;
import com.drataza.modal.HomeOdds;

public abstract class ItemHomeRvBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected HomeOdds mHomeOdds;
    /**
     * Each of the four listeners is a separate variable and may be null on its own.
     */
    @Bindable
    protected View.OnClickListener mClickListenerA;
    @Bindable
    protected View.OnClickListener mClickListenerB;
    @Bindable
    protected View.OnClickListener mClickListenerC;
    @Bindable
    protected View.OnClickListener mClickListenerD;

    /**
     * The ten TextViews arrive already found by the subclass, in the order of the parameters.
     */
    protected ItemHomeRvBinding(DataBindingComponent _bindingComponent, View _root,
                                int _localFieldCount, TextView txt1, TextView txt2, TextView txt3,
                                TextView txt31, TextView txt4, TextView txt41, TextView txt5, TextView txt51,
                                TextView txt6, TextView txt61) {
        // The local field count is passed through to ViewDataBinding for observed-field tracking.
        super(_bindingComponent, _root, _localFieldCount);
        this.txt1 = txt1;
        this.txt2 = txt2;
        this.txt3 = txt3;
        this.txt31 = txt31;
        this.txt4 = txt4;
        this.txt41 = txt41;
        this.txt5 = txt5;
        this.txt51 = txt51;
        this.txt6 = txt6;
        this.txt61 = txt61;
    }

    @Nullable
    public HomeOdds getHomeOdds() {
        return mHomeOdds;
    }

    /**
     * Implemented by the concrete binding; the field above changes only through it.
     */
    public abstract void setHomeOdds(@Nullable HomeOdds homeOdds);

    @Nullable
    public View.OnClickListener getClickListenerA() {
        return mClickListenerA;
    }

    public abstract void setClickListenerA(@Nullable View.OnClickListener clickListenerA);

    @Nullable
    public View.OnClickListener getClickListenerB() {
        return mClickListenerB;
    }

    public abstract void setClickListenerB(@Nullable View.OnClickListener clickListenerB);

    @Nullable
    public View.OnClickListener getClickListenerC() {
        return mClickListenerC;
    }

    public abstract void setClickListenerC(@Nullable View.OnClickListener clickListenerC);

    @Nullable
    public View.OnClickListener getClickListenerD() {
        return mClickListenerD;
    }

    public abstract void setClickListenerD(@Nullable View.OnClickListener clickListenerD);


    @NonNull
    public static ItemHomeRvBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, so a row inflated here binds the same as one built through
        // the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemHomeRvBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root, boolean attachToRoot,
                                            @Nullable DataBindingComponent bindingComponent) {
        // Inflates R.layout.item_home_rv and casts to this class; attachToRoot decides whether the
        // row joins the given parent.
        return (ItemHomeRvBinding) DataBindingUtil.<ItemHomeRvBinding>inflate(inflater, R.layout.item_home_rv, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemHomeRvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemHomeRvBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the row is returned detached.
        return (ItemHomeRvBinding) DataBindingUtil.<ItemHomeRvBinding>inflate(inflater, R.layout.item_home_rv, null, false, bindingComponent);
    }

    public static ItemHomeRvBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomeRvBinding bind(@NonNull View view,
                                         @Nullable DataBindingComponent bindingComponent) {
        // The view must have been inflated from item_home_rv for the lookup by layout id to match.
        return (ItemHomeRvBinding) bind(bindingComponent, view, R.layout.item_home_rv);
    }
    // views
    @NonNull
    public final TextView txt1;
    @NonNull
    public final TextView txt2;
    @NonNull
    public final TextView txt3;
    @NonNull
    public final TextView txt31;
    @NonNull
    public final TextView txt4;
    @NonNull
    public final TextView txt41;
    @NonNull
    public final TextView txt5;
    @NonNull
    public final TextView txt51;
    @NonNull
    public final TextView txt6;
    @NonNull
    public final TextView txt61;
}
