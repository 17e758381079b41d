/*
 * Shows one of two screens inside MainActivity, chosen by the "flag" argument: when it is 1, a
 * list of available sports whose items open a game through MainActivity; otherwise a prize scheme
 * panel where four radio buttons each request a report by id. A chosen report is sent as a "1100"
 * request by a SchemeTask on the AsyncTask thread pool, which shows a delayed progress dialog and
 * passes failed results to UpdateDisplay. UpdateDisplay dismisses the dialog and either shows a
 * message or hands a good reply to display, which parses it into table rows. The task reaches the
 * fragment only through attach and detach, and onDestroyView detaches it before releasing the
 * views.
 */
package com.drataza.kcsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.modal.DynamicMenu;
import com.drataza.util.KeyboardUtil;

import java.util.List;
import java.util.regex.Pattern;

public class SchemeFragment extends Fragment {
    RadioButton rd1, rd2, rd3, rd4;
    LinearLayout mprize_strlay, msports_menulayout;
    RecyclerView mrecyclerView;
    List<DynamicMenu> list_menu;
    ProgressDialog progress;
    SchemeTask task;
    TableLayout mlinear_disply;
    /**
     * lIntRpt holds the report id (1 to 4) last requested and starts at -1, so the first tap on
     * any radio button always sends a request; lintflag is the mode read from the arguments, where
     * 1 selects the sports menu.
     */
    private int lintflag, lIntRpt = -1;
    View fragement_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.fragment_scheme, container, false);
        try {
            MiddleWare myware = MiddleWare.GetInstance();
            // getArguments() must return a bundle here; if it is null, the exception skips all
            // remaining setup and the inflated layout is returned with no listeners bound.
            lintflag = getArguments().getInt("flag");
            mprize_strlay = (LinearLayout) v.findViewById(R.id.prize_strlay);
            msports_menulayout = (LinearLayout) v
                    .findViewById(R.id.sports_menulayout);
            mrecyclerView = (RecyclerView) v.findViewById(R.id.sports_menu);
            // The sports list comes from the MiddleWare singleton and is handed to the adapter by
            // reference, so the nav ids set below are the ones the adapter reads.
            list_menu = myware.getAvailSports();
            // dynamic nav id setting
            for (int i = 0; i < list_menu.size(); i++) {
                DynamicMenu tmpcls = list_menu.get(i);
                tmpcls.setNav_id(i + 1);
                list_menu.set(i, tmpcls);
            }
            LinearLayout mbac_lincall = (LinearLayout) v
                    .findViewById(R.id.back_arrow);
            // The back arrow only acts when the host is MainActivity; under any other host the tap
            // is ignored.
            mbac_lincall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).onBackPressed();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            LinearLayout lbtnmenu = (LinearLayout) v
                    .findViewById(R.id.btn_menu);
            // The menu button opens navigation through MainActivity.nav_click, again only when
            // hosted by MainActivity.
            lbtnmenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).nav_click();
                        }

                    } catch (Exception e) {
                    }
                }
            });

            // Only the list is kept by the adapter; its click handler reaches the activity through
            // this fragment's getActivity().
            Sports_menu smadapter = new Sports_menu(getActivity(), list_menu,
                    SchemeFragment.this);
            RecyclerView.LayoutManager lm = new LinearLayoutManager(
                    getActivity());
            mrecyclerView.setLayoutManager(lm);
            mrecyclerView.setAdapter(smadapter);

            mlinear_disply = (TableLayout) v.findViewById(R.id.linear_disply);

            rd1 = (RadioButton) v.findViewById(R.id.radio1);
            // A request goes out only when the tapped id differs from lIntRpt, so tapping the
            // current report again does not resend; the other three buttons are still unchecked by
            // hand to keep just one selected.
            rd1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (lIntRpt != 1) {
                            lIntRpt = 1;
                            OngetInfo(lIntRpt);
                        }
                        rd2.setChecked(false);
                        rd3.setChecked(false);
                        rd4.setChecked(false);
                    } catch (Exception e) {
                    }
                }
            });

            // Same pattern as radio1, for report id 2.
            rd2 = (RadioButton) v.findViewById(R.id.radio2);
            rd2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (lIntRpt != 2) {
                            lIntRpt = 2;
                            OngetInfo(lIntRpt);
                        }
                        rd1.setChecked(false);
                        rd3.setChecked(false);
                        rd4.setChecked(false);
                    } catch (Exception e) {
                    }
                }
            });

            // Same pattern, for report id 3, which display treats specially with an extra title
            // row per block.
            rd3 = (RadioButton) v.findViewById(R.id.radio3);
            rd3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (lIntRpt != 3) {
                            lIntRpt = 3;
                            OngetInfo(lIntRpt);
                        }
                        rd1.setChecked(false);
                        rd2.setChecked(false);
                        rd4.setChecked(false);
                    } catch (Exception e) {
                    }
                }
            });

            // Same pattern, for report id 4, whose first value display shows larger and bold.
            rd4 = (RadioButton) v.findViewById(R.id.radio4);
            rd4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (lIntRpt != 4) {
                            lIntRpt = 4;
                            OngetInfo(lIntRpt);
                        }
                        rd1.setChecked(false);
                        rd2.setChecked(false);
                        rd3.setChecked(false);
                    } catch (Exception e) {
                    }
                }
            });
            // show headers
            setToolBars(-1);
            // Stamps the shared application activity time; the stamp is refreshed again on each
            // request, each display and each sports menu tap.
            KCSApplication.activityTime = System.currentTimeMillis();
            // Kept so onDestroyView can walk the whole tree and clear drawable callbacks.
            fragement_view = v;
        } catch (Exception ie) {
        }
        return v;
    }

    /**
     * Sets panel visibility and the MainActivity toolbar title for the current mode; lIntR is a
     * report id and only affects the title in scheme mode.
     */
    private void setToolBars(int lIntR) {
        try {
            String lstrMenuDesc = "";
            if (lintflag == 1) {
                // sports lottery
                if (list_menu.isEmpty()) {
                    // An empty sports list hides both panels and shows a fixed not-available title
                    // instead of the menu.
                    mprize_strlay.setVisibility(View.GONE);
                    msports_menulayout.setVisibility(View.GONE);
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setToolBar(
                                new String[]{"Sports Lottery not available"}, 1, -1);
                    }

                } else {
                    mprize_strlay.setVisibility(View.GONE);
                    msports_menulayout.setVisibility(View.VISIBLE);
                    if (getActivity() instanceof MainActivity) {
                        String lstrheader = getResources().getString(
                                R.string.sportsmenu);
                        ((MainActivity) getActivity()).setToolBar(
                                new String[]{lstrheader}, 1,
                                13);// title

                    }
                }
            } else {
                // scheme
                mprize_strlay.setVisibility(View.VISIBLE);
                msports_menulayout.setVisibility(View.GONE);
                // With lIntR of -1, as passed from onCreateView, no branch matches, so
                // lstrMenuDesc stays empty and the title becomes a space followed by the scheme
                // label.
                if (lIntR == 4) {
                    lstrMenuDesc = getString(R.string.mlotto_590);
                } else if (lIntR == 3) {
                    lstrMenuDesc = getString(R.string.ghana_590);

                } else if (lIntR == 1) {
                    lstrMenuDesc = getString(R.string.bank3);

                } else if (lIntR == 2) {
                    lstrMenuDesc = getString(R.string.mega_millions);

                }
                // The title is the report name plus the scheme label, e.g. report 2 gives the
                // mega_millions string, a space, then the scheme string.
                lstrMenuDesc = lstrMenuDesc + " " + getString(R.string.scheme);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setToolBar(
                            new String[]{lstrMenuDesc}, 1,
                            -1);// title
                }
            }
        } catch (Exception er) {
        }
    }

    /**
     * Updates the title, hides the old table until new data has been parsed, and starts one
     * SchemeTask; the field keeps only the newest task, which is the one onDestroyView detaches.
     */
    private void OngetInfo(int aIntReport) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            setToolBars(aIntReport);
            mlinear_disply.setVisibility(View.GONE);
            // request: 1100 <TXN header>~<report id>

            String lstTemp = "1100 "
                    + MiddleWare.GetInstance().getTXNHeader()
                    + "~" + String.valueOf(aIntReport);
            // create task to send to server
            task = new SchemeTask(this, 5,
                    MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
            // executor is named to let this request run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        lstTemp.getBytes());
            } else {
                task.execute(lstTemp.getBytes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * adata is the reply with its leading "0~" removed: blocks split by '~', each block
     * "entries^extra", entries split by '|', each entry "category@value"; e.g. "A@100|B@50^X" for
     * report 3 yields a title row ending ":X", the header, rows A/100 and B/50, then a divider
     * row.
     */
    private void display(String adata) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            // Default header labels; lstrLine3 is only used in the report 3 title row.
            String lstrLine1 = getString(R.string.txtschemedesc);
            String lstrLine2 = getString(R.string.txtschemedesc1);
            String lstrLine3 = getString(R.string.txtschemedesc4);
            if (lIntRpt == 3) {
                lstrLine1 = getString(R.string.txtschemedesc3);
                lstrLine2 = getString(R.string.txtschemedesc1);

            }
            // Clears the previous report's rows before new ones are added.
            mlinear_disply.removeAllViews();
            String[] line_data = adata.split("[~]");

            for (String linedata : line_data) {
                // Only report 3 reads tdata[1]; a report 3 block without '^' throws there and the
                // outer catch aborts the whole display, leaving the table hidden.
                String[] tdata = linedata.split("[\\^]");
                String lstrName = tdata[0];
                // report 3 gets an extra title row before the header
                if (lIntRpt == 3) {
                    LayoutInflater ct = (LayoutInflater) getActivity()
                            .getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    View acttablerow = ct.inflate(R.layout.scheme_tablerowh,
                            mlinear_disply, false);
                    TextView lbltxt1 = (TextView) acttablerow
                            .findViewById(R.id.textView1a);
                    TextView lbltxt2 = (TextView) acttablerow
                            .findViewById(R.id.textView2a);
                    lbltxt1.setText(lstrLine3 + ":" + tdata[1]);
                    lbltxt2.setVisibility(View.GONE);
                    // The title row text is bold and colored, and its second column is hidden so
                    // the text stands alone.
                    lbltxt1.setTextColor(Color.parseColor("#003e71"));
                    lbltxt1.setTypeface(lbltxt1.getTypeface(), Typeface.BOLD);

                    acttablerow.setBackgroundColor(Color.TRANSPARENT);

                    mlinear_disply.addView(acttablerow);
                }

                // Every block gets its own two-column header row using the labels chosen above.
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                View actlayout = inflater.inflate(R.layout.scheme_tablerowh,
                        mlinear_disply, false);
                TextView lbltxt1 = (TextView) actlayout
                        .findViewById(R.id.textView1a);
                TextView lbltxt2 = (TextView) actlayout
                        .findViewById(R.id.textView2a);
                lbltxt1.setText(lstrLine1);
                lbltxt2.setText(lstrLine2);
                mlinear_disply.addView(actlayout);

                // Pattern.quote is needed because '|' is a regex alternation character that would
                // otherwise split between every character.
                String[] arrSchemeDetails = lstrName.split(Pattern.quote("|"));
                for (int i = 0; i < arrSchemeDetails.length; i++) {
                    try {
                        // An entry without '@' throws on lstrPrize[1]; the inner catch drops only
                        // that row, since addView has not yet run, and the loop continues.
                        String[] lstrPrize = arrSchemeDetails[i]
                                .split(Pattern.quote("@"));
                        View actrow = inflater.inflate(R.layout.scheme_tablerow,
                                mlinear_disply, false);
                        TextView lblCat = (TextView) actrow
                                .findViewById(R.id.textView1a);
                        lblCat.setText(lstrPrize[0]);
                        TextView lblVal = (TextView) actrow
                                .findViewById(R.id.textView2a);
                        lblVal.setText(lstrPrize[1]);
                        // shade even rows
                        if (i % 2 == 0 || i == 0) {
                            actrow.setBackgroundColor(Color
                                    .parseColor("#F7FAFF"));
                        }

                        // For report 4 the first entry's value is enlarged and bolded.
                        if (lIntRpt == 4 && i == 0) {
                            // setTextAppearance(int) exists only from API 23, so older devices use
                            // the deprecated form that takes a Context.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                                lblVal.setTextAppearance(getActivity(),
                                        android.R.style.TextAppearance_Medium);
                                lblVal.setTypeface(lblVal.getTypeface(),
                                        Typeface.BOLD);
                            } else {
                                lblVal.setTextAppearance(
                                        android.R.style.TextAppearance_Medium);
                                lblVal.setTypeface(lblVal.getTypeface(),
                                        Typeface.BOLD);
                            }

                        }
                        mlinear_disply.addView(actrow);
                    } catch (Exception er) {
                    }
                }
                LayoutInflater inflater3 = (LayoutInflater) getActivity()
                        .getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                // A divider row closes each block, so blocks stay visually separate.
                View actrowd = inflater3.inflate(R.layout.scheme_tablerowd,
                        mlinear_disply, false);
                mlinear_disply.addView(actrowd);
            }

            // Reached only when every block parsed without an outer exception.
            mlinear_disply.setVisibility(View.VISIBLE);
        } catch (Exception ne) {
        }

    }

    /**
     * res 0 means failure, with adata holding the raw short reply or null; res 1 expects abdata
     * holding the reply; any other res only hides the keyboard and dismisses the dialog.
     */
    public void UpdateDisplay(int res, int flag, byte[] adata,
                              BetNetData abdata) {
        try {
            MiddleWare lwar = MiddleWare.GetInstance();
            KeyboardUtil.hideKeyboard(getActivity());
            try {
                // Clearing progress also stops the delayed show posted in onPreExecute, because
                // that runnable checks for null first.
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } catch (Exception er) {
            }
            if (res == 0) {
                // communication issues
                if (adata != null) {
                    // More than 3 bytes is reported as a conversion issue; 3 or fewer bytes are
                    // turned into text by MiddleWare.getMessage.
                    if (adata.length > 3) {
                        // real issue
                        lwar.showMessage(getActivity(),
                                "Conversion Issue",
                                getString(R.string.ok), 0, 1);

                    } else {
                        // can be special response
                        String lstr = lwar.getMessage(getActivity(), adata);
                        lwar.showMessage(getActivity(), lstr,
                                getString(R.string.ok), 0, 1);

                    }
                } else {
                    // display message not recieved type
                    lwar.showMessage(getActivity(),
                            getString(R.string.empty),
                            getString(R.string.ok), 1, 1);

                }
            } else if (res == 1) {
                // data recieved
                String lstradata = abdata.getDATA();
                if (lstradata != null) {
                    // Replies of 3 characters or fewer count as empty.
                    if (lstradata.length() > 3) {

                        // Success needs the first two characters 0x30 and 0x7E, ASCII "0~"; e.g.
                        // "0~A@100" calls display("A@100").
                        if (lstradata.charAt(0) == 0x30
                                && lstradata.charAt(1) == 0x7E) {
                            // call display
                            display(lstradata.substring(2));
                        } else {
                            // Other replies are read as "code~message", e.g. "9~Bad request" shows
                            // "Bad request"; a reply with no '~' throws on arrErr[1] and nothing
                            // is shown.
                            String[] arrErr = lstradata.split("[~]");
                            lwar.showMessage(getActivity(), arrErr[1],
                                    getString(R.string.ok), 0, 0);
                        }
                    } else {
                        // show message "Empty message recieved from
                        // server"
                        lwar.showMessage(getActivity(),
                                getString(R.string.empty_msg),
                                getString(R.string.ok), 0, 0);
                    }
                } else {
                    // display message not recieved type
                    lwar.showMessage(getActivity(),
                            getString(R.string.empty),
                            getString(R.string.ok), 1, 1);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Static so it keeps no hidden reference to the fragment; the only link is the field that
     * detach clears.
     */
    private static class SchemeTask extends AsyncTask<byte[], Void, byte[]> {
        SchemeFragment fragment;
        /**
         * flag, trycnt and timeout are passed on unchanged to MiddleWare.communication.
         */
        int flag, trycnt, timeout;

        SchemeTask(SchemeFragment fragment, int aintflag, int timeOut,
                   int aitry) {
            try {
                MiddleWare lwar = MiddleWare.GetInstance();
                flag = aintflag;
                trycnt = aitry;
                timeout = timeOut;

                attach(fragment);
                lwar.isOnline(fragment.getActivity());
            } catch (Exception se) {
            }
        }

        void detach() {
            fragment = null;
        }

        void attach(SchemeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            try {
                MiddleWare lwar = MiddleWare.GetInstance();

                // An existing dialog is reused and only reconfigured.
                if (fragment.progress == null) {
                    fragment.progress = new ProgressDialog(fragment.getActivity());
                }
                fragment.progress.setTitle(fragment.getString(R.string.app_name));
                fragment.progress.setMessage(fragment.getString(R.string.app_wait));
                fragment.progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                fragment.progress.setIcon(R.mipmap.ic_launcher);
                fragment.progress.setIndeterminate(true);

                // The Handler is created in onPreExecute on the main thread, so the delayed show
                // runs there; a reply that arrives before PROGRESS_DELAY dismisses and nulls
                // progress first, so no dialog flashes.
                Handler lhnd = new Handler();
                lhnd.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (fragment.progress != null) {
                                fragment.progress.show();
                            }
                        } catch (Exception er) {
                        }
                    }
                }, lwar.PROGRESS_DELAY);
                super.onPreExecute();
            } catch (Exception er) {
            }
        }

        @Override
        protected byte[] doInBackground(byte[]... actdata) {
            // Only the first byte array is sent, together with this task's fragment, flag, timeout
            // and try count.
            return MiddleWare.communication(null, null,
                    fragment, new int[]{flag}, null, null,
                    timeout, actdata[0], trycnt);
        }

        @Override
        protected void onPostExecute(byte[] bres) {
            try {
                // Only null or under-4-byte results are reported from here; results of 4 or more
                // bytes make no call in this method. After detach, fragment is null and the
                // resulting exception is caught.
                if (bres != null) {
                    if (bres.length < 4) {
                        // error
                        fragment.UpdateDisplay(0, flag, bres, null);
                    }
                } else if (bres == null) {
                    fragment.UpdateDisplay(0, flag, null, null);// not received.
                }
            } catch (Exception e) {
            }

        }

    }

    // release views and references to avoid memory leaks
    @Override
    public void onDestroyView() {
        // Detaching first means a task still running finds no fragment when it finishes.
        try {
            if (task != null) {
                task.detach();
                task = null;
            }
        } catch (Exception err) {
        }
        try {
            // Drawables are released before the references are cleared, since resetFragment nulls
            // fragement_view.
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        } catch (Exception e) {
        }
    }

    /**
     * Recursively clears each background drawable's callback and empties each ViewGroup;
     * AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount();
                         i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Dismisses any visible dialog and drops the task, radio buttons and root view.
     */
    private void resetFragment() {
        try {
            if (progress != null) progress.dismiss();
            progress = null;
            task = null;
            rd4 = null;
            rd3 = null;
            rd2 = null;
            rd1 = null;
            fragement_view = null;
        } catch (Exception eee) {
        }
    }

    /**
     * Binds each DynamicMenu to a row with its name and icon, and forwards taps to MainActivity.
     */
    public class Sports_menu extends
            RecyclerView.Adapter<Sports_menu.MyViewHolder> {

        /**
         * The same list object as list_menu, so nav ids set in onCreateView are visible here.
         */
        private List<DynamicMenu> sports_itemlist;

        public Sports_menu(FragmentActivity activity,
                           List<DynamicMenu> sports_itemlist, SchemeFragment schemeFragment) {
            this.sports_itemlist = sports_itemlist;
        }

        @Override
        public Sports_menu.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_sportsitem_title, parent, false);

            return new Sports_menu.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Sports_menu.MyViewHolder holder,
                                     int position) {
            final DynamicMenu sports_menu = sports_itemlist
                    .get(position);
            try {
                holder.item_title.setText(sports_menu.getName());
                // getImageurl is used as a mipmap resource name; getIdentifier returns 0 when no
                // such resource exists.
                int lIntImgId = getActivity().getResources().getIdentifier(
                        sports_menu.getImageurl(), "mipmap",
                        getActivity().getPackageName());
                // A missing icon falls back to the launcher icon, so no row is left without an
                // image.
                if (lIntImgId == 0) {
                    holder.item_img.setImageResource(R.mipmap.ic_launcher);
                } else {
                    holder.item_img.setImageResource(lIntImgId);
                }
            } catch (Exception er) {
            }
            // A tap passes the position-based nav id and -1 to MainActivity.showGame_s.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();

                        if (getActivity() instanceof MainActivity) {
                            int navId = sports_menu.getNav_id();
                            ((MainActivity) getActivity())
                                    .showGame_s(navId, -1);

                        }

                    } catch (Exception err) {
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list on each call, so its size at that moment sets the row count.
            return sports_itemlist.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView item_img;
            private TextView item_title;

            /**
             * The two views are looked up once per holder and reused for every rebind.
             */
            private MyViewHolder(View itemView) {
                super(itemView);
                item_title = (TextView) itemView
                        .findViewById(R.id.list_sportsitem_name);
                item_img = (ImageView) itemView
                        .findViewById(R.id.list_sportsitem_icon);

            }
        }
    }

}
