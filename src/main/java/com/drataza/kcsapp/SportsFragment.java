/*
 * Shows the menu of one sport, built by grouping that sport's available matches into one menu per
 * run of matches with the same category, and forwards each child click to MainActivity so it can
 * open a sub-screen. onCreateView reads the arguments, wires the back and menu buttons to
 * MainActivity, sets the toolbar, builds the list with getList and hands it to SportsAdapter with
 * this fragment as the click callback. The cart count comes from the list_info list of the
 * MiddleWare singleton, which showCart and showTotal also read and rewrite. onDestroyView strips
 * drawable callbacks from the saved root view and then drops the reference. Nearly every step runs
 * inside a catch-all block, so a failure leaves the screen partly set up instead of crashing.
 */
package com.drataza.kcsapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.drataza.core.MiddleWare;
import com.drataza.modal.SportsData;
import com.drataza.modal.SportsMenu;
import com.drataza.modal.SportsSubMenu;
import com.drataza.modal.TXNInfo;

import java.util.ArrayList;
import java.util.List;

public class SportsFragment extends Fragment implements SportsAdapter.ItemClickChild {
    /**
     * Root view kept for unbindDrawables in onDestroyView; it is set only at the end of a
     * successful onCreateView, so if setup throws it stays null and unbinding is skipped.
     */
    View fragement_view;
    /**
     * Sport id from the "flag" argument, used to query matches and passed on in selectFrag.
     */
    private int lIntSportsId;

    String mstrname;

    public SportsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sports, container, false);
        try {
            // A missing argument bundle throws here; the catch below returns the inflated view
            // with no listeners and no list.
            lIntSportsId = getArguments().getInt("flag");
            int isbestslip = getArguments().getInt("back");
            mstrname = getArguments().getString("title");
            LinearLayout back_arrow = (LinearLayout) view.findViewById(R.id.back_arrow);
            back_arrow.setOnClickListener(new View.OnClickListener() {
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
            LinearLayout navi = (LinearLayout) view.findViewById(R.id.btn_menu);
            navi.setOnClickListener(new View.OnClickListener() {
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
            // The "back" argument travels to setToolBars as isbestslip.
            setToolBars(isbestslip, mstrname);
            List<SportsMenu> sportslist = getList();
            RecyclerView recyclerview = (RecyclerView) view.findViewById(R.id.list_sports);
            SportsAdapter adapter = new SportsAdapter(getActivity(), sportslist, this);

            recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerview.setAdapter(adapter);
            fragement_view = view;
            // Also stamped again on each child click in selectFrag.
            KCSApplication.activityTime = System.currentTimeMillis();
        } catch (Exception e) {

        }
        return view;
    }

    private void setToolBars(int isbestslip, String strname) {
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            int buyslipcount = ware.list_info.size();
            // Toolbar counter flag: 1 when the slip is empty, else 0; with 3 entries, buyslipcount
            // is 3 and hideCounter is 0.
            int hideCounter = ware.list_info.size() == 0 ? 1 : 0;
            if (getActivity() instanceof MainActivity) {
                // Titles longer than 20 characters keep only their first 20, so a 25-character
                // title loses its last 5; a null title throws and the catch skips the whole
                // toolbar update.
                if (strname.length() > 20) {
                    strname = strname.substring(0, 20);
                }
                int strWidth = 55;
                ((MainActivity) getActivity()).setToolBar(new String[]{strname, ""}, hideCounter, strWidth);
                ((MainActivity) getActivity()).setCart(buyslipcount);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Opens the cart dialog on the current shared slip list; when the dialog reports a result, the
     * shared list contents are replaced with the dialog's list and the toolbar count is refreshed
     * through showTotal.
     */
    public void showCart() {
        try {
            MiddleWare ware = MiddleWare.GetInstance();

            CartDialog redialog = CartDialog.newInstance(new CartDialog.OnDataSetListener() {
                @Override
                public void onDataSet(CartDialog dialog, ArrayList<TXNInfo> list) {
                    MiddleWare ware = MiddleWare.GetInstance();
                    ware.list_info.clear();
                    ware.list_info.addAll(list);
                    showTotal();
                }
            }, "", ware.list_info, CartDialog.SoccerSingle);
            // Needs an attached activity; if getActivity() is null the exception is caught and no
            // dialog appears.
            redialog.show(getActivity().getSupportFragmentManager(), "OPTION");

        } catch (Exception ex) {

        }
    }

    private void showTotal() {
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            int buyslipcount = ware.list_info.size();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setCart(buyslipcount);
            }
        } catch (Exception e) {
        }

    }

    private void selectFrag(int childIndex, int categoryId, String tourId, String name) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            // Passes the fixed code 101 with the clicked category, tour id and name, plus this
            // fragment's title and sport id.
            if (getActivity() instanceof MainActivity) {

                ((MainActivity) getActivity()).selectSubFrag(101, categoryId, tourId, name, mstrname, lIntSportsId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onChildClick(int menuId, int childIndex, int categoryId, String tourId, String name) {

        try {
            selectFrag(childIndex, categoryId, tourId, name);
        } catch (Exception e) {
        }
    }


    /**
     * Walks the matches in the order MiddleWare returns them and starts a new menu whenever the
     * category id changes, so only adjacent matches with the same category share a menu. Example:
     * categories A, A, B give a first menu with index i-1 = 0 titled with A's place and "(2)",
     * then B's menu is added after the loop with "(1)". An empty match list leaves items null, the
     * size check throws, and the catch returns the empty list.
     */
    private List<SportsMenu> getList() {
        List<SportsMenu> list = new ArrayList<>();
        try {
            MiddleWare ware = MiddleWare.GetInstance();
            List<SportsData> liststr = ware.getAvailMatches(lIntSportsId);
            int catid = -1;

            int i = 0;
            boolean istourid = false;
            List<SportsSubMenu> items = null;
            SportsData obsportsdata = null;
            for (SportsData sd : liststr) {
                if (catid != sd.getCategoryid()) {
                    if (i != 0) {
                        // Closes the run that just ended: obsportsdata still holds its last match,
                        // so the title is that match's place followed by the count of its items.
                        list.add(new SportsMenu(i-1, obsportsdata.getPlace() + "(" + String.valueOf(items.size()) + ")", items, obsportsdata.getPlace()));
                        items = new ArrayList<>();
                        istourid = true;
                    } else {
                        items = new ArrayList<>();
                        istourid = false;
                    }
                    // Remembers the new category and opens its item list with the current match.
                    catid = sd.getCategoryid();
                    items.add(new SportsSubMenu(sd.getTourname(), sd.getCategoryid(), sd.getTourid(),-1));

                    i++;
                } else {
                    items.add(new SportsSubMenu(sd.getTourname(), sd.getCategoryid(), sd.getTourid(),-1));
                    istourid = false;
                }
                obsportsdata = sd;
            }
            // Adds the final run, which the loop never closes because no later category change
            // follows it.
            if (items.size() > 0) {
                list.add(new SportsMenu(i, obsportsdata.getPlace() + "(" + String.valueOf(items.size()) + ")", items, obsportsdata.getPlace()));

            }
        } catch (Exception e) {

        }
        return list;
    }

    @Override
    public void onDestroyView() {
        try {
            // Callbacks are detached before super.onDestroyView, then the root reference is
            // released.
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        } catch (Exception e) {
        }

    }

    /**
     * Recursively clears each background's callback and empties every ViewGroup except
     * AdapterView, whose removeAllViews throws UnsupportedOperationException.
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
     * called when the frag is destroyed
     * methos allows to reset views
     */
    private void resetFragment() {
        try {
            fragement_view = null;
        } catch (Exception e) {

        }
    }
}
