/*
 * Shows a cart of TXNInfo entries with running totals, in a mode chosen by mflag. DEFAULT (1) sums
 * each entry's getTotAmnt; any other value multiplies the getTotAmnt_S odds and derives a bonus
 * and a capped max win from the stake box. newInstance calls initialize, which copies the list
 * into list_val; onCreateView builds the views and an adapter holding a second copy. Stake edits,
 * row deletes and clear all end in showTotal, and deletes and clear report the new list through
 * mCallBack. OnBuy hands the purchase to the HomeFragment or SoccerFragment in frame_container.
 */
package com.drataza.kcsapp;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.drataza.core.MiddleWare;
import com.drataza.modal.TXNInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartDialog extends DialogFragment {

    /**
     * Values for mflag; any other value, including the default 0, takes the odds path in
     * showTotal, OnBuy and row binding.
     */
    final static int DEFAULT = 1;
    final static int SoccerSingle = 2;
    RecyclerView mlist_cart;
    EditText medt_stake;
    LinearLayout modds_totalinfo, mlay_maxwin;
    private TextView mTotStake, mTotalbet, mbonusamt_cal, mMaxwin, mTotalodds;
    Button buy, cancel;
    private OnDataSetListener mCallBack;
    private String strHeader;
    private TextView txt_title;
    private int mflag;
    private ArrayList<TXNInfo> list_val = new ArrayList<>();
    private cartArrayAdapter cartadapter;
    /**
     * Entry count from the last showTotal run; OnBuy and the row delete listener read it to detect
     * an empty cart.
     */
    public int itemCount = 0;
    LinearLayoutManager layoutManager;

    public static CartDialog newInstance(OnDataSetListener listener, String title, ArrayList<TXNInfo> list, int flag) {
        CartDialog f = new CartDialog();
        try{
            f.initialize(listener, title, list, flag);
        }catch (Exception e){}
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Sets the host activity's window so the soft keyboard stays hidden when the dialog
            // opens.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){}
    }


    /**
     * Must run before onCreateView, which reads all four values. The entries are copied into
     * list_val, so later changes to the caller's list do not reach the cart. A null list throws
     * after the listener and header are set, which leaves mflag at 0.
     */
    public void initialize(OnDataSetListener mCallBack, String strHeader, ArrayList<TXNInfo> list, int flag) {
        try {
            this.mCallBack = mCallBack;
            this.strHeader = strHeader;
            list_val.addAll(list);
            mflag = flag;
        }catch (Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title bar is removed before the layout is inflated, because requestFeature has to
        // come before the dialog's content is set.
        if(getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View _view = inflater.inflate(R.layout.cart_picker_dialog, null);
        try {
            txt_title = (TextView) _view.findViewById(R.id.date_picker_header);
            txt_title.setText(strHeader);
        }catch (Exception e){}

        // The title has its own try, so a failure there does not stop the rest of the view setup.
        try {
            mTotStake = (TextView) _view.findViewById(R.id.vdr_fbitem_col1);
            mTotalbet = (TextView) _view.findViewById(R.id.txt_totalbet1);
            TextView txt_label = (TextView) _view.findViewById(R.id.vdr_fbitem_col0);
            LinearLayout stake_layout = (LinearLayout) _view.findViewById(R.id.tot_stake);
            buy = (Button) _view.findViewById(R.id.buy_btn);
            cancel = (Button) _view.findViewById(R.id.cancel_btn);
            TextView clear = (TextView) _view.findViewById(R.id.vdr_hbitem_col2);

            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onClear();
                    }catch (Exception e){}
                }
            });

            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        OnBuy();
                    }catch (Exception e){}
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KCSApplication.activityTime = System.currentTimeMillis();
                    dismiss();
                }
            });

            medt_stake = (EditText) _view.findViewById(R.id.edt_stake);
            medt_stake.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Only in mode 0: typing a non-blank stake with fewer than SPORTS_BETSEL
                    // selections shows the minimum-bet message and skips the total refresh.
                    if(mflag ==0){
                        try {
                            MiddleWare middleWare = MiddleWare.GetInstance();
                            if ((list_val.size() < middleWare.SPORTS_BETSEL) && (medt_stake.getText().toString().trim().length() > 0)) {
                                middleWare.showMessage(getActivity(), "The minimum bet is " + middleWare.SPORTS_BETSEL + " selections ", getString(R.string.ok), 0, 1);
                                return;
                            }
                        }catch (Exception e){}
                    }
                    showTotal();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            mlay_maxwin = (LinearLayout) _view.findViewById(R.id.lay_maxwin);
            modds_totalinfo = (LinearLayout) _view.findViewById(R.id.odds_totalinfo);
            mMaxwin = (TextView) _view.findViewById(R.id.vdr_fbitem_col12);
            mbonusamt_cal = (TextView) _view.findViewById(R.id.bonusamt_cal);
            mTotalodds = (TextView) _view.findViewById(R.id.txt_oddscount);

            // DEFAULT relabels the total as an amount and hides max win. SoccerSingle hides the
            // buy button and stake row, leaving the list and counts visible.
            if (mflag == DEFAULT) {
                txt_label.setText(getResources().getString(R.string.tot_amt));
                mlay_maxwin.setVisibility(View.GONE);
            } else if (mflag == SoccerSingle) {
                buy.setVisibility(View.GONE);
                stake_layout.setVisibility(View.GONE);
                mlay_maxwin.setVisibility(View.GONE);
            } else {
                txt_label.setText(getResources().getString(R.string.tot_stake));
                mlay_maxwin.setVisibility(View.VISIBLE);
            }

            mlist_cart = (RecyclerView) _view.findViewById(R.id.list_cart);
            ViewAnimator listAnimator = (ViewAnimator) _view.findViewById(R.id.animator);
            mlist_cart.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getActivity());
            mlist_cart.setLayoutManager(layoutManager);
            mlist_cart.setItemAnimator(new DefaultItemAnimator());

            // The adapter copies list_val, so every removal has to happen in both lists at the
            // same index to keep rows and totals matched.
            cartadapter = new cartArrayAdapter(list_val);
            mlist_cart.setAdapter(cartadapter);

            // Child switches in the ViewAnimator fade in and out over 300 ms each.
            AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(300);
            listAnimator.setInAnimation(inAnimation);

            AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(300);
            listAnimator.setOutAnimation(outAnimation);
            // Fills in the totals once for the starting list, before the user types anything.
            showTotal();
            KCSApplication.activityTime = System.currentTimeMillis();
        }catch (Exception e){}
        return _view;
    }

    private void setTitle(String header) {
        try {
            strHeader = header;
            txt_title.setText(strHeader);
        }catch (Exception e){}
    }

    /**
     * Recomputes totals from list_val. DEFAULT shows the summed amount and the entry count. Other
     * modes multiply the entries' getTotAmnt_S values; the result is 0 for an empty cart. The
     * bonus rate is the STR_BONUS entry at index count - 1. Example: odds 1.50 and 2.00 give 3.00;
     * with STR_BONUS "0,5" the rate is 5, so a stake of 200 gives a bonus of 3.00 × 0.05 × 200 =
     * 30.00 and a max win of 630. A non-numeric stake throws in parseInt and leaves the count and
     * odds texts unchanged.
     */
    private void showTotal() {
        try{
            long totAmount = 0;
            int winCount = 0;
            float totOdds = 0;
            float commPerc = 0;
            String strStake = "";
            if (list_val.isEmpty()) {
                modds_totalinfo.setVisibility(View.GONE);

            } else {
                totOdds = 1;
                modds_totalinfo.setVisibility(View.VISIBLE);
            }

            if (mflag == DEFAULT) {
                for (TXNInfo txnInfo : list_val) {
                    totAmount += txnInfo.getTotAmnt();
                    winCount += 1;
                }

                itemCount = winCount;
                mTotStake.setText(String.valueOf(totAmount));
                mTotalbet.setText(String.valueOf(winCount));
                modds_totalinfo.setVisibility(View.GONE);
            } else {
                strStake = medt_stake.getText().toString();
                for (TXNInfo txnInfo : list_val) {
                    totOdds *= txnInfo.getTotAmnt_S();
                    winCount += 1;
                }

                if (strStake.isEmpty())
                    strStake = "0";
                int Stake = Integer.parseInt(strStake .trim());
                String[] bonus = MiddleWare.GetInstance().STR_BONUS.split("[,]");
                // With more selections than STR_BONUS entries the index is out of range; the
                // exception is caught and the rate stays 0.
                if (winCount > 0) try
                {
                    commPerc = Float.parseFloat(bonus[winCount - 1].trim());
                }catch (Exception e){}

                itemCount = winCount;
                mTotalbet.setText(String.valueOf(winCount));
                mTotalodds.setText(String.format(Locale.US, "%.2f", totOdds));

                // The bonus uses the odds after they are rounded to two decimals and read back
                // from the text view, so the shown odds and the calculation agree.
                float fbonusamt=Float.valueOf(mTotalodds.getText().toString())*(commPerc/100);
                mbonusamt_cal.setText(String.format(Locale.US, "%.2f", fbonusamt*Stake));
                mTotStake.setText(String.format(Locale.US, "%,d", Stake));
                // Max win is odds × stake + bonus, rounded to the cent, then truncated to long and
                // capped at 1,000,000,000. Example: 4.00 × 500 + 200 = 2,200; 2.10 × 100 = 210.
                long maxwin = Math.round((Double.valueOf(mTotalodds.getText().toString()) *Stake+ Double.valueOf(mbonusamt_cal.getText().toString())) * 100) / 100;
                if(maxwin > 1000000000)
                    maxwin =1000000000;
                mMaxwin.setText(String.format(Locale.US, "%,d", maxwin));
            }
        }catch (Exception e){}
    }

    /**
     * With no entries it shows an error and closes. DEFAULT opens HomeFragment's buy dialog with
     * the total amount text. Other modes keep the cart open with a message if there are fewer than
     * SPORTS_BETSEL selections or the stake is below 100. Otherwise SoccerFragment gets the stake
     * for its stake dialog. A host fragment of the wrong type is caught and the cart still closes;
     * a non-numeric stake stops before dismiss.
     */
    private void OnBuy() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            MiddleWare mw = MiddleWare.GetInstance();
            if (itemCount == 0) {
                mw.showMessage(getActivity(), getString(R.string.game_validopt), getString(R.string.ok), 0, 1);
                dismiss();
                return;
            }

            FragmentManager fm = getFragmentManager();

            if (mflag == DEFAULT) {
                try {
                    HomeFragment homeFragment = ((HomeFragment) fm.findFragmentById(R.id.frame_container));
                    homeFragment.showBuyDialog("BUY", "Total Amount : " + mTotStake.getText().toString(), DEFAULT);
                } catch (Exception e) {}
            } else {
                try {
                    if ((list_val.size() < mw.SPORTS_BETSEL)) {
                        mw.showMessage(getActivity(), "The minimum bet is " + mw.SPORTS_BETSEL + " selections ", getString(R.string.ok), 0, 1);
                        return;
                    }
                } catch (Exception e) {}

                String strStake = medt_stake.getText().toString();
                if (strStake.isEmpty())
                    strStake = "0";
                int stake = Integer.parseInt(strStake.trim());
                if (stake < 100) {
                    mw.showMessage(getActivity(), "The Minimum Stake Amount 100", getString(R.string.ok), 0, 1);
                    return;
                }

                try {
                    SoccerFragment soccerFragment = ((SoccerFragment) fm.findFragmentById(R.id.frame_container));
                    soccerFragment.showStakeDialog(BuyDialogFragment.TYPE.BUY, "BUY", strStake, DEFAULT);
                } catch (Exception e) {}
            }
            dismiss();
        }catch (Exception e){}
    }

    /**
     * Removes the entry from both lists, then rebinds every row with notifyDataSetChanged so each
     * row's position tag matches its new index. Only then are the totals and the listener updated.
     */
    private void Delete(int index) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            list_val.remove(index);
            cartadapter.removeItem(index);
            cartadapter.notifyDataSetChanged();
            showTotal();
            if (mCallBack != null)
                mCallBack.onDataSet(this, list_val);
        }catch (Exception e){}
    }

    private void onClear() {
        try{
            KCSApplication.activityTime = System.currentTimeMillis();
            int size = list_val.size();
            // size is read before the loop because each pass removes the first entry and shrinks
            // both lists.
            for (int i = 0; i < size; i++) {
                list_val.remove(0);
                cartadapter.removeItem(0);
            }
            cartadapter.notifyDataSetChanged();
            showTotal();
            if (mCallBack != null)
                mCallBack.onDataSet(this, list_val);
        }catch (Exception e){}
    }

    interface OnDataSetListener {
        void onDataSet(CartDialog dialog, ArrayList<TXNInfo> list_val);
    }

    /**
     * Holds its own copy of the entries; removeItem changes only that copy, so callers must also
     * remove the entry from list_val.
     */
    public class cartArrayAdapter extends RecyclerView.Adapter<cartArrayAdapter.cartViewHolder> {

        private List<TXNInfo> items = new ArrayList<>();

        cartArrayAdapter(List<TXNInfo> items) {
            this.items.addAll(items);
        }

        @Override
        public cartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cart_item, parent, false);
            return new cartViewHolder(v);
        }

        @Override
        public void onBindViewHolder(cartViewHolder holder, int position) {
            try {
                // The position tag tells the tap on mcol2 which entry to delete; it is set again
                // on every bind.
                holder.mcol2.setTag(position);
                TXNInfo item = items.get(position);
                // DEFAULT rows show getDisplayInfo and the amount; other modes show
                // getDisplayInfo_S and getInfo_S.
                if (mflag == DEFAULT) {
                    holder.mcol1.setText(item.getDisplayInfo());
                    holder.mcol2.setText(String.valueOf(item.getTotAmnt()));
                } else {
                    holder.mcol1.setText(item.getDisplayInfo_S());
                    holder.mcol2.setText(String.valueOf(item.getInfo_S()));
                }
            }catch (Exception e){}
        }

        @Override
        public int getItemCount() {
            try {
                return items.size();
            }catch (Exception e){}
            return 0;
        }

        public void removeItem(RecyclerView.ViewHolder holder) {
            try {
                items.remove(holder.getPosition());
                notifyItemRemoved(holder.getPosition());
            }catch (Exception e){}
        }

        void removeItem(int index) {
            try {
                items.remove(index);
                notifyItemRemoved(index);
            }catch (Exception e){}
        }

        class cartViewHolder extends RecyclerView.ViewHolder {

            TextView mcol1, mcol2;
            View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int index = (Integer) view.getTag();
                        Delete(index);
                        // showTotal inside Delete refreshes itemCount, so removing the last item
                        // closes the dialog.
                        if (itemCount == 0) dismiss();
                    }catch (Exception e){}
                }
            };

            /**
             * The second column also serves as the delete control for its row.
             */
            cartViewHolder(View itemView) {
                super(itemView);
                mcol1 = (TextView) itemView.findViewById(R.id.item_col1);
                mcol2 = (TextView) itemView
                        .findViewById(R.id.item_col2);
                mcol2.setOnClickListener(closeListener);
            }
        }
    }
}
