/*
 * Shows stored mail messages in a list that can be sorted by status, title or date, ticked row by
 * row or all at once, marked or deleted after confirmation, opened in MessageActivity, or
 * refreshed from the server by pulling down. initList rebuilds the shared list_maildata from
 * Minanchal.getAll, and MailAdapter wraps that same list, so each reload is followed by
 * notifyDataSetChanged and setSort(-1) to reapply the chosen order. A pull starts a MailTask with
 * flag 6. A successful reply is stored through MiddleWare.storeMail, and the string that returns
 * is acknowledged by a second MailTask with flag 7. After changes to read state or stored rows,
 * the unread count is recomputed and MainActivity is asked to refresh it.
 */
package com.drataza.kcsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.modal.MailData;
import com.drataza.tables.Minanchal;
import com.drataza.util.KeyboardUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class MailFragment extends Fragment {
    /**
     * Root view kept so that onDestroyView can walk it in unbindDrawables; resetFragment clears it
     * afterwards.
     */
    View fragement_view;
    TextView h_mail_title;
    TextView h_mail_date;
    TextView h_mail_status;
    /**
     * Header select-all box. Clicking it copies its state onto every row through selectAll. While
     * it is checked, UpdateRead, UpdateDelete and ConfirmDelete treat the whole list as selected.
     */
    CheckBox h_chkbox;
    // Sort order: 1/2 read status, 3/4 title, 5/6 message, 7/8 date
    private int gSortId;
    ListView mlistview;
    /**
     * Backing list shared with MailAdapter, whose constructor assigns the same object back here.
     * Clearing and refilling it in initList therefore changes what the adapter shows directly.
     */
    List<MailData> list_maildata;
    MailAdapter mailAdapter;
    /**
     * Latest network task. onDestroyView detaches it so that a reply arriving after the view is
     * gone does not reach this fragment's widgets.
     */
    MailTask task;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Wait dialog built by MailTask.onPreExecute and dismissed and nulled in UpdateDisplay.
     * Nulling it also stops the delayed show if the reply came back first.
     */
    ProgressDialog progress;

    public MailFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mail, container,
                false);
        try {
            h_chkbox = (CheckBox) rootView.findViewById(R.id.chk_all);
            h_chkbox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();



                        if (h_chkbox.isChecked()) {
                            selectAll(true);
                        } else {
                            selectAll(false);
                        }

                    } catch (Exception e) {
                    }
                }
            });


            ImageView img_read = (ImageView) rootView.findViewById(R.id.img_read);
            img_read.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        UpdateRead();
                    } catch (Exception e) {
                    }
                }
            });
            ImageView img_delete = (ImageView) rootView.findViewById(R.id.img_delete);
            img_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        UpdateDelete();
                    } catch (Exception e) {
                    }
                }
            });


            LinearLayout back_arrow = (LinearLayout) rootView.findViewById(R.id.back_arrow);
            back_arrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        FragmentActivity fct = getActivity();
                        if (fct instanceof MainActivity) {
                            ((MainActivity) getActivity()).onBackPressed();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            LinearLayout nav_click = (LinearLayout) rootView.findViewById(R.id.btn_menu);
            nav_click.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        FragmentActivity fct = getActivity();
                        if (fct instanceof MainActivity) {
                            ((MainActivity) getActivity()).nav_click();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            h_mail_title = (TextView) rootView.findViewById(R.id.mail_title);
            h_mail_date = (TextView) rootView.findViewById(R.id.mail_date);
            h_mail_status = (TextView) rootView.findViewById(R.id.mail_status);

            // Headers map to sort ids as follows: status passes 3, which toggles gSortId between 1
            // and 2; title passes 1 (toggles 3 and 4); date passes 2 (toggles 7 and 8). The
            // argument to setSort is not itself a gSortId value.
            h_mail_status.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        setSort(3);
                    } catch (Exception e) {
                    }
                }
            });

            h_mail_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        setSort(1);
                    } catch (Exception e) {
                    }
                }
            });

            h_mail_date.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        setSort(2);
                    } catch (Exception e) {
                    }
                }
            });


            mlistview = (ListView) rootView.findViewById(R.id.message_list);
            list_maildata = new Vector<>();
            initList();
            mailAdapter = new MailAdapter(getActivity(), R.layout.mail_item, list_maildata);
            mlistview.setAdapter(mailAdapter);
            mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    displaymail(position);
                }
            });
            // Pull-to-refresh is enabled only while position 0 is the first visible row, so a
            // downward swipe in the middle of the list scrolls instead of starting a fetch.
            mlistview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    try {
                        if (mlistview.getFirstVisiblePosition() == 0)
                            mSwipeRefreshLayout.setEnabled(true);
                        else
                            mSwipeRefreshLayout.setEnabled(false);
                    } catch (Exception e) {
                    }
                }
            });
            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            OnRefresh();
                        }
                    }
            );
            mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                    R.color.refresh_progress_2, R.color.refresh_progress_3);
            // Starts in order 8, which puts the newest sort date first. setSort(-1) sorts without
            // touching any header arrow, so no arrow appears until a header is tapped.
            gSortId = 8;
            setSort(-1);
            setToolBars();
            fragement_view = rootView;
            KCSApplication.activityTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
        return rootView;
    }


    /**
     * Reloads from the store in the current sort and pushes the new unread count to MainActivity.
     */
    public void Refresh() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            // setSort(-1) has to follow initList, because the reload adds rows in getAll order
            // rather than the chosen one.
            initList();
            mailAdapter.notifyDataSetChanged();
            setSort(-1);
            MiddleWare mw = MiddleWare.GetInstance();
            mw.getUnReadMailCount();
            FragmentActivity fct = getActivity();
            if (fct instanceof MainActivity) {
                ((MainActivity) fct).RefreshMailCount();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the message at pos. A row whose read value is 1 (drawn bold with the unread icon by
     * MailAdapter) is passed by title to Minanchal.updateNILLAI and set to 0 locally, so it
     * redraws as read without a full reload, and the unread count is refreshed before
     * MessageActivity starts. MessageActivity receives only the title, under the key subject. The
     * request goes through the host activity, so its result reaches the activity rather than this
     * fragment.
     */
    private void displaymail(final int pos) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            MailData md = list_maildata.get(pos);
            if (md.getRead() == 1) {

                Minanchal.updateNILLAI(md.getTitle());
                md.setRead(0);
                list_maildata.set(pos, md);
                mailAdapter.notifyDataSetChanged();
                try {
                    MiddleWare mw = MiddleWare.GetInstance();
                    mw.getUnReadMailCount();
                    FragmentActivity fct = getActivity();
                    if (fct instanceof MainActivity) {
                        ((MainActivity) fct).RefreshMailCount();
                    }
                } catch (Exception e) {
                }
            }
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            Bundle bnd = new Bundle();
            bnd.putString("subject", md.getTitle());
            getActivity().startActivityForResult(intent.putExtras(bnd), 107);
        } catch (Exception e) {
        }
    }


    /**
     * Changes the sort for a header tap, or with -1 reapplies gSortId as it stands. A second tap
     * on the same header flips direction: with gSortId 8, a date tap (id 2) sets 7 with the up
     * arrow, and another tap sets 8 with the down arrow. Tapping a different header clears the
     * other two arrows and starts at the first value of its pair. Any id other than 1, 2, 3 or -1
     * returns without sorting.
     */
    private void setSort(int id) {
        try {
            if (id == 3) {
                h_mail_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                h_mail_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                if (gSortId == 1) {
                    gSortId = 2;
                    h_mail_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_down, 0);
                } else if (gSortId == 2) {
                    gSortId = 1;
                    h_mail_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);
                } else {
                    gSortId = 1;
                    h_mail_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);

                }
            } else if (id == 1) {
                h_mail_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                h_mail_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (gSortId == 3) {
                    gSortId = 4;
                    h_mail_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_down, 0);
                } else if (gSortId == 4) {
                    gSortId = 3;
                    h_mail_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);
                } else {
                    gSortId = 3;
                    h_mail_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);

                }
            } else if (id == 2) {
                h_mail_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                h_mail_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (gSortId == 7) {
                    gSortId = 8;
                    h_mail_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_down, 0);
                } else if (gSortId == 8) {
                    gSortId = 7;
                    h_mail_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);
                } else {
                    gSortId = 7;
                    h_mail_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);
                }
            } else {
                if (id != -1) {
                    return;
                }

            }
            // ArrayAdapter.sort sorts its backing list in place, and that list is list_maildata.
            // Positions used by displaymail and by the row checkboxes therefore follow the new
            // order.
            mailAdapter.sort(new Comparator<MailData>() {

                @Override
                public int compare(MailData a, MailData b) {
                    if (!(a instanceof MailData) || !(b instanceof MailData))
                        throw new ClassCastException();
                    else {
                        // Order 1 subtracts a's read value from b's, so rows with the larger value
                        // (1, drawn as unread) come first, and order 2 reverses this. Orders 3 to
                        // 8 compare titles, messages or sort dates with compareTo in either
                        // direction. Any other gSortId returns 0 and leaves rows where they were.
                        if (gSortId == 1) return b.getRead() - a.getRead();
                        else if (gSortId == 2) return a.getRead() - b.getRead();
                        else if (gSortId == 3) return a.getTitle().compareTo(b.getTitle());
                        else if (gSortId == 4) return b.getTitle().compareTo(a.getTitle());
                        else if (gSortId == 5) return a.getMessage().compareTo(b.getMessage());
                        else if (gSortId == 6) return b.getMessage().compareTo(a.getMessage());
                        else if (gSortId == 7) return a.getSortDate().compareTo(b.getSortDate());
                        else if (gSortId == 8) return b.getSortDate().compareTo(a.getSortDate());
                        else return 0;
                    }

                }
            });
            mailAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds list_maildata from every Minanchal row, decrypting PEYAR and VAKKIYAM through
     * MiddleWare.decrypt. A row whose construction throws is printed and skipped. cnt advances
     * only for added rows, so the first MailData argument runs 0, 1, 2 without gaps. A null result
     * from getAll leaves the list empty. The list is cleared first, so check marks set before a
     * reload are dropped along with the old objects.
     */
    private void initList() {
        try {
            list_maildata.clear();
            int cnt = 0;
            List<Minanchal> listu = Minanchal.getAll();
            if (listu != null) {
                for (Minanchal tt : listu) {
                    try {
                        MailData item = new MailData(cnt, tt.ENN, MiddleWare.decrypt(tt.PEYAR), tt.NALL, tt.KUNAM, MiddleWare.decrypt(tt.VAKKIYAM), tt.NILAI, tt.NYEKKAM, tt.neeramuthirai, tt.timestamp);
                        list_maildata.add(item);
                        cnt++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Puts the mail string into the host toolbar, but only when the host is MainActivity.
     */
    private void setToolBars() {
        try {
            String header = getString(R.string.mail);
            FragmentActivity fct = getActivity();
            if (fct instanceof MainActivity) {
                ((MainActivity) getActivity()).setToolBar(new String[]{header}, 1, -1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks the selection before offering to change read status. With the header box checked, an
     * empty list shows No Messages and unchecks the box, while a non-empty one counts as selected.
     * Otherwise at least one ticked row is needed. With no selection, the message differs for a
     * non-empty list and an empty one.
     */
    private void UpdateRead() {
        try {
            boolean pstatus = false;
            if (h_chkbox.isChecked()) {
                if (list_maildata.isEmpty()) {
                    MiddleWare dbh = MiddleWare.GetInstance();
                    dbh.showMessage(getActivity(), "No Messages", "OK", 0, 1);
                    if (h_chkbox.isChecked()) h_chkbox.setChecked(false);
                    return;
                } else pstatus = true;
            } else {
                for (MailData mddd : list_maildata) {
                    if (mddd.getChkStatus()) pstatus = true;
                }
            }
            if (pstatus) {
                // df counts ticked rows whose read value is not 1, and the confirmation opens only
                // when it is 0. For example, two ticked rows both with read 1 give df 0 and the
                // dialog. If one of them has read 0, df is 1 and the text reports 1 instead.
                int df = 0;
                for (MailData mddd : list_maildata) {
                    if (mddd.getChkStatus()) {
                        if (mddd.getRead() != 1) df = df + 1;
                    }
                }
                if (df == 0) {
                    ShowConformation(1);
                } else {
                    MiddleWare dbh = MiddleWare.GetInstance();
                    dbh.showMessage(getActivity(), "Already " + df + " selected readstatus items", "OK", 0, 1);
                }
            } else {
                if (!list_maildata.isEmpty()) {
                    MiddleWare dbh = MiddleWare.GetInstance();
                    dbh.showMessage(getActivity(), "Please select items", "OK", 0, 1);
                } else {
                    MiddleWare dbh = MiddleWare.GetInstance();
                    dbh.showMessage(getActivity(), "No Messages", "OK", 0, 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same selection check as UpdateRead but skips the read-value count. Any ticked row,
     * or the header box on a non-empty list, leads straight to the delete confirmation.
     */
    private void UpdateDelete() {
        try {
            boolean pstatus = false;
            if (h_chkbox.isChecked()) {
                if (list_maildata.isEmpty()) {
                    MiddleWare dbh = MiddleWare.GetInstance();
                    dbh.showMessage(getActivity(), "No Messages", "OK", 0, 1);
                    if (h_chkbox.isChecked()) h_chkbox.setChecked(false);
                    return;
                } else pstatus = true;
            } else {
                for (MailData mddd : list_maildata) {
                    if (mddd.getChkStatus()) pstatus = true;
                }
            }
            if (pstatus) {
                ShowConformation(2);
            } else {
                if (!list_maildata.isEmpty()) {
                    MiddleWare dbh = MiddleWare.GetInstance();
                    dbh.showMessage(getActivity(), "Please select items", "OK", 0, 1);
                } else {
                    MiddleWare dbh = MiddleWare.GetInstance();
                    dbh.showMessage(getActivity(), "No Messages", "OK", 0, 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * kind 1 asks about read status and any other value about deletion. The dialog is not
     * cancelable, so back or an outside touch cannot dismiss it and one button must be chosen. Yes
     * passes kind on to ConfirmDelete.
     */
    private void ShowConformation(int kind) {

        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            if (kind == 1)
                alertDialogBuilder
                        .setMessage("Do you want to readstatus?");
            else
                alertDialogBuilder
                        .setMessage("Do you want to delete?");
            alertDialogBuilder
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // No clears the header box and every row check; selectAll(false) runs
                            // whether or not the header box was checked.
                            if (h_chkbox.isChecked()) {
                                h_chkbox.setChecked(false);
                                selectAll(false);
                            }
                            selectAll(false);
                        }
                    })
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                ConfirmDelete(kind);
                            } catch (Exception e) {
                            }
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setTitle(getString(R.string.app_name));
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * With the header box checked, the no-argument Minanchal.updateNILLAI (kind 1) or
     * updateNeykkam (other kinds) is called once. Otherwise the title-taking overload is called
     * for each ticked row. Afterwards the list is reloaded, the header box cleared, the current
     * sort reapplied, and the unread count recomputed and pushed to MainActivity.
     */
    private void ConfirmDelete(int kind) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            if (h_chkbox.isChecked()) {
                if (kind == 1) {
                    Minanchal.updateNILLAI();
                } else {
                    Minanchal.updateNeykkam();
                }
            } else {
                for (MailData mddd : list_maildata) {
                    if (mddd.getChkStatus()) {
                        if (kind == 1) {
                            Minanchal.updateNILLAI(mddd.getTitle());
                        } else {

                            Minanchal.updateNeykkam(mddd.getTitle());
                        }
                    }
                }
            }
            MiddleWare dbh = MiddleWare.GetInstance();
            initList();
            // Clearing the header box keeps the next read or delete action from applying to the
            // whole list.
            if (h_chkbox.isChecked()) h_chkbox.setChecked(false);
            mailAdapter.notifyDataSetChanged();
            setSort(-1);
            dbh.getUnReadMailCount();
            FragmentActivity fct = getActivity();
            if (fct instanceof MainActivity) {
                ((MainActivity) fct).RefreshMailCount();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets every row's check flag to ss and redraws; the header box itself is left to the caller.
     */
    private void selectAll(boolean ss) {
        try {
            for (MailData mddd : list_maildata) {
                mddd.setChkStatus(ss);
            }
            mailAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Called by the swipe layout. It sends, as bytes, 1200, a space and MiddleWare.getTXNHeader in
     * a MailTask with flag 6, the flag UpdateDisplay stores replies for. The spinner keeps turning
     * until UpdateDisplay calls setRefreshing(false).
     */
    private void OnRefresh() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            String reqst;
            MiddleWare dbh = MiddleWare.GetInstance();
            reqst = "1200" + " " + dbh.getTXNHeader();
            task = new MailTask(this, 6, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
            // On API 11 and later the task runs on the shared thread pool instead of the serial
            // default executor; older versions offer only execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqst.getBytes());
            else
                task.execute(reqst.getBytes());
        } catch (Exception e) {
        }
    }

    /**
     * Receives the string that MiddleWare.storeMail returned for a fetched reply. With at least
     * two characters, the list is reloaded and resorted and the unread count refreshed. It then
     * sends an acknowledgement made of 1201, a space, the transaction header, ~ and that string,
     * with flag 7. Strings of length 0 or 1 send nothing and leave the list as it is.
     */
    private void callMailAck(String txnlist) {
        try {
            if (txnlist.length() > 1) {
                initList();
                mailAdapter.notifyDataSetChanged();
                setSort(-1);
                MiddleWare dbh = MiddleWare.GetInstance();
                try {
                    dbh.getUnReadMailCount();
                    FragmentActivity fct = getActivity();
                    if (fct instanceof MainActivity) {
                        ((MainActivity) fct).RefreshMailCount();
                    }
                } catch (Exception e) {
                }
                String reqst = "1201" + " " + dbh.getTXNHeader() + "~" + txnlist;
                task = new MailTask(this, 7, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqst.getBytes());
                else
                    task.execute(reqst.getBytes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finishes a MailTask: it stops the swipe spinner, hides the keyboard and dismisses the wait
     * dialog before reading the result. For result 0, a null response shows the empty string
     * resource, and a byte array of up to three bytes is turned into text by
     * MiddleWare.getMessage. For result 1, the reply text comes from ndata.getDATA.
     */
    public void UpdateDisplay(int result, int flag, byte[] rspMesg, BetNetData ndata) {
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            MiddleWare dbh = MiddleWare.GetInstance();
            KeyboardUtil.hideKeyboard(getActivity());
            try {
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } catch (Exception e) {
            }
            if (result == 0) {
                if (rspMesg != null) {
                    if (rspMesg.length > 3)
                        dbh.showMessage(getActivity(), "Conversion Issue", getString(R.string.ok), 0, 1);
                    else
                        dbh.showMessage(getActivity(), dbh.getMessage(getActivity(), rspMesg), getString(R.string.ok), 0, 1);
                } else {
                    dbh.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);
                }
            } else if (result == 1) {
                String data = ndata.getDATA();
                if (data != null) {
                    if (data.length() > 3) {
                        // A reply that begins with 0~ counts as success, and for 0~abc the payload
                        // is abc. Only a flag 6 reply is stored and acknowledged, so a flag 7
                        // reply stops here with nothing more to do.
                        if (data.charAt(0) == '0' && data.charAt(1) == '~') {
                            String stringData = data.substring(2);
                            if (flag == 6) {
                                String txnlist = dbh.storeMail(stringData);
                                callMailAck(txnlist);
                            }
                            return;
                        } else {
                            // Any other reply longer than three characters is shown by its second
                            // ~-separated field, so 1~Busy shows Busy. A reply with no ~ makes
                            // parts[1] throw, the outer catch absorbs it, and no message appears.
                            String[] parts = data.split("[~]");
                            dbh.showMessage(getActivity(), parts[1], getString(R.string.ok), 0, 0);
                            return;
                        }
                    } else {
                        // Replies of three characters or fewer show empty_msg.
                        dbh.showMessage(getActivity(), getString(R.string.empty_msg), getString(R.string.ok), 0, 0);
                    }
                } else {
                    dbh.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Detaches the task first so that its later callbacks see a null fragment and fail inside
     * their own catch blocks instead of touching this view. It then drops drawable callbacks and
     * child views and clears the fields before calling the superclass.
     */
    @Override
    public void onDestroyView() {
        try {
            if (task != null) {
                task.detach();
                task = null;
            }
        } catch (Exception e) {
        }
        try {
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        } catch (Exception e) {
        }
    }

    /**
     * Walks the tree depth first, clearing each background's callback and removing a group's
     * children after they have been visited. AdapterView is skipped because its removeAllViews
     * throws UnsupportedOperationException, so the ListView keeps its rows.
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

    /**
     * Dismisses any wait dialog and nulls the dialog, task and root view references.
     */
    private void resetFragment() {
        try {
            if (progress != null) progress.dismiss();
            progress = null;
            task = null;
            fragement_view = null;
        } catch (Exception e) {
        }
    }

    /**
     * Declared static so it holds no hidden reference to the fragment; the explicit fragment field
     * is the only link, and detach can clear it. flag travels into MiddleWare.communication and
     * back to UpdateDisplay, which tells a fetch (6) from an acknowledgement (7).
     */
    private static class MailTask extends AsyncTask<byte[], Void, byte[]> {

        int trycnt;
        int flag;
        int timeout;
        MailFragment fragment;

        /**
         * Stores the settings, attaches the fragment and calls MiddleWare.isOnline with the
         * fragment's activity; any exception here is swallowed.
         */
        MailTask(MailFragment fragment, int flag, int timeout, int trycnt) {
            try {
                this.flag = flag;
                this.trycnt = trycnt;
                this.timeout = timeout;
                attach(fragment);
                MiddleWare dbh = MiddleWare.GetInstance();
                dbh.isOnline(fragment.getActivity());
            } catch (Exception e) {
            }
        }

        void detach() {
            this.fragment = null;
        }

        void attach(MailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            try {
                MiddleWare dbh = MiddleWare.GetInstance();
                // An existing dialog is reused. The dialog is set up now but shown only after
                // PROGRESS_DELAY, and the posted check skips it if UpdateDisplay has already
                // nulled progress, so a fast reply shows no dialog.
                if (fragment.progress == null)
                    fragment.progress = new ProgressDialog(fragment.getActivity());
                fragment.progress.setTitle(fragment.getString(R.string.app_name));
                fragment.progress.setMessage(fragment.getString(R.string.app_wait));
                fragment.progress.setCancelable(false);
                fragment.progress.setIcon(R.mipmap.ic_launcher);
                fragment.progress.setIndeterminate(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (fragment.progress != null) {
                                fragment.progress.show();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, dbh.PROGRESS_DELAY);
                super.onPreExecute();
            } catch (Exception e) {
            }
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            // Runs on a worker thread. params[0] holds the request bytes built by OnRefresh or
            // callMailAck, and the one-element int array carries flag.
            return MiddleWare.communication(null, null, fragment, new int[]{flag}, null, null, timeout, params[0], trycnt);
        }

        @Override
        protected void onPostExecute(byte[] rspMesg) {
            try {
                if (rspMesg != null) {
                    // Only a null response or one shorter than four bytes is reported from here,
                    // as result 0; longer responses produce no call from this method.
                    if (rspMesg.length < 4) {
                        fragment.UpdateDisplay(0, flag, rspMesg, null);
                    }
                } else fragment.UpdateDisplay(0, flag, null, null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Non-static so that its row listeners can reach list_maildata and h_chkbox directly.
     */
    private class MailAdapter extends ArrayAdapter<MailData> {
        Context cxt;

        MailAdapter(Context context, int resource, List<MailData> objects) {
            super(context, resource, objects);
            try {
                // Points the fragment's field at the list passed in, which is the same object the
                // fragment built, so both names refer to one list.
                list_maildata = objects;
                cxt = context;
            } catch (Exception e) {
            }
        }

        @Override
        @NonNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            Holder holder;
            try {
                // Rows are recycled. A row is inflated and its Holder stored as the tag only when
                // convertView is null; otherwise the cached Holder is reused.
                if (convertView == null) {
                    convertView = View.inflate(cxt, R.layout.mail_item, null);
                    holder = new Holder();
                    holder.chkbox = (CheckBox) convertView.findViewById(R.id.mail_chk);
                    holder.mtitle = (TextView) convertView.findViewById(R.id.trans_1);
                    holder.mdate = (TextView) convertView.findViewById(R.id.trans_2);
                    holder.image = (ImageView) convertView.findViewById(R.id.mail_image);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                final MailData item = list_maildata.get(position);
                holder.mtitle.setText(item.getTitle());
                holder.mdate.setText(item.getDisplayDate());
                // Read value 0 draws the read icon, normal text and one background colour. Any
                // other value draws the unread icon, bold text and the other colour.
                if (item.getRead() == 0) {
                    holder.image.setImageResource(R.mipmap.ic_read);
                    holder.mtitle.setTypeface(null, Typeface.NORMAL);
                    holder.mdate.setTypeface(null, Typeface.NORMAL);
                    convertView.setBackgroundColor(Color.parseColor("#ffc616"));
                } else {
                    holder.image.setImageResource(R.mipmap.ic_unread);
                    holder.mtitle.setTypeface(null, Typeface.BOLD);
                    holder.mdate.setTypeface(null, Typeface.BOLD);
                    convertView.setBackgroundColor(Color.parseColor("#fff061"));
                }
                // The check state and listener are set again on every bind, because a recycled row
                // may have shown another item; the listener captures this position. Unticking a
                // row also unticks the header box, since the list is no longer fully selected, but
                // ticking never re-ticks it.
                holder.chkbox.setChecked(item.getChkStatus());
                holder.chkbox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            KCSApplication.activityTime = System.currentTimeMillis();
                            MailData item = list_maildata.get(position);
                            if (((CheckBox) v).isChecked()) {
                                item.setChkStatus(true);
                            } else {
                                item.setChkStatus(false);
                                h_chkbox.setChecked(false);
                            }
                            list_maildata.set(position, item);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
            return convertView;

        }

        /**
         * Cached child views of one row, stored as that row view's tag so getView avoids repeated
         * findViewById calls.
         */
        class Holder {
            private TextView mtitle;
            private TextView mdate;
            private CheckBox chkbox;
            private ImageView image;
        }
    }

}
