/*
 * Declares the binding for the item_home_rvd row layout: ten TextView references, plus an AllOdds
 * item and four click listeners held as bindable fields with getters. Subclasses supply the
 * setters, and those setters decide how the values reach the views. The static inflate and bind
 * methods delegate to DataBindingUtil, which builds the binding for this layout and returns it as
 * this type. The overloads without a component use DataBindingUtil's default DataBindingComponent.
 */
package com.drataza.kcsapp.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.drataza.modal.AllOdds;

public abstract class ItemHomeRvdBinding extends android.databinding.ViewDataBinding {

    /**
     * Read through getAllOdds and written only by a subclass's setAllOdds.
     */
    @Bindable
    protected AllOdds mAllOdds;
    @Bindable
    protected android.view.View.OnClickListener mClickListenerA;
    @Bindable
    protected android.view.View.OnClickListener mClickListenerB;
    @Bindable
    protected android.view.View.OnClickListener mClickListenerC;
    @Bindable
    protected android.view.View.OnClickListener mClickListenerD;

    /**
     * localFieldCount tells the base class how many observable objects a subclass may watch; the
     * TextViews arrive already located in the inflated layout and are kept as final references.
     */
    protected ItemHomeRvdBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.TextView txt1
        , android.widget.TextView txt2
        , android.widget.TextView txt3
        , android.widget.TextView txt31
        , android.widget.TextView txt4
        , android.widget.TextView txt41
        , android.widget.TextView txt5
        , android.widget.TextView txt51
        , android.widget.TextView txt6
        , android.widget.TextView txt61
    ) {
        super(bindingComponent, root, localFieldCount);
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
    @NonNull
    public final android.widget.TextView txt1;
    @NonNull
    public final android.widget.TextView txt2;
    @NonNull
    public final android.widget.TextView txt3;
    @NonNull
    public final android.widget.TextView txt31;
    @NonNull
    public final android.widget.TextView txt4;
    @NonNull
    public final android.widget.TextView txt41;
    @NonNull
    public final android.widget.TextView txt5;
    @NonNull
    public final android.widget.TextView txt51;
    @NonNull
    public final android.widget.TextView txt6;
    @NonNull
    public final android.widget.TextView txt61;

    /**
     * Abstract, so each concrete binding decides which views the item updates and when a rebind is
     * requested.
     */
    public abstract void setAllOdds(@Nullable AllOdds AllOdds);
    @Nullable
    public AllOdds getAllOdds() {
        return mAllOdds;
    }

    public abstract void setClickListenerA(@Nullable android.view.View.OnClickListener clickListenerA);
    @Nullable
    public android.view.View.OnClickListener getClickListenerA() {
        return mClickListenerA;
    }

    public abstract void setClickListenerB(@Nullable android.view.View.OnClickListener clickListenerB);
    @Nullable
    public android.view.View.OnClickListener getClickListenerB() {
        return mClickListenerB;
    }

    public abstract void setClickListenerC(@Nullable android.view.View.OnClickListener clickListenerC);
    @Nullable
    public android.view.View.OnClickListener getClickListenerC() {
        return mClickListenerC;
    }

    public abstract void setClickListenerD(@Nullable android.view.View.OnClickListener clickListenerD);
    @Nullable
    public android.view.View.OnClickListener getClickListenerD() {
        return mClickListenerD;
    }
    @NonNull
    public static ItemHomeRvdBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHomeRvdBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters, and the caller must add
        // the returned row view itself.
        return android.databinding.DataBindingUtil.<ItemHomeRvdBinding>inflate(inflater, com.drataza.kcsapp.R.layout.item_home_rvd, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemHomeRvdBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemHomeRvdBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // No parent is passed, so layout attributes on the row's root that need a parent are not
        // applied and the view is not attached.
        return android.databinding.DataBindingUtil.<ItemHomeRvdBinding>inflate(inflater, com.drataza.kcsapp.R.layout.item_home_rvd, null, false, bindingComponent);
    }
    public static ItemHomeRvdBinding bind(@NonNull android.view.View view) {
        // Wraps a view already inflated from item_home_rvd instead of inflating a new one.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHomeRvdBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id lets the base class build the binding that belongs to item_home_rvd for
        // this view.
        return (ItemHomeRvdBinding)bind(bindingComponent, view, com.drataza.kcsapp.R.layout.item_home_rvd);
    }
}
