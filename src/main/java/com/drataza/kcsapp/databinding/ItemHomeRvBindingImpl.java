/*
 * Binds one HomeOdds row to ten TextViews inside a LinearLayout, tracking changes in a bit mask so
 * a rebind only updates the views affected. Each setter stores its value, sets its bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears the mask under the
 * object lock and applies the changes. The HomeOdds bit or the full-invalidate bit refreshes
 * texts, visibility, selection styling and view tags, while each listener bit reattaches only its
 * own click listener. Bits: 0x1 HomeOdds, 0x2 listener C, 0x4 D, 0x8 A, 0x10 B, 0x20 invalidate
 * all.
 */
package com.drataza.kcsapp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.drataza.kcsapp.BR;
import com.drataza.kcsapp.R;
import com.drataza.modal.HomeOdds;

public class ItemHomeRvBindingImpl extends ItemHomeRvBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only txt61 is looked up by its view id and stored in binding slot 10; slots 0 to 9 are
        // found by mapBindings through the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt61, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Bit mask of pending changes, always read and written inside synchronized(this); the
     * constructor's invalidateAll replaces this start value with 0x20.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemHomeRvBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the inflated view tree once and collects the 11 bound views into an array, indexed
        // the way the private constructor reads it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemHomeRvBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Slot 0 is the root LinearLayout, kept here because the superclass has no field for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags removes the markers mapBindings used to find these views; txt3 to txt6
        // later get the HomeOdds item as their tag instead.
        this.mboundView0.setTag(null);
        this.txt1.setTag(null);
        this.txt2.setTag(null);
        this.txt3.setTag(null);
        this.txt31.setTag(null);
        this.txt4.setTag(null);
        this.txt41.setTag(null);
        this.txt5.setTag(null);
        this.txt51.setTag(null);
        this.txt6.setTag(null);
        // Records this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Schedules a first full pass so every view is filled even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 alone makes executeBindings treat HomeOdds
                // and all four listeners as changed; each of its checks (0x21, 0x28, 0x30, 0x22,
                // 0x24) includes this bit.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x20, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than the five variables handled here, leaving nothing
        // changed; a value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.homeOdds == variableId) {
            setHomeOdds((HomeOdds) variable);
        }
        else if (BR.click_listenerC == variableId) {
            setClickListenerC((android.view.View.OnClickListener) variable);
        }
        else if (BR.click_listenerD == variableId) {
            setClickListenerD((android.view.View.OnClickListener) variable);
        }
        else if (BR.click_listenerA == variableId) {
            setClickListenerA((android.view.View.OnClickListener) variable);
        }
        else if (BR.click_listenerB == variableId) {
            setClickListenerB((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeOdds(@Nullable HomeOdds HomeOdds) {
        // The field is written first and bit 0x1 marked after it, so the next executeBindings
        // rereads every HomeOdds getter and redraws all item-derived views.
        this.mHomeOdds = HomeOdds;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.homeOdds);
        super.requestRebind();
    }
    @Override
    public void setClickListenerC(@Nullable android.view.View.OnClickListener clickListenerC) {
        // Bit 0x2 makes the next pass reattach only txt5's listener.
        this.mClickListenerC = clickListenerC;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click_listenerC);
        super.requestRebind();
    }
    @Override
    public void setClickListenerD(@Nullable android.view.View.OnClickListener clickListenerD) {
        // Bit 0x4 makes the next pass reattach only txt6's listener.
        this.mClickListenerD = clickListenerD;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.click_listenerD);
        super.requestRebind();
    }
    @Override
    public void setClickListenerA(@Nullable android.view.View.OnClickListener clickListenerA) {
        // Bit 0x8 makes the next pass reattach only txt3's listener.
        this.mClickListenerA = clickListenerA;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.click_listenerA);
        super.requestRebind();
    }
    @Override
    public void setClickListenerB(@Nullable android.view.View.OnClickListener clickListenerB) {
        // Bit 0x10 makes the next pass reattach only txt4's listener.
        this.mClickListenerB = clickListenerB;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.click_listenerB);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable sub-objects are watched (the superclass gets a local field count of 0), so
        // changes inside a HomeOdds never trigger a rebind; a new state must be pushed through
        // setHomeOdds.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // its bit for the following pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable txt3AndroidBbDrawableTxt3BbDrawableBetsSelectionTxt3BbDrawableBets = null;
        int colorColorPrimaryColorYellow_bg = 0;
        android.graphics.drawable.Drawable txt4AndroidBbDrawableTxt4BbDrawableBetsSelectionTxt4BbDrawableBets = null;
        int txt4ColorColorPrimaryColorYellow_bg = 0;
        android.graphics.drawable.Drawable txt5AndroidBbDrawableTxt5BbDrawableBetsSelectionTxt5BbDrawableBets = null;
        int txt5ColorColorPrimaryColorYellow_bg = 0;
        java.lang.String homeOddsOddsTWO = null;
        boolean homeOddsIsbOdssTwo = false;
        java.lang.String homeOddsDateTime = null;
        int txt31VISIBLEINVISIBLE = 0;
        int txt41VISIBLEINVISIBLE = 0;
        int txt51VISIBLEINVISIBLE = 0;
        java.lang.String homeOddsOddsX = null;
        java.lang.String homeOddsOddsONE = null;
        int homeOddsIsbSelect = 0;
        java.lang.String homeOddsTitle = null;
        boolean homeOddsIsbOdssOne = false;
        java.lang.String javaLangStringHomeOddsCOUNT = null;
        int homeOddsCOUNT = 0;
        boolean homeOddsIsbOdssX = false;
        boolean selectSet = false;
        boolean selectSet4Option1 = false;
        boolean selectSet4Option = false;

        // Bit 0x1 (HomeOdds set) or 0x20 (invalidate all) recomputes every value derived from the
        // item.
        if ((dirtyFlags & 0x21L) != 0) {

            // With a null item the defaults stay: all three odds views and their partner views
            // become INVISIBLE, none is highlighted, and txt6 shows "0".
            if (mHomeOdds != null) {
                // read homeOdds
                homeOddsOddsTWO = mHomeOdds.getOddsTWO();
                homeOddsDateTime = mHomeOdds.getDateTime();
                homeOddsOddsX = mHomeOdds.getOddsX();
                homeOddsIsbSelect = mHomeOdds.isbSelect();
                homeOddsTitle = mHomeOdds.getTitle();
                homeOddsCOUNT = mHomeOdds.getCOUNT();
                homeOddsOddsONE = mHomeOdds.getOddsONE();
                homeOddsIsbOdssOne = mHomeOdds.isbOdssOne();
                homeOddsIsbOdssX = mHomeOdds.isbOdssX();
                homeOddsIsbOdssTwo = mHomeOdds.isbOdssTwo();
            }

            // These higher bits are ORed into the local snapshot only, recording which branch each
            // flag took; mDirtyFlags is not touched.
            if ((dirtyFlags & 0x21L) != 0) {
                if(homeOddsIsbOdssOne) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x21L) != 0) {
                if(homeOddsIsbOdssTwo) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x21L) != 0) {
                if(homeOddsIsbOdssX) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


            // read homeOdds.isbOdssOne ? View.VISIBLE : View.INVISIBLE
            txt31VISIBLEINVISIBLE = ((homeOddsIsbOdssOne) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            // read homeOdds.isbOdssTwo ? View.VISIBLE : View.INVISIBLE
            txt51VISIBLEINVISIBLE = ((homeOddsIsbOdssTwo) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            // read homeOdds.isbSelect == 1
            selectSet = (homeOddsIsbSelect) == (1);
            // read homeOdds.isbSelect == 2
            selectSet4Option1 = (homeOddsIsbSelect) == (2);
            // read homeOdds.isbSelect == 3
            selectSet4Option = (homeOddsIsbSelect) == (3);
            // read homeOdds.isbOdssX ? View.VISIBLE : View.INVISIBLE
            txt41VISIBLEINVISIBLE = ((homeOddsIsbOdssX) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            // read String.valueOf(homeOdds.COUNT)
            javaLangStringHomeOddsCOUNT = java.lang.String.valueOf(homeOddsCOUNT);
        // isbSelect highlights at most one view: 1 selects txt3, 2 selects txt5, 3 selects txt4,
        // and any other value, such as 0, leaves all three plain.
        if((dirtyFlags & 0x21L) != 0) {
            if(selectSet) {
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
            }
        }
        if((dirtyFlags & 0x21L) != 0) {
            if(selectSet4Option1) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x400L;
            }
        }
        if((dirtyFlags & 0x21L) != 0) {
            if(selectSet4Option) {
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x200000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x100000L;
            }
        }


            // read (selectSet) ? R.drawable.bg_bets_selection : R.drawable.bg_bets
            txt3AndroidBbDrawableTxt3BbDrawableBetsSelectionTxt3BbDrawableBets = ((selectSet) ? (getDrawableFromResource(txt3, R.drawable.bg_bets_selection)) : (getDrawableFromResource(txt3, R.drawable.bg_bets)));
            // read (selectSet) ? R.color.colorPrimary : R.color.yellow_bg
            colorColorPrimaryColorYellow_bg = ((selectSet) ? (getColorFromResource(txt3, R.color.colorPrimary)) : (getColorFromResource(txt3, R.color.yellow_bg)));
            // read (selectSet4Option1) ? R.drawable.bg_bets_selection : R.drawable.bg_bets
            txt5AndroidBbDrawableTxt5BbDrawableBetsSelectionTxt5BbDrawableBets = ((selectSet4Option1) ? (getDrawableFromResource(txt5, R.drawable.bg_bets_selection)) : (getDrawableFromResource(txt5, R.drawable.bg_bets)));
            // read (selectSet4Option1) ? R.color.colorPrimary : R.color.yellow_bg
            txt5ColorColorPrimaryColorYellow_bg = ((selectSet4Option1) ? (getColorFromResource(txt5, R.color.colorPrimary)) : (getColorFromResource(txt5, R.color.yellow_bg)));
            // read (selectSet4Option) ? R.drawable.bg_bets_selection : R.drawable.bg_bets
            txt4AndroidBbDrawableTxt4BbDrawableBetsSelectionTxt4BbDrawableBets = ((selectSet4Option) ? (getDrawableFromResource(txt4, R.drawable.bg_bets_selection)) : (getDrawableFromResource(txt4, R.drawable.bg_bets)));
            // read (selectSet4Option) ? R.color.colorPrimary : R.color.yellow_bg
            txt4ColorColorPrimaryColorYellow_bg = ((selectSet4Option) ? (getColorFromResource(txt4, R.color.colorPrimary)) : (getColorFromResource(txt4, R.color.yellow_bg)));
        }
        // Views are written only when the block above recomputed the item values. Example:
        // isbSelect 2 with isbOdssX false gives txt5 bg_bets_selection with colorPrimary text,
        // txt3 bg_bets with yellow_bg, and hides txt4 and txt41 while keeping their space.
        if ((dirtyFlags & 0x21L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt1, homeOddsTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt2, homeOddsDateTime);
            // The item is stored as the tag so a click listener can tell which HomeOdds row was
            // tapped from the view it receives.
            this.txt3.setTag(mHomeOdds);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt3, homeOddsOddsONE);
            // txt3 and txt31 share one visibility value, so the cell and its partner view appear
            // and hide together; txt4/txt41 and txt5/txt51 are paired the same way.
            this.txt3.setVisibility(txt31VISIBLEINVISIBLE);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.txt3, txt3AndroidBbDrawableTxt3BbDrawableBetsSelectionTxt3BbDrawableBets);
            this.txt3.setTextColor(colorColorPrimaryColorYellow_bg);
            this.txt31.setVisibility(txt31VISIBLEINVISIBLE);
            this.txt4.setTag(mHomeOdds);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt4, homeOddsOddsX);
            this.txt4.setVisibility(txt41VISIBLEINVISIBLE);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.txt4, txt4AndroidBbDrawableTxt4BbDrawableBetsSelectionTxt4BbDrawableBets);
            this.txt4.setTextColor(txt4ColorColorPrimaryColorYellow_bg);
            this.txt41.setVisibility(txt41VISIBLEINVISIBLE);
            this.txt5.setTag(mHomeOdds);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt5, homeOddsOddsTWO);
            this.txt5.setVisibility(txt51VISIBLEINVISIBLE);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.txt5, txt5AndroidBbDrawableTxt5BbDrawableBetsSelectionTxt5BbDrawableBets);
            this.txt5.setTextColor(txt5ColorColorPrimaryColorYellow_bg);
            this.txt51.setVisibility(txt51VISIBLEINVISIBLE);
            this.txt6.setTag(mHomeOdds);
            // COUNT is shown as its decimal text, for example 12 becomes "12".
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt6, javaLangStringHomeOddsCOUNT);
        }
        // Mask 0x28 is listener A's bit 0x8 plus 0x20; listener A goes on txt3.
        if ((dirtyFlags & 0x28L) != 0) {

            this.txt3.setOnClickListener(mClickListenerA);
        }
        // Listener B (bit 0x10) goes on txt4.
        if ((dirtyFlags & 0x30L) != 0) {

            this.txt4.setOnClickListener(mClickListenerB);
        }
        // Listener C (bit 0x2) goes on txt5.
        if ((dirtyFlags & 0x22L) != 0) {

            this.txt5.setOnClickListener(mClickListenerC);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // Listener D (bit 0x4) goes on txt6, the view that shows COUNT.
            this.txt6.setOnClickListener(mClickListenerD);
        }
    }
}
