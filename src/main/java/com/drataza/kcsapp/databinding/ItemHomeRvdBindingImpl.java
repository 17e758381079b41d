/*
 * Binds one AllOdds row and four click listeners onto a row layout of ten TextViews inside a root
 * LinearLayout. Each setter stores its value, sets its own bit in mDirtyFlags under the object
 * lock, and asks for a rebind. executeBindings later takes and clears those bits and updates only
 * the views whose masks match. Bit 0x20 stands for a full refresh: the constructor sets it through
 * invalidateAll, so the first pass writes every view. For a bound AllOdds, its texts, availability
 * flags and isbSelect() value decide what each column shows, whether it is visible, and whether it
 * is drawn as selected.
 */
package com.drataza.kcsapp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.drataza.kcsapp.BR;
import com.drataza.kcsapp.R;

public class ItemHomeRvdBindingImpl extends ItemHomeRvdBinding  {

    /**
     * No included layouts, so mapBindings has nothing to expand.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id rather than by a binding tag; each entry maps an id to its slot
     * in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The view with id txt61 lands in slot 10 and is passed last to the superclass
        // constructor; no expression below writes to it.
        sViewsWithIds.put(R.id.txt61, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemHomeRvdBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the slot count, indices 0 to 10: slot 0 is the root LinearLayout and the rest are
        // TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemHomeRvdBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the order the superclass constructor declares its view
        // parameters, so reordering them or renumbering the layout would hand views to the wrong
        // fields. The 0 is the count of observed local fields, which matches onFieldChange
        // tracking none.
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
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags the layout used to mark bound views; txt3 to txt6 get the bound AllOdds
        // as their tag again in executeBindings.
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
        setRootTag(root);
        // Must come after the view fields are set, because it schedules the first executeBindings,
        // which reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: 0x20 is part of every mask tested in
                // executeBindings, so this one bit forces every view to be rewritten.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x20 before the first pass, means the views still lag behind
            // the stored values.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false. A value of the wrong type throws ClassCastException from the
        // cast.
        boolean variableSet = true;
        // Dispatches on the BR id; any other id falls through to false, which tells the caller the
        // variable does not belong to this layout.
        if (BR.click_listenerC == variableId) {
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
        else if (BR.allOdds == variableId) {
            setAllOdds((com.drataza.modal.AllOdds) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListenerC(@Nullable android.view.View.OnClickListener ClickListenerC) {
        // The bit set below makes the next pass read this field again; the field is written before
        // the lock is taken.
        this.mClickListenerC = ClickListenerC;
        synchronized(this) {
            // Bit 0x1 is tested only in mask 0x21, so changing listener C rebinds txt5's click
            // handler and nothing else.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click_listenerC);
        super.requestRebind();
    }
    @Override
    public void setClickListenerD(@Nullable android.view.View.OnClickListener ClickListenerD) {
        this.mClickListenerD = ClickListenerD;
        synchronized(this) {
            // Bit 0x2 is tested only in mask 0x22, which rebinds txt6's click handler.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click_listenerD);
        super.requestRebind();
    }
    @Override
    public void setClickListenerA(@Nullable android.view.View.OnClickListener ClickListenerA) {
        this.mClickListenerA = ClickListenerA;
        synchronized(this) {
            // Bit 0x4 is tested only in mask 0x24, which rebinds txt3's click handler.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.click_listenerA);
        super.requestRebind();
    }
    @Override
    public void setClickListenerB(@Nullable android.view.View.OnClickListener ClickListenerB) {
        this.mClickListenerB = ClickListenerB;
        synchronized(this) {
            // Bit 0x8 is tested only in mask 0x28, which rebinds txt4's click handler.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.click_listenerB);
        super.requestRebind();
    }
    @Override
    public void setAllOdds(@Nullable com.drataza.modal.AllOdds AllOdds) {
        this.mAllOdds = AllOdds;
        synchronized(this) {
            // Bit 0x10 together with 0x20 forms mask 0x30, which refreshes every text, visibility,
            // colour, background and tag; the listeners are not rebound.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.allOdds);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change inside a bound AllOdds, such as
        // setbSelect, reaches the views only after setAllOdds is called again or invalidateAll
        // runs.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits in one locked step. A setter that runs during this pass
            // therefore sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read into locals once, so the whole pass uses one set of values.
        android.view.View.OnClickListener clickListenerC = mClickListenerC;
        android.view.View.OnClickListener clickListenerD = mClickListenerD;
        android.view.View.OnClickListener clickListenerA = mClickListenerA;
        android.view.View.OnClickListener clickListenerB = mClickListenerB;
        com.drataza.modal.AllOdds allOdds = mAllOdds;
        java.lang.String allOddsDisplayTextB = null;
        java.lang.String allOddsOutcome = null;
        android.graphics.drawable.Drawable txtTxt3txtTxt3AndroidDrawableBetsSelectionTxtTxt3AndroidDrawableBets = null;
        java.lang.String allOddsOddsTypeID = null;
        int txtTxt3txtTxt3Txt3ColorColorPrimaryTxtTxt3Txt3ColorYellowBg = 0;
        java.lang.String allOddsOddsONE = null;
        java.lang.String allOddsOddsDisplay = null;
        android.graphics.drawable.Drawable txtTxt4txtTxt4AndroidDrawableBetsSelectionTxtTxt4AndroidDrawableBets = null;
        java.lang.String allOddsDisplayText = null;
        int txtTxt5txtTxt5Txt5ColorColorPrimaryTxtTxt5Txt5ColorYellowBg = 0;
        java.lang.String allOddsOddsTWO = null;
        android.graphics.drawable.Drawable txtTxt5txtTxt5AndroidDrawableBetsSelectionTxtTxt5AndroidDrawableBets = null;
        int allOddsBbOdssOneViewVISIBLEViewINVISIBLE = 0;
        java.lang.String allOddsDisplayTextC = null;
        java.lang.String allOddsOddsX = null;
        int txtTxt4txtTxt4Txt4ColorColorPrimaryTxtTxt4Txt4ColorYellowBg = 0;
        int allOddsIsbSelectint1 = 0;
        int allOddsBbOdssTwoViewVISIBLEViewINVISIBLE = 0;
        int allOddsBbOdssXViewVISIBLEViewINVISIBLE = 0;
        boolean allOddsBbOdssX = false;
        boolean allOddsIsbSelectint3JavaLangObjectNull = false;
        boolean allOddsBbOdssTwo = false;
        boolean allOddsIsbSelectint1JavaLangObjectNull = false;
        boolean allOddsBbOdssOne = false;
        boolean allOddsIsbSelectint2JavaLangObjectNull = false;

        // 0x30 means allOdds changed or a full refresh was requested.
        if ((dirtyFlags & 0x30L) != 0) {



                // With a null allOdds the locals keep their defaults: null texts, false flags that
                // become INVISIBLE, and a select value of 0. That 0 matches none of 1, 2 or 3, so
                // every column gets the unselected look.
                if (allOdds != null) {
                    // read allOdds.OddsDisplay
                    allOddsOddsDisplay = allOdds.getOddsDisplay();
                    // read allOdds.DisplayTextB
                    allOddsDisplayTextB = allOdds.getDisplayTextB();
                    // read allOdds.bOdssOne
                    allOddsBbOdssOne = allOdds.isbOdssOne();
                    // read allOdds.bOdssTwo
                    allOddsBbOdssTwo = allOdds.isbOdssTwo();
                    // read allOdds.OddsTWO
                    allOddsOddsTWO = allOdds.getOddsTWO();
                    // read allOdds.OddsONE
                    allOddsOddsONE = allOdds.getOddsONE();
                    // read allOdds.bOdssX
                    allOddsBbOdssX = allOdds.isbOdssX();
                    // read allOdds.OddsX
                    allOddsOddsX = allOdds.getOddsX();
                    // read allOdds.Outcome
                    allOddsOutcome = allOdds.getOutcome();
                    // read allOdds.DisplayText
                    allOddsDisplayText = allOdds.getDisplayText();
                    // read allOdds.isbSelect()
                    allOddsIsbSelectint1 = allOdds.isbSelect();
                    // read allOdds.DisplayTextC
                    allOddsDisplayTextC = allOdds.getDisplayTextC();
                    // read allOdds.OddsTypeID
                    allOddsOddsTypeID = allOdds.getOddsTypeID();
                }
            // The branch taken is recorded as an extra bit in the local dirtyFlags copy, as named
            // in the flag mapping table; mDirtyFlags is not changed.
            if((dirtyFlags & 0x30L) != 0) {
                if(allOddsBbOdssOne) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x30L) != 0) {
                if(allOddsBbOdssTwo) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x30L) != 0) {
                if(allOddsBbOdssX) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                // read allOdds.bOdssOne ? VISIBLE : INVISIBLE
                allOddsBbOdssOneViewVISIBLEViewINVISIBLE = ((allOddsBbOdssOne) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read allOdds.bOdssTwo ? VISIBLE : INVISIBLE
                allOddsBbOdssTwoViewVISIBLEViewINVISIBLE = ((allOddsBbOdssTwo) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read allOdds.bOdssX ? VISIBLE : INVISIBLE
                allOddsBbOdssXViewVISIBLEViewINVISIBLE = ((allOddsBbOdssX) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read allOdds.isbSelect() == 1
                allOddsIsbSelectint1JavaLangObjectNull = (allOddsIsbSelectint1) == (1);
                // read allOdds.isbSelect() == 3
                allOddsIsbSelectint3JavaLangObjectNull = (allOddsIsbSelectint1) == (3);
                // read allOdds.isbSelect() == 2
                allOddsIsbSelectint2JavaLangObjectNull = (allOddsIsbSelectint1) == (2);
            // Each selection test adds a pair of local bits, one pair for true and another for
            // false, following the same table.
            if((dirtyFlags & 0x30L) != 0) {
                if(allOddsIsbSelectint1JavaLangObjectNull) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x30L) != 0) {
                if(allOddsIsbSelectint3JavaLangObjectNull) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x30L) != 0) {
                if(allOddsIsbSelectint2JavaLangObjectNull) {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                }
            }


                // read allOdds.isbSelect() == 1 ? @drawable/bg_bets_selection : @drawable/bg_bets
                txtTxt3txtTxt3AndroidDrawableBetsSelectionTxtTxt3AndroidDrawableBets = ((allOddsIsbSelectint1JavaLangObjectNull) ? (getDrawableFromResource(this.txt3, R.drawable.bg_bets_selection)) : (getDrawableFromResource(this.txt3, R.drawable.bg_bets)));
                // read allOdds.isbSelect() == 1 ? @color/colorPrimary : @color/yellow_bg
                txtTxt3txtTxt3Txt3ColorColorPrimaryTxtTxt3Txt3ColorYellowBg = ((allOddsIsbSelectint1JavaLangObjectNull) ? (getColorFromResource(this.txt3, R.color.colorPrimary)) : (getColorFromResource(this.txt3, R.color.yellow_bg)));
                // read allOdds.isbSelect() == 3 ? @color/colorPrimary : @color/yellow_bg
                txtTxt4txtTxt4Txt4ColorColorPrimaryTxtTxt4Txt4ColorYellowBg = ((allOddsIsbSelectint3JavaLangObjectNull) ? (getColorFromResource(this.txt4, R.color.colorPrimary)) : (getColorFromResource(this.txt4, R.color.yellow_bg)));
                // read allOdds.isbSelect() == 3 ? @drawable/bg_bets_selection : @drawable/bg_bets
                txtTxt4txtTxt4AndroidDrawableBetsSelectionTxtTxt4AndroidDrawableBets = ((allOddsIsbSelectint3JavaLangObjectNull) ? (getDrawableFromResource(this.txt4, R.drawable.bg_bets_selection)) : (getDrawableFromResource(this.txt4, R.drawable.bg_bets)));
                // read allOdds.isbSelect() == 2 ? @drawable/bg_bets_selection : @drawable/bg_bets
                txtTxt5txtTxt5AndroidDrawableBetsSelectionTxtTxt5AndroidDrawableBets = ((allOddsIsbSelectint2JavaLangObjectNull) ? (getDrawableFromResource(this.txt5, R.drawable.bg_bets_selection)) : (getDrawableFromResource(this.txt5, R.drawable.bg_bets)));
                // read allOdds.isbSelect() == 2 ? @color/colorPrimary : @color/yellow_bg
                txtTxt5txtTxt5Txt5ColorColorPrimaryTxtTxt5Txt5ColorYellowBg = ((allOddsIsbSelectint2JavaLangObjectNull) ? (getColorFromResource(this.txt5, R.color.colorPrimary)) : (getColorFromResource(this.txt5, R.color.yellow_bg)));
        }
        // Selection 1 highlights txt3 (OddsONE), 3 highlights txt4 (OddsX) and 2 highlights txt5
        // (OddsTWO), each with bg_bets_selection and colorPrimary text; all others get bg_bets and
        // yellow_bg. Example: OddsONE "1.50", OddsX "0", OddsTWO "2.10" with isbSelect() 2 shows
        // txt3 unselected, hides txt4, and highlights txt5.
        if ((dirtyFlags & 0x30L) != 0) {

            // txt1 and txt2 show OddsDisplay and OddsTypeID; txt6 shows Outcome.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt1, allOddsOddsDisplay);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt2, allOddsOddsTypeID);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.txt3, txtTxt3txtTxt3AndroidDrawableBetsSelectionTxtTxt3AndroidDrawableBets);
            this.txt3.setTextColor(txtTxt3txtTxt3Txt3ColorColorPrimaryTxtTxt3Txt3ColorYellowBg);;
            // The AllOdds goes into the tag of each clickable view, so a shared listener can get
            // the row's data from the clicked view's getTag().
            this.txt3.setTag(allOdds);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt3, allOddsOddsONE);
            // INVISIBLE rather than GONE keeps the column's space, so the other columns do not
            // move when an odd is missing.
            this.txt3.setVisibility(allOddsBbOdssOneViewVISIBLEViewINVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt31, allOddsDisplayText);
            // Each caption shares its odd's visibility: txt31 goes with OddsONE, txt41 with OddsX
            // and txt51 with OddsTWO. This is why AllOdds moves its display texts onto the offered
            // columns.
            this.txt31.setVisibility(allOddsBbOdssOneViewVISIBLEViewINVISIBLE);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.txt4, txtTxt4txtTxt4AndroidDrawableBetsSelectionTxtTxt4AndroidDrawableBets);
            this.txt4.setTextColor(txtTxt4txtTxt4Txt4ColorColorPrimaryTxtTxt4Txt4ColorYellowBg);;
            this.txt4.setTag(allOdds);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt4, allOddsOddsX);
            this.txt4.setVisibility(allOddsBbOdssXViewVISIBLEViewINVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt41, allOddsDisplayTextB);
            this.txt41.setVisibility(allOddsBbOdssXViewVISIBLEViewINVISIBLE);
            this.txt5.setTag(allOdds);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt5, allOddsOddsTWO);
            this.txt5.setVisibility(allOddsBbOdssTwoViewVISIBLEViewINVISIBLE);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.txt5, txtTxt5txtTxt5AndroidDrawableBetsSelectionTxtTxt5AndroidDrawableBets);
            this.txt5.setTextColor(txtTxt5txtTxt5Txt5ColorColorPrimaryTxtTxt5Txt5ColorYellowBg);;
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt51, allOddsDisplayTextC);
            this.txt51.setVisibility(allOddsBbOdssTwoViewVISIBLEViewINVISIBLE);
            this.txt6.setTag(allOdds);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.txt6, allOddsOutcome);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // Listener A goes to txt3, B to txt4, C to txt5 and D to txt6; each is rebound only on
            // its own bit or a full refresh.
            this.txt3.setOnClickListener(clickListenerA);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.txt4.setOnClickListener(clickListenerB);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            this.txt5.setOnClickListener(clickListenerC);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            this.txt6.setOnClickListener(clickListenerD);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListenerC
        flag 1 (0x2L): clickListenerD
        flag 2 (0x4L): clickListenerA
        flag 3 (0x8L): clickListenerB
        flag 4 (0x10L): allOdds
        flag 5 (0x20L): null
        flag 6 (0x40L): allOdds.isbSelect() == 3 is false
        flag 7 (0x80L): allOdds.isbSelect() == 3 is true
        flag 8 (0x100L): allOdds.isbSelect() == 1 is false
        flag 9 (0x200L): allOdds.isbSelect() == 1 is true
        flag 10 (0x400L): allOdds.isbSelect() == 1 is false
        flag 11 (0x800L): allOdds.isbSelect() == 1 is true
        flag 12 (0x1000L): allOdds.bOdssOne is false
        flag 13 (0x2000L): allOdds.bOdssOne is true
        flag 14 (0x4000L): allOdds.isbSelect() == 3 is false
        flag 15 (0x8000L): allOdds.isbSelect() == 3 is true
        flag 16 (0x10000L): allOdds.bOdssTwo is false
        flag 17 (0x20000L): allOdds.bOdssTwo is true
        flag 18 (0x40000L): allOdds.bOdssX is false
        flag 19 (0x80000L): allOdds.bOdssX is true
        flag 20 (0x100000L): allOdds.isbSelect() == 2 is false
        flag 21 (0x200000L): allOdds.isbSelect() == 2 is true
        flag 22 (0x400000L): allOdds.isbSelect() == 2 is false
        flag 23 (0x800000L): allOdds.isbSelect() == 2 is true
    flag mapping end*/
}
