/*
 * Shows one tournament's matches with their 1, X and 2 prices, and on request the full odds of a
 * single match, building both lists from pipe-separated server replies. The user's picks are kept
 * in MiddleWare.list_info, the shared bet slip, which selection, removal, cart edits, the running
 * total and the purchase request all read or change. Requests go out through SoccerTask with a
 * code at the front (2100 list, 2102 detail, 2103 purchase). Replies come back into UpdateDisplay,
 * which passes them to setHome, setAll or the ticket and message handling according to the request
 * type. The bHome flag records which list is showing, and it decides how row clicks are cast and
 * what OnBack does.
 */
package com.drataza.kcsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.kcsapp.databinding.FragmentSoccerBinding;
import com.drataza.modal.AllOdds;
import com.drataza.modal.HomeOdds;
import com.drataza.modal.TXNInfo;
import com.drataza.tables.Parivarthanai;
import com.drataza.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class SoccerFragment extends Fragment {
    /**
     * Root view, kept so that Snackbars have an anchor and so that onDestroyView can strip its
     * drawables.
     */
    View fragement_view;
    /**
     * Shared with SoccerTask: onPreExecute creates it when null, and UpdateDisplay dismisses it
     * and sets it back to null.
     */
    ProgressDialog progress;
    homeAdapter home_adapter;
    allAdapter my_alladapter;
    /**
     * Match rows built by setHome. Each list reply replaces the list with a new Vector, and
     * resetFragment sets it to null.
     */
    private List<HomeOdds> items;
    /**
     * Odds rows for the match in gmatchid, built by setAll. The field stays null until a detail
     * reply has been loaded.
     */
    List<AllOdds> items_all;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView_all;
    /**
     * modds_total shows the product of the slip's odds. mbetslip_count shows how many entries the
     * slip holds, and OnBuy also reads that text as the amount it passes on.
     */
    TextView modds_total, mbetslip_count;

    /**
     * Pending pick, read by onAdd(String) and cleared there once used. onAdd checks ghHomeOdds
     * first, so a pending home pick takes precedence over gAllOdds.
     */
    HomeOdds ghHomeOdds;
    AllOdds gAllOdds;
    /**
     * Outcome of the pending pick: 1 means "1", 2 means "2" and 3 means "X", as in onAdd's switch.
     * -1 means none. The field starts at 0, which matches no case, so onAdd then adds nothing.
     */
    int glIntSelect;

    /**
     * Match whose details were last requested. callDetails sets it before the reply arrives, and
     * setAll and the detail branch of onAdd tag their rows and entries with it.
     */
    int gmatchid;

    /**
     * Taken from the "flag" argument and stored in every TXNInfo this screen creates.
     */
    private int  GAME_TYPE;

    /**
     * Last purchase request without its final digit, and its transaction id. The first send
     * appends "0" and resends append "1". OnClear empties both.
     */
    private String gTXDATA = "", gTXID = "";
    /**
     * Most recent task only. onDestroyView detaches it so that late callbacks find no fragment.
     */
    SoccerTask task;

    /**
     * True while the match list is showing, false while one match's odds are showing. setAll
     * clears it, and onCreateView and OnBack set it.
     */
    private boolean bHome = false;

    /**
     * Mobile number from the buy dialog. When it is non-empty, showStakeDialog skips the dialog.
     * sendTxData empties it before every send, so it lasts only until a purchase goes out.
     */
    public String strmobno = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        FragmentSoccerBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_soccer, container, false);
        View rootView = binding.getRoot();

        // The whole setup sits in one try, so a failure such as missing arguments leaves the view
        // partly wired but still returned.
        try {
            final MiddleWare middleWare = MiddleWare.GetInstance();
            Bundle bundle = getArguments();

            bHome = true;
            // Missing int arguments read as 0 and missing strings as null. The catid, tourid and
            // sportsid values feed the list request.
            GAME_TYPE = bundle.getInt("flag");

            final int catId = bundle.getInt("catid");
            final String tournamentid = bundle.getString("tourid");
            final String title = getArguments().getString("title");
            final String sname = getArguments().getString("sname");
            final int sports = bundle.getInt("sportsid");

            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.betslip_info);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty slip gives a message instead of opening the cart.
                        if (middleWare.list_info.size() == 0) {
                            middleWare.showMessage(getActivity(), getString(R.string.empty_betslip), getString(R.string.ok), 0, 1);
                            return;
                        }

                        showCart();

                    } catch (Exception e) {
                    }
                }
            });


            LinearLayout menu_open = (LinearLayout) rootView.findViewById(R.id.btn_menu);

            menu_open.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The menu and back controls only act when the host is MainActivity.
                        if(getActivity() instanceof MainActivity) ((MainActivity)getActivity()).nav_click();
                    }catch (Exception ex){}
                }
            });

            LinearLayout back_arrow = (LinearLayout) rootView.findViewById(R.id.back_arrow);

            back_arrow.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                         if(getActivity() instanceof MainActivity) ((MainActivity)getActivity()).onBackPressed();
                    }catch (Exception ex){}
                }
            });


            String headtext = "";

            // Joins the sports label, sname and title with two spaces, so sname "Football" and
            // title "Cup" give "<label>  Football  Cup".
            headtext = getString(R.string.sports_lottery)+"  "+sname;
            headtext = headtext+"  "+ title;

            TextView tv=(TextView)rootView.findViewById(R.id.txt_title);
            tv.setText(headtext);
            // A TextView has to be selected for marquee scrolling to run, if the layout sets that
            // ellipsize mode.
            tv.setSelected(true);

            modds_total = (TextView) rootView.findViewById(R.id.odds_total);
            mbetslip_count = (TextView) rootView.findViewById(R.id.betslip_count);

            Button btb = (Button)rootView.findViewById(R.id.btn3);
            btb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnBuy();
                }
            });

            recyclerView = (RecyclerView) rootView.findViewById(R.id.list_sports);

            try {
                // Posting the list request on a 100 ms delay starts it only after onCreateView has
                // returned, once the fields below are set and the view exists for the task's
                // progress dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callInit(catId, tournamentid, sports);
                    }
                }, 100);
            }catch(Exception ex){}

            fragement_view = rootView;

            recyclerView_all = (RecyclerView) rootView.findViewById(R.id.list_sports_all);

            setToolBars(title);
            // The slip lives in MiddleWare and outlives this fragment, so the total and count show
            // any earlier picks straight away.
            showTotal();
            // Records this interaction time in KCSApplication.activityTime, as most handlers here
            // do.
            KCSApplication.activityTime = System.currentTimeMillis();
        }catch (Exception ex){}
        return rootView;
    }

    /**
     * Sends request type 2. For cat 5, tour "T1" and sports 1 the text is "2100 " + header +
     * "~5~T1~1~" + VERSION, and UpdateDisplay passes the reply to setHome.
     */
    private void callInit(int cat_id,String tourid,int sports){
        try {
            final MiddleWare middleWare = MiddleWare.GetInstance();
            String data = "2100 " + middleWare.getTXNHeader() + "~" + String.valueOf(cat_id) + "~" + tourid + "~" + sports+"~"+middleWare.VERSION;
            task = new SoccerTask(SoccerFragment.this, 2, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT,"");
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getBytes());
        }catch (Exception ex){}
    }


    private void callDetails(int matchid){
        try {

            // Stored before sending because the detail reply's rows and any picks from it are
            // tagged with this id, not with one read from the reply.
            gmatchid = matchid;

            final MiddleWare middleWare = MiddleWare.GetInstance();
            String data = "2102 " + middleWare.getTXNHeader() + "~" + String.valueOf(matchid) + "~"+middleWare.VERSION;
            task = new SoccerTask(SoccerFragment.this, 3, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT,"");
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getBytes());
        }catch (Exception ex){}
    }


    /**
     * Finds the slip entry for the same match whose bet type id equals "<oddsTypeID>,<outcome>",
     * the form onAdd stores for detail picks; for example "12,3". Returns null when nothing
     * matches or on any exception.
     */
    private TXNInfo isOddsSelected(AllOdds odds) {
        try {
            MiddleWare middleWare = MiddleWare.GetInstance();
            for (TXNInfo temp : middleWare.list_info) {
                if (temp.getMatchId() == odds.getMatchID()) {
                    String id = odds.getOddsTypeID() + "," + odds.getOutcome();
                    if (id.equals(temp.getBettypeid())) {
                        return temp;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Home picks store only the odds type id as their bet type id, so only that is compared here.
     */
    private TXNInfo isOddsSelected_H(HomeOdds odds) {
        try {
            MiddleWare middleWare = MiddleWare.GetInstance();
            for (TXNInfo temp : middleWare.list_info) {
                if (temp.getMatchId() == odds.getMatchID()) {
                    String id = odds.getOddsTypeID();
                    if (id.equals(temp.getBettypeid())) {
                        return temp;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void setAll(String data){

        // Empties the old list; on the first call it is null and the exception is swallowed.
        try { items_all.clear();}catch(Exception e){}

        try {
            items_all = new Vector<AllOdds>();
            // The character class makes the pipe a literal separator; a bare "|" would split
            // between every character.
            String[] dataA = data.split("[|]");

            for (String s : dataA) {
                try {
                    // Records of 10 characters or fewer are skipped.
                    if (s.length() > 10) {
                        AllOdds allOddsObj = new AllOdds(s, gmatchid,0);

                        TXNInfo temp = isOddsSelected(allOddsObj);
                        // -1 marks the row as unpicked; a matching slip entry restores its outcome
                        // flag (1, 2 or 3), so the row redraws as picked.
                        allOddsObj.setbSelect(-1);

                        if (temp != null) {
                            allOddsObj.setbSelect(temp.getflag());
                        }
                        items_all.add(allOddsObj);
                    }
                } catch (Exception ex) {
                    // A record that fails to parse is skipped and the rest still load.
                    ex.printStackTrace();
                }
            }

            // The detail list replaces the match list on screen; OnBack reverses this swap.
            recyclerView.setVisibility(View.GONE);
            recyclerView_all.setVisibility(View.VISIBLE);

            recyclerView_all.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            my_alladapter = new allAdapter(items_all);
            recyclerView_all.setAdapter(my_alladapter);

            // Cleared only after the list is built, so from here on the row listeners cast tags to
            // AllOdds.
            bHome = false;
        }catch (Exception e){}
    }

    private void setHome(String data){

        // Same rebuild as setAll, for HomeOdds with a lower length limit, and without changing
        // visibility or bHome.
        try { items.clear();}catch(Exception e){}

        try {
            items = new Vector<HomeOdds>();
            String[] dataA = data.split("[|]");

            for (String s : dataA) {
                try {
                    // Records of 3 characters or fewer are skipped.
                    if (s.length() > 3) {

                        HomeOdds homeOddsObj = new HomeOdds(s);

                        TXNInfo temp = isOddsSelected_H(homeOddsObj);
                        homeOddsObj.setbSelect(-1);

                        if (temp != null) {
                            homeOddsObj.setbSelect(temp.getflag());
                        }
                        items.add(homeOddsObj);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            home_adapter = new homeAdapter(items);
            recyclerView.setAdapter(home_adapter);
        }catch (Exception e){}
    }

    /**
     * Binds each AllOdds to item_home_rvd together with the four shared listeners. The listeners
     * read the row object from the clicked view's tag, so the layout must tag its buttons with the
     * bound object or the casts fail.
     */
    class allAdapter extends RecyclerView.Adapter<allAdapter.allBindingHolder> {
        private List<AllOdds> mOdds;
        class allBindingHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;
            allBindingHolder(View v) {
                super(v);
                binding = DataBindingUtil.bind(v);
            }
            ViewDataBinding getBinding() { return binding; }
        }
        allAdapter(List<AllOdds> odds) { this.mOdds = odds; }
        @Override
        public allBindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_home_rvd, parent, false);
            return new allBindingHolder(v);
        }
        @Override
        public void onBindViewHolder(allBindingHolder holder, final int position) {
            try {
                final AllOdds objAllOdds = mOdds.get(position);
                holder.getBinding().setVariable(BR.allOdds, objAllOdds);
                holder.getBinding().setVariable(BR.click_listenerA, clickListenerA);
                holder.getBinding().setVariable(BR.click_listenerB, clickListenerB);
                holder.getBinding().setVariable(BR.click_listenerC, clickListenerC);
                holder.getBinding().setVariable(BR.click_listenerD, clickListenerD);
                // Applying the bindings at once keeps a recycled row from briefly showing the
                // previous row's values.
                holder.getBinding().executePendingBindings();

            } catch (Exception e) {
            }
        }
        @Override
        public int getItemCount() { return mOdds.size(); }
    }


    /**
     * Same binding as allAdapter, for HomeOdds rows in item_home_rv.
     */
    class homeAdapter extends RecyclerView.Adapter<homeAdapter.BindingHolder> {
        private List<HomeOdds> mOdds;
        class BindingHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;
            BindingHolder(View v) {
                super(v);
                binding = DataBindingUtil.bind(v);
            }
            ViewDataBinding getBinding() { return binding; }
        }
        homeAdapter(List<HomeOdds> odds) { this.mOdds = odds; }
        @Override
        public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_home_rv, parent, false);
            return new BindingHolder(v);
        }
        @Override
        public void onBindViewHolder(BindingHolder holder, final int position) {
            try {
                final HomeOdds homeOdds = mOdds.get(position);
                holder.getBinding().setVariable(BR.homeOdds, homeOdds);
                holder.getBinding().setVariable(BR.click_listenerA, clickListenerA);
                holder.getBinding().setVariable(BR.click_listenerB, clickListenerB);
                holder.getBinding().setVariable(BR.click_listenerC, clickListenerC);
                holder.getBinding().setVariable(BR.click_listenerD, clickListenerD);
                holder.getBinding().executePendingBindings();

            } catch (Exception e) {
            }
        }
        @Override
        public int getItemCount() { return mOdds.size(); }
    }


    private void setToolBars(String title){
        try {
            if (getActivity() instanceof MainActivity) {
                // Titles over 20 characters keep their first 20; a 25-character title loses its
                // last 5.
                if (title.length() > 20) {
                    title = title.substring(0, 20);
                }
                (( MainActivity)getActivity()).setToolBar(new String[]{title,""},0,55);
            }
        }catch(Exception e){ Log.d("setToolBars",e.toString());}
    }

    /**
     * Multiplies getTotAmnt_S over all slip entries, so entries of 1.5 and 2.0 show 3.00 with a
     * count of 2. An empty slip hides the total and shows a count of 0.
     */
    private void showTotal() {
        try {
            final MiddleWare middleWare = MiddleWare.GetInstance();
            float total = 0f;
            int balls = 0;
            if (middleWare.list_info.isEmpty()) {
                modds_total.setVisibility(View.GONE);
                balls = 0;
                total = 0;
            } else {
                modds_total.setVisibility(View.VISIBLE);
                total = 1f;
                for (TXNInfo temp : middleWare.list_info) {
                    total = total * temp.getTotAmnt_S();
                    balls++;
                }
            }
            // Locale.US keeps the decimal separator a dot whatever the device locale.
            modds_total.setText(String.format(Locale.US, "%.2f", total));

            mbetslip_count.setText(String.valueOf(balls));

            if (getActivity() instanceof MainActivity) (( MainActivity)getActivity()).setCart(balls);
        }catch (Exception ex){}
    }


    /**
     * Sends the count text as the amount. An empty slip gives "0", and BuyProcess then shows the
     * game_validopt message.
     */
    private void OnBuy() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();

            String amt = mbetslip_count.getText().toString().trim();
            if(amt.length() > 0) {
                // With flag 0, as passed here, BuyProcess builds the request and opens the cart
                // instead of sending.
                showStakeDialog(BuyDialogFragment.TYPE.BUY, "BUY", amt, 0);
            }
        }catch (Exception ex){}
    }

    /**
     * Builds "2103 <header>~" + each entry's getTXNInfo() followed by "|" +
     * "~id~count~str~mobno~"; two entries A and B give "...~A|B|~id~2~str~mob~". Only flag 1
     * sends, with "0" appended; any other flag opens the cart.
     */
    private void BuyProcess(String mobno, int flag, String str) {
        try {
            String request;
            String player_details = "";

            int count = 0;
            final MiddleWare middleWare = MiddleWare.GetInstance();

            request = "2103 " + middleWare.getTXNHeader() + "~";

            for (TXNInfo temp : middleWare.list_info) {
                player_details += temp.getTXNInfo() + "|";
                count++;
            }
            // An empty slip leaves player_details empty and fails this check.
            if (player_details.length() > 3) {
                // gTXID keeps this id so that a reply can be matched to it, and so that resends
                // reuse it.
                String id = middleWare.getUniqueId(middleWare.TERMINAL_ID);
                gTXDATA = request + player_details + "~" + id + "~" + String.valueOf(count) + "~" + str + "~" + mobno + "~";
                gTXID = id;

                if (flag == 1) {
                    sendTxData(gTXDATA + "0", id);
                } else {
                    if(middleWare.list_info.isEmpty()) {
                        showCart();
                    }else{
                        showCart();
                    }
                }
            } else {
                middleWare.showMessage(getActivity(), getString(R.string.game_validopt), getString(R.string.ok), 0, 1);
            }
        }catch (Exception ex){}
    }


    /**
     * Sends request type 1 with the transaction id, so that the reply's id can be checked in
     * UpdateDisplay. Before the network call, doInBackground passes the text to insertParivathanai
     * with 1.
     */
    private void sendTxData(String data, String id) {
        try {
            strmobno = "";
            task = new SoccerTask(SoccerFragment.this, 1, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT, id);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getBytes());
        }catch (Exception e){}
    }

    /**
     * Runs after a purchase reply. It drops the stored request, empties the slip, unmarks every
     * row, resets the cart badge and total, and goes back to the match list if the detail list is
     * showing.
     */
    private void OnClear(){
        try {
            final MiddleWare middleWare = MiddleWare.GetInstance();
            gTXDATA = "";
            gTXID = "";
            middleWare.list_info.clear();
            try {
                // items_all is null until a detail reply has been loaded, so that line then throws
                // into the catch after the home rows are already reset.
                for (HomeOdds info : items) {info.setbSelect(-1); }home_adapter.notifyDataSetChanged();
                for (AllOdds info : items_all) {info.setbSelect(-1); }my_alladapter.notifyDataSetChanged();
            }catch(Exception e){}


            if (getActivity() instanceof MainActivity) (( MainActivity)getActivity()).setCart(0);
            showTotal();

            if(!bHome) OnBack();
        }catch(Exception e){}
    }

    /**
     * Status 0 means no usable reply: an error code of more than 3 bytes shows "Conversion Issue",
     * a shorter one is turned into text by getMessage, and null shows the empty string. Status 1
     * routes obj's data by request type: 1 purchase, 2 match list, 3 match detail.
     */
    public void UpdateDisplay(int status, int requestTYPE, String transID, byte[] res_err, BetNetData obj) {
        try {
            final MiddleWare middleWare = MiddleWare.GetInstance();
            try {
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } catch (Exception ex) { }

            // Hides any keyboard left open by the buy or stake dialog.
            KeyboardUtil.hideKeyboard(getActivity());

            if (status == 0) {
                if (res_err != null) {
                    if (res_err.length > 3) {
                        middleWare.showMessage(getActivity(), "Conversion Issue", getString(R.string.ok), 0, 1);
                    } else
                        middleWare.showMessage(getActivity(), middleWare.getMessage(getActivity(), res_err), getString(R.string.ok), 0, 1);
                } else {
                    middleWare.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);
                }
            } else if (status == 1) {
                String str_info = obj.getDATA();
                if (str_info != null && requestTYPE == 1) {
                    if (str_info.length() > 1) {
                        // A reply starting "-1" resends the same request with the same transaction
                        // id, now ending in 1 instead of 0.
                        if (str_info.charAt(0) == '-' && str_info.charAt(1) == '1') {
                            sendTxData(gTXDATA + "1", gTXID);
                        } else if (str_info.charAt(0) == '0' && str_info.charAt(1) == '~') {

                            try {
                                if (progress != null) {
                                    progress.dismiss();
                                    progress = null;
                                }
                            } catch (Exception ex) {}

                            // For "0~TX9~...", dataA[1] is "TX9" and is checked against the id
                            // this task sent. Field 12 must exist; a shorter reply throws into the
                            // outer catch and nothing is shown.
                            String[] dataA = str_info.split("[~]");
                            if (!transID.equals(dataA[1])) {
                                sendTxData(gTXDATA + "1", gTXID);
                            } else {

                                try {
                                    if (progress != null) {
                                        progress.dismiss();
                                        progress = null;
                                    }
                                } catch (Exception ex) {
                                }
                                middleWare.CR_LIMIT = dataA[12];
                                // Drops the "0~" prefix; it is stored, shown as a ticket, and then
                                // the slip is cleared, in that order.
                                str_info = str_info.substring(2);

                                middleWare.insertParivathanai(str_info, 2);
                                showTicket(str_info);
                                Parivarthanai.reset();
                                OnClear();
                            }
                        } else if (str_info.length() > 3) {

                            try {
                                if (progress != null) {
                                    progress.dismiss();
                                    progress = null;
                                }
                            } catch (Exception ex) {
                            }
                            // Code 6 opens the add-money prompt; any other code shows the text
                            // after its first two characters.
                            if (str_info.charAt(0) == '6' && str_info.charAt(1) == '~') {
                                str_info = str_info.substring(2);
                                showMessageMony(str_info);
                            } else {
                                str_info = str_info.substring(2);
                                middleWare.showMessage(getActivity(), str_info, getString(R.string.ok), 0, 0);
                            }

                            Parivarthanai.reset();
                            OnClear();
                        }
                    } else {
                        // A purchase reply of zero or one character is treated like "-1" and
                        // resent.
                        sendTxData(gTXDATA + "1", gTXID);
                    }
                } else if (str_info != null && requestTYPE == 2) {
                    // A one-character reply throws at charAt(1) into the outer catch, so nothing
                    // is shown.
                    if (str_info.charAt(0) == '0' && str_info.charAt(1) == '~') {
                        setHome(str_info.substring(2));
                    } else {
                        str_info = str_info.substring(2);
                        middleWare.showMessage(getActivity(), str_info, getString(R.string.ok), 1, 1);
                    }
                } else if (str_info != null && requestTYPE == 3) {
                    if (str_info.charAt(0) == '0' && str_info.charAt(1) == '~') {
                        setAll(str_info.substring(2));
                    } else {
                        str_info = str_info.substring(2);
                        middleWare.showMessage(getActivity(), str_info, getString(R.string.ok), 1, 1);
                    }
                } else {
                    middleWare.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);
                }
            }
        }catch(Exception ex){}
    }

    /**
     * Static, so the task reaches the fragment only through the fragment field, which detach()
     * clears. flag selects the request kind: 1 purchase, 2 match list, 3 match detail.
     */
    private static class SoccerTask extends AsyncTask<byte[], Void, byte[]> {
        /**
         * Null after detach. onPreExecute and onPostExecute use it inside try blocks, so once
         * detached they stop at a caught NullPointerException.
         */
        SoccerFragment fragment;
        /**
         * timeout and trycnt are passed through to MiddleWare.communication. txid is the purchase
         * transaction id and is empty for list and detail requests.
         */
        int flag, trycnt;
        int timeout;
        String txid;

        SoccerTask(SoccerFragment fragment, int flag, int timeout, int trycnt,String id) {
            try {
                this.flag = flag;
                this.trycnt = trycnt;
                this.timeout = timeout;
                txid=id;
                attach(fragment);
                MiddleWare.GetInstance().isOnline(this.fragment.getActivity());
            } catch (Exception ex) {
            }
        }

        void detach() {
            this.fragment = null;
        }

        void attach(SoccerFragment fragment) {
            try {
                this.fragment = fragment;
            } catch (Exception ex) {
            }
        }

        /**
         * Reuses any existing dialog and shows it only after PROGRESS_DELAY. The posted runnable
         * checks the field again, so a reply that dismisses and nulls it sooner keeps the dialog
         * from appearing at all.
         */
        @Override
        protected void onPreExecute() {
            try {
                final MiddleWare middleWare = MiddleWare.GetInstance();
                if (fragment.progress == null) {
                    fragment.progress = new ProgressDialog(fragment.getActivity());
                }
                fragment.progress.setTitle(this.fragment.getString(R.string.app_name));
                fragment.progress.setMessage(this.fragment.getString(R.string.app_wait));
                fragment.progress.setCancelable(false);
                fragment.progress.setIcon(R.mipmap.ic_launcher);
                fragment.progress.setIndeterminate(true);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (fragment.progress != null)
                                fragment.progress.show();
                        } catch (Exception ex) {
                        }
                    }
                }, middleWare.PROGRESS_DELAY);
                super.onPreExecute();

            } catch (Exception ex) {
            }
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            // Purchases are passed to insertParivathanai with 1 before the network call, the bytes
            // decoded as ISO-8859-1.
            if(flag==1) {
                try {
                    String str = new String(params[0], 0, params[0].length, "ISO-8859-1");
                    MiddleWare.GetInstance().insertParivathanai(str, 1);
                } catch (Exception e) {
                }
            }
            return MiddleWare.communication(null, null, fragment, new int[]{flag}, new String[]{txid}, null, timeout, params[0], trycnt);
        }

        /**
         * A null result reaches UpdateDisplay as status 0 with no error code. A result under 4
         * bytes is passed on as the error code. Results of 4 or more bytes are not passed on from
         * here.
         */
        @Override
        protected void onPostExecute(byte[] result) {
            try {
                if (result != null) {
                    if (result.length < 4) fragment.UpdateDisplay(0, flag, txid, result, null);
                } else {
                    fragment.UpdateDisplay(0, flag, txid, null, null);
                }
            } catch (Exception e) {
            }
        }
    }




    /**
     * Three cases for a home row. Unpicked: refused if the match already has a slip entry or the
     * slip holds 40 entries, otherwise marked and added with stake "0". Tapped again on the same
     * outcome: removed. A different outcome on a picked row: refused.
     */
    private void onSelect(HomeOdds obj, final int flag) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();

            int selected = obj.isbSelect();

            if (selected == -1) {
                        if(isMatchSelected(obj.getMatchID())==false) {
                            MiddleWare middleWare = MiddleWare.GetInstance();
                            // Adds through this path are blocked at exactly 40, so the slip cannot
                            // grow past 40 this way.
                            if (middleWare.list_info.size() == 40) {
                                middleWare.showMessage(getActivity(), getString(R.string.valid_maxbetsel), "OK", 0, 1);
                                return;
                            }
                            obj.setbSelect(flag);
                            ghHomeOdds = obj;
                            gAllOdds = null;
                            glIntSelect = flag;
                            // onAdd reads ghHomeOdds and glIntSelect, which were set just above,
                            // so they must be assigned before this call.
                            onAdd("0");

                            home_adapter.notifyDataSetChanged();
                        }else{
                            shortMessage(fragement_view,"You can only select one type!");
                        }


            } else if (selected == flag) {
                // This path allows one entry per match, so the first slip entry with this match id
                // is this row's pick.
                int index = getIndex(obj.getMatchID());
                if(index!=-1) {
                    obj.setbSelect(-1);
                    home_adapter.notifyDataSetChanged();
                    onAdd("0", index, false);
                }
            }else{

                shortMessage(fragement_view,"You can only select one type!");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Position of the first slip entry with this match id, or -1 when there is none or on any
     * exception.
     */
    private int getIndex(int matchId) {

        try {
            int index = 0;
            MiddleWare middleWare = MiddleWare.GetInstance();

            for (TXNInfo temp : middleWare.list_info) {
                if (temp.getMatchId() == matchId) {
                    return index;
                }
                index++;
            }
        } catch (Exception e) {
        }
        return -1;
    }


    private boolean isMatchSelected(int match_id){
        try {
            MiddleWare middleWare = MiddleWare.GetInstance();
            for (TXNInfo temp : middleWare.list_info) {
                if (temp.getMatchId() == match_id) {

                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }



    /**
     * Only bAdd false does anything: it removes the entry at index and refreshes the total.
     */
    private void onAdd(String val, int index, boolean bAdd) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();

            if (bAdd == false) {
                MiddleWare middleWare = MiddleWare.GetInstance();
                middleWare.list_info.remove(index);

                showTotal();
            }
        } catch (Exception ex) { }
    }


    /**
     * Turns the pending pick into a slip entry. For a home pick of X at "3.10" on match 77 with
     * type "5" and val "0", txndata is "77,5,X,3.10,0". Detail picks put the display text third in
     * txndata and the outcome in the title, and store "type,outcome" as the bet type id.
     */
    private void onAdd(String val) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();

            String selecteditem = "";
            String disp_selectedItem = "";
            String outcome = "";

            if (glIntSelect != -1 && ghHomeOdds != null) {
                switch (glIntSelect) {
                    case 1: //1
                        selecteditem = ghHomeOdds.getOddsONE();
                        disp_selectedItem = "1";
                        outcome = "1";
                        break;
                    case 2: //2
                        selecteditem = ghHomeOdds.getOddsTWO();
                        disp_selectedItem = "2";
                        outcome = "2";
                        break;
                    case 3://X
                        selecteditem = ghHomeOdds.getOddsX();
                        disp_selectedItem = "X";
                        outcome = "X";
                        break;
                }

                // An outcome with an empty price adds nothing, but the pending pick is still
                // cleared below.
                if (selecteditem.length() > 0) {
                    String txndata = ghHomeOdds.getMatchID() + "," + ghHomeOdds.getOddsTypeID() + "," + outcome + "," + selecteditem + "," + val;
                    String title = ghHomeOdds.getTitle()+","+ghHomeOdds.ishomedes()+","+disp_selectedItem;
                    String oddsid_outcome = ghHomeOdds.getOddsTypeID();
                    MiddleWare middleWare = MiddleWare.GetInstance();
                    // A val that is not an integer throws here into the catch, so nothing is added
                    // and the pending pick is left set.
                    middleWare.list_info.add(new TXNInfo(getActivity(), GAME_TYPE, Integer.parseInt(val), 1, 1, txndata, selecteditem, 0, oddsid_outcome, glIntSelect, null, ghHomeOdds.getMatchID(), title));
                    showTotal();
                }
                ghHomeOdds = null;
                glIntSelect = -1;
            } else if (glIntSelect != -1 && gAllOdds != null) {
                switch (glIntSelect) {
                    case 1: //1
                        selecteditem = gAllOdds.getOddsONE();
                        disp_selectedItem = gAllOdds.getDisplayText_S();
                        outcome = "1";
                        break;
                    case 2: //2
                        selecteditem = gAllOdds.getOddsTWO();
                        disp_selectedItem = gAllOdds.getDisplayTextC_S();
                        outcome = "2";
                        break;
                    case 3://X
                        selecteditem = gAllOdds.getOddsX();
                        disp_selectedItem = gAllOdds.getDisplayTextB_S();
                        outcome = "X";
                        break;
                }

                if (selecteditem.length() > 0) {
                    // Uses gmatchid rather than the row's own id, since detail rows belong to the
                    // match last requested.
                    String txndata = gmatchid + "," + gAllOdds.getOddsTypeID() + "," + disp_selectedItem + "," + selecteditem + "," + val;
                    String title = gAllOdds.getTitle()+","+gAllOdds.getOddTypeDesc()+","+outcome;
                    String oddsid_outcome = gAllOdds.getOddsTypeID()+","+gAllOdds.getOutcome();
                    MiddleWare middleWare = MiddleWare.GetInstance();
                    middleWare.list_info.add(new TXNInfo(getActivity(), GAME_TYPE, Integer.parseInt(val), 1, 1, txndata, selecteditem, 0, oddsid_outcome, glIntSelect, null, gmatchid, title));
                    showTotal();
                }
                gAllOdds = null;
                glIntSelect = -1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Button A picks outcome 1, B picks X (flag 3) and C picks 2 (flag 2), on whichever list bHome
     * says is showing.
     */
    private View.OnClickListener clickListenerA = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (bHome)
                    onSelect((HomeOdds) v.getTag(), 1);
                else onSelect((AllOdds) v.getTag(), 1);
            } catch (Exception ex) {
            }
        }
    };



    private View.OnClickListener clickListenerB = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (bHome)
                    onSelect((HomeOdds) v.getTag(), 3);
                else onSelect((AllOdds) v.getTag(), 3);
            } catch (Exception ex) {
            }
        }
    };

    private View.OnClickListener clickListenerC = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (bHome)
                    onSelect((HomeOdds) v.getTag(), 2);
                else onSelect((AllOdds) v.getTag(), 2);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Opens a match's full odds, only from the match list and only when that row has no pick. On
     * the detail list it does nothing.
     */
    private View.OnClickListener clickListenerD = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                KCSApplication.activityTime = System.currentTimeMillis();
                if (bHome){
                    HomeOdds temp_odds = (HomeOdds) v.getTag();
                    if(temp_odds.isbSelect()==-1) {
                        callDetails(temp_odds.getMatchID());
                    }else{
                        shortMessage(fragement_view,"You can only select one type!");
                    }
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * For BUY, the b2c flavor uses TERMINAL_ID as the number and skips the dialog, and so does an
     * already known strmobno. Otherwise any dialog tagged "dialog" is replaced with a new one on
     * the back stack.
     */
    public void showStakeDialog(final BuyDialogFragment.TYPE type, final String title, final String strMessage, final int flag) {
        try {

            String tot_amt = "Total Amount : "+strMessage;

            if (type == BuyDialogFragment.TYPE.BUY) {
                if ("b2c".equals(BuildConfig.FLAVOR)) {
                    MiddleWare middleWare = MiddleWare.GetInstance();
                    BuyProcess(middleWare.TERMINAL_ID, flag, strMessage);
                    return;
                }
                if(!strmobno.isEmpty()){
                    BuyProcess(strmobno, flag, strMessage);
                    return;
                }
            }

            FragmentTransaction ft = getFragmentManager().beginTransaction();

            Fragment prev = getFragmentManager().findFragmentByTag("dialog");

            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            BuyDialogFragment.newInstance(type, title, tot_amt, new BuyDialogFragment.BuyDialogListener() {

                @Override
                public void onDialogPositiveClick(View v,String strmobno) {

                    if (type == BuyDialogFragment.TYPE.GET_STAKE) {
                        // For GET_STAKE, the dialog's entered text becomes the stake passed to
                        // onAdd.
                        onAdd(strmobno);

                    } else if (type == BuyDialogFragment.TYPE.BUY) {
                        SoccerFragment.this.strmobno = strmobno;
                        BuyProcess(strmobno, flag, strMessage);
                    }
                }

                @Override
                public void onDialogNegativeClick(View for_focus) {
                    // Cancelling drops the pending home pick, so a later onAdd does not use it.
                    ghHomeOdds = null;
                    glIntSelect = -1;

                }
            }).show(ft, "dialog");
        } catch (Exception ex) {
        }
    }

    /**
     * First entry in the given list with this match id, or null.
     */
    private TXNInfo isRaceAvail(ArrayList<TXNInfo> list, int matchId) {
        try {
            for (TXNInfo temp : list) {
                if (temp.getMatchId() == matchId) {
                    return temp;
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * After a cart edit, a row whose match is no longer in the list is unmarked. A detail row is
     * also unmarked when the bet type id of its match's entry differs from its own. A home row
     * whose match remains keeps its mark.
     */
    private void RefreshList(ArrayList<TXNInfo> list) {
        try {
            for (HomeOdds info : items) {

                TXNInfo temp = isRaceAvail(list, info.getMatchID());
                if (temp == null) {
                    info.setbSelect(-1);
                }
            }
            home_adapter.notifyDataSetChanged();

            for (AllOdds infoD : items_all) {
                TXNInfo temp = isRaceAvail(list, infoD.getMatchID());
                if (temp == null) {
                    infoD.setbSelect(-1);

                } else {
                    String tmp = infoD.getOddsTypeID() + "," + infoD.getOutcome();
                    if (!tmp.equals(temp.getBettypeid())) {
                        infoD.setbSelect(-1);
                    }
                }
            }
            my_alladapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    public void showCart() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            final MiddleWare middleWare = MiddleWare.GetInstance();

            CartDialog optiondialog = CartDialog.newInstance(new CartDialog.OnDataSetListener() {
                @Override
                public void onDataSet(CartDialog dialog, ArrayList<TXNInfo> list) {

                    RefreshList(list);
                    MiddleWare middleWare = MiddleWare.GetInstance();
                    // The slip is emptied and refilled rather than reassigned, so the list object
                    // held by MiddleWare stays the same.
                    middleWare.list_info.clear();
                    middleWare.list_info.addAll(list);
                    showTotal();
                }
            }, "", middleWare.list_info, 0);
            optiondialog.show(getActivity().getSupportFragmentManager(), "OPTION");
        } catch (Exception ex) {
        }
    }

    /**
     * Row id of the first marked detail row, or -1. onSelect(AllOdds) uses it so that only one
     * detail row can be picked at a time.
     */
    private int SelectedRow(){
        try {
            for(int i=0;i<items_all.size();i++){
                if(items_all.get(i).isbSelect()!=-1)
                    return items_all.get(i).getRowID();
            }
        }catch(Exception e){}
        return -1;
    }


    /**
     * Same three cases as the home version, but a new pick is refused while any detail row is
     * marked. Removal takes out the first slip entry for gmatchid's match.
     */
    private void onSelect(AllOdds obj, final int flag) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            int selected = obj.isbSelect();

            if (selected == -1) {
                        if(SelectedRow()==-1) {
                            MiddleWare middleWare = MiddleWare.GetInstance();
                            if (middleWare.list_info.size() == 40) {
                                middleWare.showMessage(getActivity(), getString(R.string.valid_maxbetsel), "OK", 0, 1);
                                return;
                            }
                            obj.setbSelect(flag);
                            gAllOdds = obj;
                            glIntSelect = flag;
                            onAdd("0");
                            my_alladapter.notifyDataSetChanged();
                        }else{
                            shortMessage(fragement_view,"You can only select one type!");
                        }

            } else if (selected == flag) {
                int index = getIndex(obj.getMatchID());
                if(index!=-1) {
                    obj.setbSelect(-1);
                    my_alladapter.notifyDataSetChanged();
                    onAdd("0", index, false);
                }
            }else{

                shortMessage(fragement_view,"You can only select one type!");
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Detaching first means a reply that arrives after this point no longer reaches the
            // fragment.
            if (task != null) task.detach();
        } catch (Exception ex) {
        }

        try {
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        } catch (Exception ex) {
        }
    }

    /**
     * Recursively clears background callbacks and removes children. AdapterView subclasses are not
     * emptied because their removeAllViews throws; RecyclerView is not one, so it is emptied.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {
            }
        }
    }

    private void resetFragment() {
        try {
            progress = null;
            task = null;
            recyclerView = null;
            recyclerView_all = null;
            items = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false when it handled back by going from the detail list to the match list, and true
     * when the caller should handle back itself, including after any exception.
     */
    public boolean OnBack() {
        try {
            if(!bHome)  {
                recyclerView_all.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                gAllOdds = null;
                bHome = true;
                return false;
            }else { return true;}
        }catch(Exception e){ return true;}
    }

    /**
     * Asks MainActivity to refresh the credit limit, then opens TicketViewActivity with the reply
     * text under "info".
     */
    private void showTicket(String str_info) {
        try {

            if(getActivity() instanceof MainActivity){
                ((MainActivity)getActivity()).refreshCrLimit();
            }

            Bundle mBundle = new Bundle();
            mBundle.putString("info", str_info);
            mBundle.putInt("flag", 0);
            mBundle.putInt("sports", 1);
            startActivity(new Intent(getActivity(), TicketViewActivity.class).putExtras(mBundle));
        } catch (Exception ex) { }
    }

    /**
     * Short Snackbar on the given view, using the app's dark primary background and a yellow text
     * colour.
     */
    private void shortMessage(View view, String str){
        try {
            Snackbar snackbar = Snackbar.make(view, str, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_datetime_game_header));
            snackbar.show();
        }catch (Exception e){}
    }

    /**
     * Alert that cannot be cancelled, showing the server's text; its OK button asks MainActivity
     * to open the add-money flow.
     */
    private void showMessageMony(String str){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(str)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                                if(getActivity() instanceof MainActivity)((MainActivity)getActivity()).callAddmoney();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.setTitle(getString(R.string.app_name));
            alert.setIcon(R.mipmap.ic_launcher);
            alert.show();
        } catch (Exception e) {
        }
    }

}
