/*
 * Shows one of three screens, picked by the mode number in the "flag" argument: 0 is a dashboard
 * of menu images, 12 is a play menu, and any other value is a game screen whose grid, spinners and
 * buttons are laid out for types 1 to 4. On the game screen, taps change the select state of
 * SelectdInfo cells, OnSelect turns a complete selection into a TXNInfo bet, OnAdd moves that bet
 * into the list_info cart, and showTotal recomputes the stake and winnings text after each change.
 * Buying joins the cart and the current draw (gVilliyatu) into one "~"-separated message and sends
 * it through HomeTask on a background thread. UpdateDisplay reads the reply and then resends,
 * shows the ticket or shows an error. A 500 ms handler loop counts down to the draw's closing time
 * and reloads the next draw once that time passes, while a timer rotates banner images from a
 * private folder and a WebView plays an embedded video.
 */
package com.drataza.kcsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.modal.TXNInfo;
import com.drataza.modal.UlVilliyatu;
import com.drataza.tables.Parivarthanai;
import com.drataza.util.KeyboardUtil;
import com.drataza.widget.ExpandableHeightGridView;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that owns every widget reference, the selection grids and the cart; resetFragment sets
 * most of these references to null when the view is destroyed.
 */
public class HomeFragment extends Fragment {
    Spinner mkenno_spinner, mgame_spinner;
    LinearLayout mlinear_main, mlay_dash, mlay_dash_playnow, mpartner_footer, mnormal_footer, mlinaer_add, msball_info, mindicator;
    RelativeLayout mviewpager_layout, mviewbrowser_layout;
    ImageView mimage__freecash, mimg_howtoplay, mimg__playnow, mimg_myaccount, mimg_results, mclear_icon, mimg_bank3, mimg_mm, mimg_ghana, mimg_lotto, mimg_sportsmenu;
    Button mbtnclear, mbtnAdd, mbtnBuy, mbtnLP;
    /**
     * Read from the "flag" argument. 1, 2, 3 and 4 each get their own grid layout, 0 and 12 are
     * menu screens, and setToolBars treats any other value as a game screen.
     */
    private int GAME_TYPE;
    /**
     * Largest stake the chosen option allows, taken from its maxval. It is -1 while no option is
     * chosen, and ValidateStake checks it only when it is above 0.
     */
    private int glintMaxstake;
    /**
     * Cells of the main grid and of the bonus grid. In select, -1 means not chosen, 1 a normal
     * pick and 2 an "against" pick; only type 2 fills the bonus list.
     */
    ArrayList<SelectdInfo> list_select, list_select_b;
    /**
     * Cart of bets added so far. OnAdd, OnLP, OnItemSelect and OnItemSelect_B all stop at 20
     * entries.
     */
    ArrayList<TXNInfo> list_info;
    ExpandableHeightGridView gridview, gridview_b;
    GameAdapter adapter;
    GameAdapter_b adapter_b;
    TextView mtxt_maxwinnings, mtxt_total1, mtxt_drtime1, mtxt_drdate1;
    EditText medt_stake;
    TextView mtxt_betamt, mtxtgame_clsname;
    ViewPager mviewPager;
    private String SDCARD_PATH;
    private int dotscount;
    private ImageView[] dots;
    Timer timer;
    UlVilliyatu gVilliyatu;
    /**
     * Key of the draw on screen, built as date + "@" + time. Refresh(int, String, String) compares
     * its new key with this one and returns early when they match, which avoids rebuilding the
     * toolbar for the same draw.
     */
    private String gDrawTime = null;

    /**
     * Passed into every TXNInfo. OnLP sets it to 0 after a quick pick, and any manual tap sets it
     * back to 1 because OnItemSelect and OnItemSelect_B reset it first.
     */
    private int SP_FLAG = 1;

    /**
     * Last built purchase message and its id, without the final flag character. The first send
     * appends "0"; the resends in UpdateDisplay reuse the same text and id with "1" appended.
     */
    private String gTXDATA = "";
    private String gTXID = "";
    /**
     * Static counter that OnLP adds to the random seed, so two quick picks in the same millisecond
     * still get different seeds.
     */
    private static long seeda;
    oPtionSelection gOption;
    /**
     * When true, taps on the types 3/4 grid place select value 2 instead of 1. OnSP toggles it and
     * clearLotto turns it off.
     */
    private boolean bAgainst = false;

    List<oPtionSelection> listopt = new ArrayList<oPtionSelection>();
    View fragement_view;
    public int gameUnavailable = 0;                 // set to 1 when the selected game is not available
    /**
     * Value returned by the buy dialog. While it is non-empty, showBuyDialog skips the dialog;
     * sendTxData empties it, so each send asks again.
     */
    public String strmobno = "";

    /**
     * Up to five payout multipliers filled by setWinAmount from the draw's comma list; each slot
     * starts at 1.
     */
    int[] lIntWinAmnt = new int[]{1, 1, 1, 1, 1};
    /**
     * Multiplier of the current option, which showTotal uses for the maximum-winnings figure.
     */
    int lIntSWinAmnt = 1;
    int currentPage = 0;

    ProgressDialog progress;
    private Handler timer_handler;
    HomeTask task;
    WebView _videowebview = null;
    private String gVideoData = "";
    /**
     * Epoch milliseconds at which sales for the current draw close, or -1 when no draw is loaded.
     */
    private long LCLOSETIME = -1;
    private final int TIMER_DELAY = 500;
    /**
     * Countdown tick. It converts the time left into whole seconds for the toolbar and calls
     * setToolBars to load the next draw once closing time passes. Example: 90,400 ms left gives 90
     * s, shown as "00:01:30"; 700 ms left truncates to 0, which also reloads.
     */
    private Runnable runnable_timer = new Runnable() {
        public void run() {
            try {
                if (LCLOSETIME != -1) {
                    long lngCrtTime = MiddleWare.getVC_Calendar().getTimeInMillis();
                    if (lngCrtTime > LCLOSETIME) {
                        setToolBars();
                    } else {
                        int LOTIME = (int) ((LCLOSETIME - lngCrtTime) / 1000);
                        if (LOTIME > 0) {
                            updateTimer(LOTIME);
                        } else {
                            setToolBars();
                        }
                    }
                } else {
                    // With no draw loaded, the toolbar timer is sent an empty string on every
                    // tick, including on the mode-12 screen.
                    updateTimer(-1);
                }
                // Reposts itself so the loop keeps running until onDestroyView removes the
                // callback. Because this sits inside the try, an exception thrown earlier in the
                // same run ends the loop.
                timer_handler.postDelayed(this, TIMER_DELAY);
            } catch (Exception lx) {
            }
        }
    };

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        try {
            // Without arguments this line throws, the outer catch skips all wiring below, and
            // GAME_TYPE stays 0.
            GAME_TYPE = getArguments().getInt("flag");
            bAgainst = false;
            ScrollView scrool_spot = view.findViewById(R.id.sc_spots);
            mkenno_spinner = view.findViewById(R.id.kenno_spinner);
            mgame_spinner = view.findViewById(R.id.game_spinner);
            LinearLayout linear_kenno = view.findViewById(R.id.linear_keno);
            mlinear_main = view.findViewById(R.id.linear_main);
            mlay_dash = view.findViewById(R.id.lay_dash);
            mlay_dash_playnow = view.findViewById(R.id.lay_dash_playnow);
            mpartner_footer = view.findViewById(R.id.partner_footer);
            mnormal_footer = view.findViewById(R.id.normal_footer);
            mlinaer_add = view.findViewById(R.id.linaer_add);
            msball_info = view.findViewById(R.id.sball_info);
            msball_info.setVisibility(View.GONE);
            mimage__freecash = view.findViewById(R.id.img__freecash);
            mimg_howtoplay = view.findViewById(R.id.img__howtoplay);
            mimg__playnow = view.findViewById(R.id.img__playnow);
            mimg_myaccount = view.findViewById(R.id.img__myaccount);
            mimg_results = view.findViewById(R.id.img_results);
            mclear_icon = view.findViewById(R.id.clear_icon);
            mimg_mm = view.findViewById(R.id.img_mm);
            mimg_bank3 = view.findViewById(R.id.img_bank3);
            mimg_lotto = view.findViewById(R.id.img_mlotto590);
            mimg_ghana = view.findViewById(R.id.img_ghana590);
            mimg_sportsmenu = view.findViewById(R.id.image_sports_menu);
            // Each menu image plays the pop animation and then passes its own code string to
            // MainActivity.showGame through setEvent.
            mimg__playnow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        btn_anim(view);
                        setEvent("12");
                    } catch (Exception lx) {
                    }
                }
            });
            mimage__freecash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        btn_anim(view);
                        setEvent("22");
                    } catch (Exception lx) {
                    }
                }
            });
            mimg_howtoplay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        btn_anim(view);
                        setEvent("21");
                    } catch (Exception lx) {
                    }
                }
            });
            mimg_myaccount.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        btn_anim(view);
                        setEvent("11");
                    } catch (Exception lx) {
                    }
                }
            });
            mimg_results.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        btn_anim(view);
                        setEvent("13");
                    } catch (Exception lx) {
                    }
                }
            });

            mimg_bank3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        btn_anim(view);
                        setEvent("1");
                    } catch (Exception lx) {
                    }
                }
            });
            mimg_mm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        btn_anim(view);
                        setEvent("2");
                    } catch (Exception lx) {
                    }
                }
            });
            mimg_ghana.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        btn_anim(view);
                        setEvent("3");
                    } catch (Exception lx) {
                    }
                }
            });
            mimg_lotto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        btn_anim(view);
                        setEvent("4");
                    } catch (Exception lx) {
                    }
                }
            });
            mimg_sportsmenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // Empties the shared MiddleWare list before navigation. A failure here is
                        // ignored, and navigation still runs because the two calls below are
                        // outside the try.
                        MiddleWare.GetInstance().list_info.clear();
                    } catch (Exception lx) {
                    }
                    btn_anim(view);
                    setEvent("36");
                }
            });
            mclear_icon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clearSpecific();
                }
            });
            medt_stake = view.findViewById(R.id.edt_stake);
            // Recomputes totals on every keystroke, so the stake and maximum winnings follow the
            // typed stake.
            medt_stake.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    showTotal();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            LinearLayout ll = view.findViewById(R.id.back_arrow);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).onBackPressed();
                        }
                    } catch (Exception lx) {
                    }
                }
            });
            ll = view.findViewById(R.id.btn_menu);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).nav_click();
                        }
                    } catch (Exception lx) {
                    }
                }
            });
            LinearLayout lay_dttme = view.findViewById(R.id.lay_dttme);
            LinearLayout lay_pick3 = view.findViewById(R.id.lay_pick3);
            mtxt_drdate1 = view.findViewById(R.id.txt_drdate1);
            mtxt_drtime1 = view.findViewById(R.id.txt_drtime1);
            mtxt_betamt = view.findViewById(R.id.txt_betamt);
            mtxt_total1 = view.findViewById(R.id.txt_total1);
            mtxtgame_clsname = view.findViewById(R.id.txt_totalamount);
            mtxt_maxwinnings = view.findViewById(R.id.txt_maxwinnings);
            mtxt_maxwinnings.setVisibility(View.VISIBLE);
            mbtnclear = view.findViewById(R.id.btn1);
            mbtnAdd = view.findViewById(R.id.btn2);
            mbtnBuy = view.findViewById(R.id.btn3);
            mbtnLP = view.findViewById(R.id.btn4);
            mbtnclear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSpecific();
                }
            });
            mbtnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnAdd();
                }
            });
            mbtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnBuy();
                }
            });
            mbtnLP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnSP();
                }
            });

            // Tapping the amount label moves the cursor to the end of the stake field, focuses it
            // and forces the soft keyboard open.
            mtxt_betamt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        medt_stake.setSelection(medt_stake.length());
                        medt_stake.requestFocus();
                        medt_stake.setFocusableInTouchMode(true);
                        InputMethodManager imm = (InputMethodManager) HomeFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(medt_stake, InputMethodManager.SHOW_FORCED);
                    } catch (Exception lx) {
                    }
                }
            });

            list_select = new ArrayList<>();
            list_select_b = new ArrayList<>();
            list_info = new ArrayList<>();
            gridview = view.findViewById(R.id.gridview);
            gridview.setExpanded(true);
            gridview_b = view.findViewById(R.id.gridview_b);
            gridview_b.setExpanded(true);
            TextView txtMsg = view.findViewById(R.id.txt_instruct);

            lay_dttme.setVisibility(View.GONE);
            // Default label for the fourth button; types 1 and 2 relabel it as a quick pick below.
            mbtnLP.setText(getString(R.string.against_ball));

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeFragment.this.getActivity());
            // The stake starts from the saved "gameAmnt" preference, or "50" when none is saved.
            medt_stake.setText(sp.getString("gameAmnt", "50"));
            int noOfBalls = 0;
            lay_pick3.setVisibility(View.GONE);
            linear_kenno.setVisibility(View.GONE);
            mgame_spinner.setVisibility(View.VISIBLE);
            gridview_b.setVisibility(View.GONE);
            txtMsg.setVisibility(View.GONE);

            // Type 1 builds three rows of ten digits, so a cell's index is row * 10 + digit (row
            // 1, digit 4 is index 14). isSeleted and OnLP rely on this order.
            if (GAME_TYPE == 1) {
                txtMsg.setVisibility(View.VISIBLE);
                txtMsg.setText(getString(R.string.home_l3));
                mbtnLP.setText(getString(R.string.quickpick));
                mbtnLP.setVisibility(View.VISIBLE);
                for (int row = 0; row < 3; row++) {
                    for (int digit = 0; digit < 10; digit++) {
                        list_select.add(new SelectdInfo(row, digit, -1));
                    }
                }
                gridview.setNumColumns(10);
            } else if (GAME_TYPE == 2) {
                gridview_b.setVisibility(View.VISIBLE);
                mbtnLP.setText(getString(R.string.quickpick));
                mbtnLP.setVisibility(View.VISIBLE);
                for (int i = 0; i < 45; i++) {
                    list_select.add(new SelectdInfo(0, i + 1, -1));
                }
                gridview.setNumColumns(9);

                for (int i = 0; i < 20; i++) {
                    list_select_b.add(new SelectdInfo(0, i + 1, -1));
                }
                gridview_b.setNumColumns(10);
            } else {
                // Types 3 and 4 show both spinners and get 90 balls in 10 columns; setSpinner must
                // run before any tap so that gOption can be set.
                if (GAME_TYPE == 4 || GAME_TYPE == 3) {
                    linear_kenno.setVisibility(View.VISIBLE);
                    setSpinner(GAME_TYPE);
                    lay_pick3.setVisibility(View.VISIBLE);
                    noOfBalls = 90;
                    gridview.setNumColumns(10);
                }
            }

            // noOfBalls is non-zero only for types 3 and 4, so the other types keep the cells
            // added above.
            for (int i = 0; i < noOfBalls; i++) {
                list_select.add(new SelectdInfo(0, i + 1, -1));
            }
            mtxt_maxwinnings.setText("Maximum winnings: N 0");
            adapter = new GameAdapter(getActivity(), list_select);
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        OnItemSelect(position);
                    } catch (Exception lx) {
                    }
                }
            });
            adapter_b = new GameAdapter_b(getActivity(), list_select_b);
            gridview_b.setAdapter(adapter_b);
            gridview_b.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        OnItemSelect_B(position);
                    } catch (Exception lx) {
                    }
                }
            });

            initBanner(view);
            mviewbrowser_layout = view.findViewById(R.id.viewbrowser);
            _videowebview = view.findViewById(R.id.wvTskOrg);
            _videowebview.getSettings().setJavaScriptEnabled(true);
            // Exposes this fragment to page script as "MyApp"; resize is the only method marked
            // for script access.
            _videowebview.addJavascriptInterface(this, "MyApp");
            _videowebview.setWebChromeClient(new CustomWebClient());
            _videowebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Once the page has loaded, it reports its body height back through
                    // MyApp.resize so the WebView can fit its content.
                    _videowebview.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                    super.onPageFinished(view, url);
                }
            });
            _videowebview.getSettings().setJavaScriptEnabled(true);
            // Inline HTML that embeds a full-size video playlist frame with no page margins;
            // onLoadVideo loads it.
            gVideoData = "<html><body style=\"margin: 0; padding: 0\">";
            gVideoData += "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/videoseries?list=PLCP0BpUyFu9t-y2ebnLY-ve-Lua5xeoiI&autoplay=1\" frameborder=\"0\" allowfullscreen></iframe>";
            gVideoData += "</body></html>";
            onLoadVideo();
            fragement_view = view;
            // Stamps the time of the last interaction in a shared KCSApplication field; most
            // handlers below do the same.
            KCSApplication.activityTime = System.currentTimeMillis();
        } catch (Exception lx) {
        }
        // Runs even if the setup above threw, so the panel visibility still matches the mode.
        setToolBars();
        // Mode 0 gets no countdown. Mode 12 does, but its LCLOSETIME stays -1, so each tick only
        // clears the timer text.
        if (GAME_TYPE != 0) {
            try {
                timer_handler = new Handler();
                timer_handler.postDelayed(runnable_timer, TIMER_DELAY);
            } catch (Exception lx) {
            }
        }
        return view;
    }

    /**
     * Skips loading when gVideoData is too short to be a page. Because onResume also calls it, the
     * video reloads on every resume.
     */
    private void onLoadVideo() {
        try {
            if (gVideoData.length() > 3) {
                _videowebview.loadData(gVideoData, "text/html", "utf-8");
            }
        } catch (Exception lx) {
        }
    }

    @JavascriptInterface
    public void resize(final float height) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                _videowebview.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Sets up the banner pager. The page count is the number of banner files, with at least one
     * page so the default logo still shows. One dot is added per page, and the pager advances
     * every 3 s.
     */
    private void initBanner(View view) {
        try {
            // Banner files are read from the app-private "GIV" directory; getImageCount and
            // ViewPagerAdapter.getImage both use it.
            SDCARD_PATH = getActivity().getDir("GIV", Context.MODE_PRIVATE).getAbsolutePath();
            mviewpager_layout = view.findViewById(R.id.viewpager_layout);
            mviewPager = view.findViewById(R.id.viewpager);
            mindicator = view.findViewById(R.id.indicator);
            int noOfImages = getImageCount();
            if (noOfImages <= 0) {
                noOfImages = 1;
            }
            ViewPagerAdapter adapter = new ViewPagerAdapter(HomeFragment.this.getActivity(), noOfImages);
            mviewPager.setAdapter(adapter);
            try {
                dotscount = adapter.getCount();
                dots = new ImageView[dotscount];
            } catch (Exception lx) {
            }
            try {
                for (int i = 0; i < dotscount; i++) {
                    dots[i] = new ImageView(HomeFragment.this.getActivity());
                    dots[i].setImageDrawable(ContextCompat.getDrawable(HomeFragment.this.getActivity(), R.drawable.non_active_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);
                    mindicator.addView(dots[i], params);
                }
                // The first page starts selected, so its dot is marked active.
                dots[0].setImageDrawable(ContextCompat.getDrawable(HomeFragment.this.getActivity(), R.drawable.active_dot));
            } catch (Exception lx) {
            }

            mviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Marks every dot inactive and then the selected one active; an out-of-range
                // position throws into the catch after all dots are cleared.
                @Override
                public void onPageSelected(int position) {
                    try {
                        for (int i = 0; i < dotscount; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(HomeFragment.this.getActivity(), R.drawable.non_active_dot));
                        }
                        dots[position].setImageDrawable(ContextCompat.getDrawable(HomeFragment.this.getActivity(), R.drawable.active_dot));
                    } catch (Exception lx) {
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The handler is created on the UI thread, because the Timer below runs on its own
            // thread and the pager may only be changed on the UI thread.
            final Handler handler = new Handler();
            final int finalNoOfImages = noOfImages;
            final Runnable Update = new Runnable() {
                public void run() {
                    try {
                        // Wraps around after the last page. With 3 images the ticks select pages
                        // 0, 1, 2, then currentPage reaches 3, is reset, and page 0 is selected
                        // again; the post-increment selects the page first and then advances the
                        // counter.
                        if (currentPage == finalNoOfImages) {
                            currentPage = 0;
                        }
                        mviewPager.setCurrentItem(currentPage++, true);
                    } catch (Exception lx) {
                    }
                }
            };

            timer = new Timer();
            // The first move comes after 3 s and then every 3 s. onDestroyView cancels this timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        handler.post(Update);
                    } catch (Exception lx) {
                    }
                }
            }, 3000, 3000);
        } catch (Exception lx) {
        }
    }

    /**
     * Fills the game-mode spinner with three fixed labels and the option spinner from GAME_ENABLE.
     * The option spinner has "--Select--" at position 0, so option index = spinner position - 1.
     */
    private void setSpinner(int gtype) {
        try {
            List<String> opt = new ArrayList<String>();
            opt.add("--Select--");
            try {
                List<String> spinnerArray = new ArrayList<String>();
                spinnerArray.add(getString(R.string.spinner_winning));
                spinnerArray.add(getString(R.string.spinner_machine));
                spinnerArray.add(getString(R.string.spinner_dc));

                ArrayAdapter<String> adapter_g = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
                adapter_g.setDropDownViewResource(R.layout.spinner_item);
                mgame_spinner.setAdapter(adapter_g);
                mgame_spinner.setSelection(0);
                // Changing the game mode only refreshes totals, because showTotal halves the
                // winnings when position 2 is selected.
                mgame_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        try {
                            KCSApplication.activityTime = System.currentTimeMillis();
                            showTotal();
                        } catch (Exception lx) {
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (Exception lx) {
            }
            // GAME_ENABLE holds entries separated by "|", each written "code,max,label"; for
            // example "P3,5000,Three" gives option "P3", max stake 5000 and label "Three".
            String[] data = MiddleWare.GetInstance().GAME_ENABLE.split("[|]");
            String[] split;
            try {
                listopt.clear();
            } catch (Exception lx) {
            }

            // All three fields are read before the constructor runs, so an entry that fails to
            // parse is added to neither list and listopt stays aligned with the spinner labels.
            for (String option : data) {
                try {
                    split = option.split("[,]");
                    listopt.add(new oPtionSelection(split[0], Integer.parseInt(split[1]), split[2]));
                    opt.add(split[2]);
                } catch (Exception lx) {
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, opt);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            mkenno_spinner.setAdapter(adapter);
            mkenno_spinner.setSelection(0);
            mkenno_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        // Position 0 is the "--Select--" placeholder; any other position picks
                        // listopt[pos - 1].
                        if (pos > 0) {
                            gOption = listopt.get(pos - 1);
                            // The against button shows only for codes starting with A or B, except
                            // "B1", which hides it again below.
                            if (gOption.option.startsWith("B") || gOption.option.startsWith("A")) {
                                mbtnLP.setVisibility(View.VISIBLE);
                                mbtnLP.setBackgroundResource(R.drawable.btn_selector);
                                mbtnLP.setTextColor(getResources().getColor(R.color.white));
                            } else {
                                mbtnLP.setVisibility(View.GONE);
                            }

                            if (gOption.option.startsWith("B1")) {
                                mbtnLP.setVisibility(View.GONE);
                            }

                            glintMaxstake = gOption.getMaxval();

                            String tType = gOption.option_display;
                            mtxtgame_clsname.setText(tType);

                            try {
                                if (gOption.option.startsWith("B1")) {
                                    // "B1" uses slot 1 of the win amounts; other codes use slot
                                    // class - 1, so "P3" reads slot 2. A class of 0 or above 5
                                    // throws into the catch and leaves the previous multiplier in
                                    // place.
                                    lIntSWinAmnt = lIntWinAmnt[1];
                                } else {
                                    lIntSWinAmnt = lIntWinAmnt[gOption.lIntclass - 1];
                                }
                            } catch (Exception lx) {
                            }
                            // Current picks are cleared because the new option's limits may not
                            // allow them.
                            clearSpecific();
                            showTotal();
                        } else {
                            mbtnLP.setVisibility(View.GONE);
                            gOption = null;
                            glintMaxstake = -1;
                            mtxtgame_clsname.setText("");
                            clearSpecific();
                        }
                    } catch (Exception lx) {
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception lx) {
        }
    }

    /**
     * Public refresh for a given ticket date and time. It looks up the matching draw and returns
     * early when its "date@time" key equals the one on screen. Otherwise it updates the toolbar
     * titles and the draw panel.
     */
    public void Refresh(int tktType, String strTKDT, String strTktTime) {
        try {
            String strData = "", ldrawTime = "";
            CharSequence ldrDate;
            MiddleWare mw = MiddleWare.GetInstance();
            UlVilliyatu v = mw.getDrawAvailable(String.valueOf(GAME_TYPE), strTKDT, strTktTime);
            if (v != null) {
                strData = v.getKULUKAL_THETHI() + "@" + v.getKULUKAL_NEARAM();
                ldrawTime = v.getKULUKAL_NEARAM();
            }

            // gDrawTime starts as null, so the first call never returns here. After Refresh(null)
            // has set it to "", a draw that is still missing also returns here.
            if (strData.equals(gDrawTime)) {
                return;
            }
            gVilliyatu = v;

            ldrDate = "";
            if (v != null) {
                ldrDate = v.getVILAIYATU_PEYAR();
            }

            if (getActivity() instanceof MainActivity) {
                String strFTTime = mw.getDrawTimes(String.valueOf(GAME_TYPE));
                MainActivity act = (MainActivity) getActivity();
                String[] titles = {ldrDate.toString(), strFTTime, ldrawTime};
                act.setToolBar(titles, 0, GAME_TYPE);
            }
            Refresh(v);
        } catch (Exception lx) {
            Log.d("Refresh 1", lx.toString());
        }
    }

    /**
     * Sets panel visibility for the mode: 0 shows the dashboard, 12 the play menu, and any other
     * value loads the next draw for GAME_TYPE. It runs from onCreateView and again from the
     * countdown after closing time.
     */
    private void setToolBars() {
        int gMode = GAME_TYPE;
        try {
            if (gMode == 0) {
                mlinear_main.setVisibility(View.GONE);
                mlay_dash_playnow.setVisibility(View.GONE);
                mlay_dash.setVisibility(View.VISIBLE);
                mpartner_footer.setVisibility(View.VISIBLE);
                mnormal_footer.setVisibility(View.GONE);
                mviewpager_layout.setVisibility(View.VISIBLE);
                if (getActivity() instanceof MainActivity) {
                    String s = getResources().getString(R.string.app_name);
                    MainActivity act = (MainActivity) getActivity();
                    String[] titles = {s};
                    act.setToolBar(titles, 1, gMode);
                }
            } else if (gMode == 12) {
                mlinear_main.setVisibility(View.GONE);
                mlay_dash.setVisibility(View.GONE);
                mviewbrowser_layout.setVisibility(View.GONE);
                mlay_dash_playnow.setVisibility(View.VISIBLE);
                mpartner_footer.setVisibility(View.GONE);
                mnormal_footer.setVisibility(View.VISIBLE);
                mviewpager_layout.setVisibility(View.VISIBLE);
                if (getActivity() instanceof MainActivity) {
                    String s = getResources().getString(R.string.app_name);
                    MainActivity act = (MainActivity) getActivity();
                    String[] titles = {s};
                    act.setToolBar(titles, 1, gMode);
                }
            } else {//for game type
                mlay_dash.setVisibility(View.GONE);
                mlay_dash_playnow.setVisibility(View.GONE);
                mviewpager_layout.setVisibility(View.GONE);
                mpartner_footer.setVisibility(View.GONE);
                mnormal_footer.setVisibility(View.VISIBLE);
                mviewbrowser_layout.setVisibility(View.GONE);
                String strFDate = "", strFTime = "", strFTTime;
                String strTKTDT = "";
                MiddleWare mw = MiddleWare.GetInstance();
                // Takes the next draw with sales open; a null result marks the game unavailable
                // below.
                UlVilliyatu v = mw.getNextAvailable(String.valueOf(gMode));
                gVilliyatu = v;

                if (GAME_TYPE == 1) {
                    strTKTDT = getString(R.string.bank3);
                } else if (GAME_TYPE == 2) {
                    strTKTDT = getString(R.string.mega_millions);
                } else if (GAME_TYPE == 4) {
                    strTKTDT = getString(R.string.mlotto_590);
                } else if (GAME_TYPE == 3) {
                    strTKTDT = getString(R.string.ghana_590);
                }

                int iMode = 0;
                if (v != null) {
                    strFDate = v.getVILAIYATU_PEYAR();
                    strFTime = v.getKULUKAL_NEARAM();
                } else {
                    // When no draw exists, the toolbar gets mode 1 and game -1, and
                    // gameUnavailable lets OnBack leave the screen.
                    strFDate = strTKTDT + " Game not available";
                    iMode = 1;
                    gMode = -1;
                    gameUnavailable = 1;
                }

                if (getActivity() instanceof MainActivity) {
                    strFTTime = mw.getDrawTimes(String.valueOf(GAME_TYPE));
                    MainActivity cMain = (MainActivity) getActivity();
                    String[] titles = {strFDate, strFTTime, strFTime};
                    cMain.setToolBar(titles, iMode, gMode);
                    // The cart badge is set to 0 here; showTotal sets it back to the cart size on
                    // the next selection change.
                    cMain.setCart(0);
                }
                Refresh(v);
            }
        } catch (Exception lx) {
            Log.d("setToolBars", lx.toString());
        }
    }

    /**
     * Shows the draw's date and time and sets LCLOSETIME to midnight of the draw date plus
     * getNEARAM_VINADIGAL() seconds. For example, 68,400 s means sales close at 19:00 that day. A
     * null draw hides the game area and stops the countdown.
     */
    private void Refresh(UlVilliyatu v) {
        try {
            if (v != null) {
                SimpleDateFormat parseFormat = new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US);
                SimpleDateFormat displayFormat = new SimpleDateFormat("d MMM yyyy", java.util.Locale.US);
                // The key is stored before parsing, so a parse failure below still stops
                // Refresh(int, ...) from retrying the same draw.
                gDrawTime = v.getKULUKAL_THETHI() + "@" + v.getKULUKAL_NEARAM();
                Date date = parseFormat.parse(v.getKULUKAL_THETHI());
                String ldrDateF = displayFormat.format(date);
                String strD = v.getKULUKAL_THETHI() + " 00:00:00";
                Date dateD = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", java.util.Locale.US).parse(strD);
                Calendar calDrawTime1 = Calendar.getInstance();
                calDrawTime1.setTime(dateD);
                LCLOSETIME = calDrawTime1.getTimeInMillis() + (v.getNEARAM_VINADIGAL() * 1000);
                mtxt_drdate1.setText(ldrDateF);
                mtxt_drtime1.setText(v.getKULUKAL_NEARAM());
                mlinear_main.setVisibility(View.VISIBLE);
                // Loads the payout slots of this draw; only types 1 and 2 apply them at once.
                setWinAmount(v.getWinAmount());
            } else {
                LCLOSETIME = -1;
                gDrawTime = "";
                mtxt_drdate1.setText("");
                mtxt_drtime1.setText("");
                mlinear_main.setVisibility(View.GONE);
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Full reset after a purchase reply: it clears the picks, the stored message, the stake, the
     * option choice and the cart.
     */
    private void OnClear() {
        try {
            clearSpecific();
            gTXDATA = "";
            gTXID = "";
            if (GAME_TYPE == 4 || GAME_TYPE == 3) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeFragment.this.getActivity());
                medt_stake.setText(String.valueOf(sp.getString("gameAmnt", "50")));
                medt_stake.setSelection(medt_stake.length());
                // Setting position 0 makes the spinner listener drop gOption and the stake ceiling
                // as well.
                mkenno_spinner.setSelection(0);
                mtxt_total1.setText("Total Stake: N 0");
            } else {
                mtxt_total1.setText("0");
            }

            mtxt_maxwinnings.setText("Maximum winnings: N 0");
            list_info.clear();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setCart(0);
            }

        } catch (Exception lx) {
        }
    }

    /**
     * Clears only the picks of the current game and leaves the cart as it is.
     */
    private void clearSpecific() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            switch (GAME_TYPE) {
                case 1:
                    clearBank3();
                    break;
                case 2:
                    clearMM();
                    break;
                case 3:
                case 4:
                    clearLotto();
                    break;
                default:
                    break;
            }
            mtxt_maxwinnings.setText("Maximum winnings: N 0");
        } catch (Exception lx) {
        }
    }

    /**
     * With no picks left, the total is just the sum of the bets already in the cart.
     */
    private void clearBank3() {
        try {
            for (SelectdInfo info : list_select) {
                info.setSelect(-1);
            }
            adapter.notifyDataSetChanged();
            select_balls();
            int stk = 0;
            for (TXNInfo txn : list_info) {
                stk += txn.getTotAmnt();
            }
            mtxt_total1.setText(String.valueOf(stk));
        } catch (Exception lx) {
        }
    }

    private void clearMM() {
        try {
            for (SelectdInfo info : list_select) {
                info.setSelect(-1);
            }
            adapter.notifyDataSetChanged();
            for (SelectdInfo info : list_select_b) {
                info.setSelect(-1);
            }
            adapter_b.notifyDataSetChanged();
            select_balls();
            int stk = 0;
            for (TXNInfo txn : list_info) {
                stk += txn.getTotAmnt();
            }
            mtxt_total1.setText(String.valueOf(stk));
        } catch (Exception lx) {
        }
    }

    /**
     * Also turns against mode off and restores the normal button look.
     */
    private void clearLotto() {
        try {
            bAgainst = false;
            if (mbtnLP.getVisibility() == View.VISIBLE) {
                mbtnLP.setBackgroundResource(R.drawable.btn_selector);
                mbtnLP.setTextColor(getResources().getColor(R.color.white));
            }

            for (SelectdInfo info : list_select) {
                info.setSelect(-1);
            }
            adapter.notifyDataSetChanged();
            select_balls();
            int stk = 0;
            for (TXNInfo txn : list_info) {
                stk += txn.getTotAmnt();
            }
            // Types 3 and 4 show the total with a text prefix, while types 1 and 2 show the bare
            // number, the same as in showTotal.
            mtxt_total1.setText("Total Stake: N " + String.valueOf(stk));
        } catch (Exception lx) {
        }
    }

    /**
     * Quick pick for types 1 and 2. The seed is the current time in ms plus the terminal id plus
     * the seeda counter. Picks are made through OnItemSelect, so they pass the same checks as
     * taps.
     */
    private void OnLP() {
        try {
            clearSpecific();
            KCSApplication.activityTime = System.currentTimeMillis();
            MiddleWare mw = MiddleWare.GetInstance();
            if (list_info.size() == 20) {
                mw.showMessage(getActivity(), getString(R.string.valid_maxbetsel), "OK", 0, 1);
                return;
            }
            long seed = MiddleWare.getVC_Calendar().getTimeInMillis();
            // TERMINAL_ID must parse as a long; if it does not, the catch ends the quick pick
            // right after clearing.
            seed += Long.parseLong(mw.TERMINAL_ID) + seeda;
            try {
                seeda = seeda + 1;
            } catch (Exception lx) {
                seeda = 0;
            }

            if (GAME_TYPE == 1) {
                Random rand = new Random(seed);
                // Draws 0 to 999 and pads it to three digits, and digit k selects index digit +
                // 10k. Example: 47 becomes "047", which selects indices 0, 14 and 27, one cell per
                // row.
                int num = rand.nextInt((999 - 0) + 1) + 0;
                String strnum = String.format(Locale.US, "%03d", num);
                OnItemSelect((Integer.parseInt("" + strnum.charAt(0))));
                OnItemSelect((Integer.parseInt("" + strnum.charAt(1)) + 10));
                OnItemSelect((Integer.parseInt("" + strnum.charAt(2)) + 20));
            } else if (GAME_TYPE == 2) {
                int n = 5, lastRndNo;
                // The starting values -1 to -5 are all different, so isSame reports only real
                // repeats among the drawn numbers.
                int numbers[] = {-1, -2, -3, -4, -5};
                Random rand = new Random(seed);
                for (int i = 0; i < n; ) {
                    numbers[i] = rand.nextInt(45) + 1;
                    lastRndNo = isSame(numbers);
                    if (lastRndNo == 1) {
                        i++;
                    } else {
                        numbers[i] = -(i + 1);
                    }
                }
                for (int k = 0; k < numbers.length; k++) {
                    // Converts each 1-based ball number to its 0-based cell index.
                    OnItemSelect((numbers[k] - 1));
                }
                // The bonus ball comes from a new Random with the same seed, so it is that seed's
                // first nextInt(20) + 1.
                rand = new Random(seed);
                OnItemSelect_B((rand.nextInt(20) + 1) - 1);
            }
            // Set after the picks, because each OnItemSelect call sets SP_FLAG back to 1.
            SP_FLAG = 0;
        } catch (Exception lx) {
        }
    }

    /**
     * Returns 1 when all values differ. Otherwise it returns -1 - j for the later index of the
     * first repeat, which is never 1: {7, 7, -3, -4, -5} gives -2.
     */
    protected int isSame(int numbers[]) {
        try {
            for (int iCnt = 0; iCnt < numbers.length; iCnt++) {
                for (int jCnt = iCnt + 1; jCnt < numbers.length; jCnt++) {
                    if (numbers[iCnt] == numbers[jCnt]) {
                        return -1 - jCnt;
                    }
                }
            }
        } catch (Exception lx) {
        }
        return 1;
    }

    /**
     * For types 1 and 2 this is the quick-pick button. For types 3 and 4 it toggles against mode,
     * but only for A or B options, and then repaints the button to match the mode.
     */
    private void OnSP() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            if (GAME_TYPE == 1 || GAME_TYPE == 2) {
                OnLP();
            } else if (GAME_TYPE == 4 || GAME_TYPE == 3) {
                if (gOption.isAgainst()) {
                    bAgainst = !bAgainst;
                }
                if (bAgainst) {
                    mbtnLP.setBackgroundResource(R.mipmap.grid_cell_focus_against);
                    mbtnLP.setTextColor(getResources().getColor(R.color.black));
                } else {
                    mbtnLP.setBackgroundResource(R.drawable.btn_selector);
                    mbtnLP.setTextColor(getResources().getColor(R.color.white));
                }
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Checks that Buy can go ahead. A complete current selection passes. With nothing selected,
     * Buy passes only if the cart has a total above 0. A partial selection shows a message and
     * fails.
     */
    private boolean BuyValidation() {
        try {
            int nCnt = 0;
            int gCnt = 0;
            int gCntSel = 0;
            MiddleWare mw = MiddleWare.GetInstance();
            if (GAME_TYPE == 1) {
                for (SelectdInfo info : list_select) {
                    if ((info.getSelect() != -1)) {
                        nCnt = nCnt + 1;
                    }
                }
                gCnt = nCnt;
                // Only one pick per row is allowed, so reaching 3 means every row has a digit.
                if (gCnt >= 3) {
                    return true;
                }
            } else if (GAME_TYPE == 2) {
                for (SelectdInfo info : list_select) {
                    if ((info.getSelect() == 1)) {
                        nCnt = nCnt + 1;
                        if (nCnt == 5) {
                            break;
                        }
                    }
                }
                // The bonus grid is counted only after exactly five main balls are found, so 6
                // means five main balls plus the bonus.
                if (nCnt == 5) {
                    for (SelectdInfo info : list_select_b) {
                        if ((info.getSelect() == 1)) {
                            nCnt = nCnt + 1;
                        }
                    }
                }
                gCnt = nCnt;
                if (gCnt >= 6) {
                    return true;
                }
            } else if (GAME_TYPE == 4 || GAME_TYPE == 3) {
                String strstk = medt_stake.getText().toString();
                if (strstk.length() < 1) {
                    shortMessage(medt_stake, getString(R.string.edt_valstake));
                    return false;
                }
                if (!(ValidateStake(strstk, 1) == true)) {
                    return false;
                }

                // Needs a chosen option. Without one, this call throws and the method returns
                // false without a message.
                int mint = gOption.getmin();
                for (SelectdInfo info : list_select) {
                    if ((info.getSelect() != -1)) {
                        if (info.getSelect() == 1) {
                            nCnt = nCnt + 1;
                            gCnt = gCnt + 1;
                        } else if (info.getSelect() == 2) {
                            nCnt = nCnt + 1;
                            gCntSel = gCntSel + 1;
                        }
                    }
                }

                // Normal picks (1) and against picks (2) are counted apart for the option's rule,
                // and nCnt holds both together for the minimum check.
                boolean bVal = gOption.isValid(gCnt, gCntSel);
                if (nCnt >= mint && mint > 0 && bVal == true) {
                    return true;
                }
            }
            // Reached only when the selection above is not complete.
            if (nCnt == 0) {
                if (showTotalB() > 0) {
                    return true;
                } else {
                    mw.showMessage(getActivity(), getString(R.string.game_validball), getString(R.string.ok), 0, 1);
                    return false;
                }
            } else {
                mw.showMessage(getActivity(), getString(R.string.game_validopt), getString(R.string.ok), 0, 1);
            }

        } catch (Exception lx) {
        }
        return false;
    }

    /**
     * Checks the stake against the global minimum, maximum and multiple, then the option's own
     * ceiling, in that order. The first rule broken decides the message. With err 0 no message is
     * shown, which lets OnSelect call it while totals are recomputed. Example: with multiples of
     * 10, a stake of 55 fails the third check.
     */
    private boolean ValidateStake(String strstk, int err) {
        try {
            MiddleWare mw = MiddleWare.GetInstance();
            int tstk = Integer.parseInt(strstk.trim());
            String msg = "";
            if (tstk < mw.MIN_STAKE) {
                msg = "The Minimum Bet Amount " + mw.MIN_STAKE;
                if (err == 1) {
                    mw.showMessage(getActivity(), msg, getString(R.string.ok), 0, 1);
                }
                return false;
            } else if (tstk > mw.MAX_STAKE) {
                msg = "The Maximum Bet Amount " + mw.MAX_STAKE;
                if (err == 1) {
                    mw.showMessage(getActivity(), msg, "OK", 0, 1);
                }
                return false;
            } else if ((tstk % mw.MUL_STAKE) != 0) {
                msg = "The Bet Amount in Mutiples of " + mw.MUL_STAKE;
                if (err == 1) {
                    mw.showMessage(getActivity(), msg, "OK", 0, 1);
                }
                return false;
            } else if (tstk > glintMaxstake && glintMaxstake > 0) {
                msg = "The Maximum Bet Amount " + glintMaxstake;
                if (err == 1) {
                    if (gOption == null) {
                        mw.showMessage(getActivity(), getString(R.string.select_pro_classtype), getString(R.string.ok), 0, 1);
                    } else {
                        mw.showMessage(getActivity(), msg, "OK", 0, 1);
                    }
                }
                return false;
            }
        } catch (Exception lx) {
        }
        return true;
    }

    /**
     * Turns the current selection into a TXNInfo and appends it to the cart, using the same rules
     * as OnSelect. It returns true when the bet is added and also when the cart is full after the
     * message; it returns false when the selection is incomplete.
     */
    private boolean OnAdd() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            String strList = "", strAgainst = "";
            int nCnt = 0;
            int gCnt = 0;
            int gCntSel = 0;
            MiddleWare mw = MiddleWare.GetInstance();
            if (list_info.size() == 20) {
                mw.showMessage(getActivity(), getString(R.string.valid_maxbetsel), "OK", 0, 1);
                return true;
            }

            if (GAME_TYPE == 1) {
                for (SelectdInfo info : list_select) {
                    if ((info.getSelect() != -1)) {
                        // Type 1 digits are joined without a separator in grid order, so picks 0,
                        // 4 and 7 give "047".
                        strList += info.getstrValue();
                        nCnt = nCnt + 1;
                    }
                }
                gCnt = nCnt;
                if (gCnt >= 3) {
                    TXNInfo info = new TXNInfo(getActivity(), GAME_TYPE, 0, 1, 0, strList, "", 3, "3", 0, gVilliyatu, SP_FLAG, "");
                    list_info.add(info);
                    clearSpecific();
                    showTotal();
                    return true;
                }
            } else if (GAME_TYPE == 2) {
                for (SelectdInfo info : list_select) {
                    if ((info.getSelect() == 1)) {
                        // Main balls end with ";" and the bonus is added with none after it, so
                        // picks 3, 17, 22, 30, 41 with bonus 8 give "03;17;22;30;41;08".
                        strList += info.getstrValue() + ";";
                        nCnt = nCnt + 1;
                        if (nCnt == 5) {
                            break;
                        }
                    }
                }
                if (nCnt == 5) {
                    for (SelectdInfo info : list_select_b) {
                        if ((info.getSelect() != -1)) {
                            if ((info.getSelect() == 1)) {
                                strList += info.getstrValue();
                                nCnt = nCnt + 1;
                            }
                        }
                    }
                }
                gCnt = nCnt;
                if (gCnt >= 6) {
                    TXNInfo info = new TXNInfo(getActivity(), GAME_TYPE, 0, 1, 0, strList, "", 6, "6", 0, gVilliyatu, SP_FLAG, "");
                    list_info.add(info);
                    clearSpecific();
                    showTotal();
                    return true;
                }
            } else if (GAME_TYPE == 4 || GAME_TYPE == 3) {
                String strstk = medt_stake.getText().toString();
                if (strstk.length() < 1) {
                    shortMessage(medt_stake, getString(R.string.edt_valstake));
                    return false;
                }
                if (!(ValidateStake(strstk, 1) == true)) {
                    return false;
                }

                int mint = gOption.getmin();
                for (SelectdInfo info : list_select) {
                    if ((info.getSelect() != -1)) {
                        if (info.getSelect() == 1) {
                            // For types 3 and 4, normal picks go into strList and against picks
                            // into strAgainst, each written "NN;".
                            strList += info.getstrValue() + ";";
                            nCnt = nCnt + 1;
                            gCnt = gCnt + 1;
                        } else if (info.getSelect() == 2) {
                            strAgainst += info.getstrValue() + ";";
                            nCnt = nCnt + 1;
                            gCntSel = gCntSel + 1;
                        }
                    }
                }
                String tstk = String.valueOf(gCnt);
                gCntSel = gCntSel > 0 ? gCntSel : 0;
                boolean bVal = gOption.isValid(gCnt, gCntSel);

                String strOpt = gOption.option;
                // The game-mode spinner position is stored in the bet; showTotal and BuyProcess
                // read the same position.
                int glMode = mgame_spinner.getSelectedItemPosition();
                if (nCnt >= mint && mint > 0 && bVal == true) {
                    TXNInfo info = new TXNInfo(getActivity(), GAME_TYPE, Integer.parseInt(strstk), Integer.parseInt(tstk), gCntSel,
                            strList, strAgainst, mint, strOpt, glMode, gVilliyatu, SP_FLAG, "");
                    list_info.add(info);
                    clearSpecific();
                    showTotal();
                    return true;
                }
            }
            if (nCnt == 0) {
                mw.showMessage(getActivity(), getString(R.string.game_validball), getString(R.string.ok), 0, 1);
                return false;
            } else {
                mw.showMessage(getActivity(), getString(R.string.game_validopt), getString(R.string.ok), 0, 1);
            }

        } catch (Exception lx) {
        }
        return false;
    }

    /**
     * Adds the current complete selection, if there is one, to the cart total and shows the
     * result. It also shows the maximum winnings for that selection. The cart badge counts only
     * the bets in the cart.
     */
    private void showTotal() {
        try {
            int QTY = 0;
            int TXT_QTY = 0;
            String m_maxwinnings = "";
            TXNInfo curr = OnSelect();
            if (curr != null) {
                TXT_QTY = TXT_QTY + curr.getTotAmnt();
                int maxwin = 0;
                if (GAME_TYPE == 3 || GAME_TYPE == 4) {
                    // Maximum winnings for types 3 and 4 are stake x combinations x multiplier;
                    // for example 100 x 10 x 240 = 240,000, halved to 120,000 at game-mode
                    // position 2.
                    maxwin = curr.getStake() * curr.getTotCombination() * lIntSWinAmnt;
                    if (mgame_spinner.getSelectedItemPosition() == 2) {
                        maxwin = maxwin / 2;
                    }
                } else {
                    if (GAME_TYPE == 1) {
                        maxwin = curr.getTotAmnt() * lIntSWinAmnt;
                    } else {
                        maxwin = lIntSWinAmnt;
                    }
                }
                // When the selection is incomplete this text is not changed; the clear methods
                // reset it instead.
                m_maxwinnings = "Maximum winnings: N " + String.valueOf(maxwin);
                mtxt_maxwinnings.setText(m_maxwinnings);
            }

            for (TXNInfo txn : list_info) {
                TXT_QTY = TXT_QTY + txn.getTotAmnt();
                QTY = QTY + 1;
            }
            String m_total = "Total Stake: N " + String.valueOf(TXT_QTY);
            if (GAME_TYPE == 3 || GAME_TYPE == 4) {
                mtxt_total1.setText(m_total);
            } else {
                mtxt_total1.setText(String.valueOf(TXT_QTY));
            }

            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setCart(QTY);
            }
        } catch (Exception lx) {
        }
    }

    /**
     * With fg 0, BuyProcess builds the message and then opens the cart instead of sending.
     */
    private void OnBuy() {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            if (BuyValidation() == true) {
                showBuyDialog("BUY", "Total Amount : " + showTotalB(), 0);//normal buy process
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Like showTotal, but it only returns the amount and changes no views.
     */
    private int showTotalB() {
        int TXT_QTY = 0;
        try {
            TXNInfo curr = OnSelect();
            if (curr != null) {
                TXT_QTY = TXT_QTY + curr.getTotAmnt();
            }
            for (TXNInfo txn : list_info) {
                TXT_QTY = TXT_QTY + txn.getTotAmnt();
            }
        } catch (Exception lx) {
        }
        return TXT_QTY;
    }

    /**
     * Adds any complete current selection to the cart, then joins every cart entry into one
     * message together with the draw fields. With fg 1 the message is sent at once; otherwise the
     * cart dialog opens.
     */
    private void BuyProcess(String txnSrc, int fg) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            MiddleWare mw = MiddleWare.GetInstance();
            String txt_header = "400 " + mw.getTXNHeader() + "~";
            String strList = "";
            // Entries are labelled with letters from 'A' (65); the cart holds at most 20 bets, so
            // the letters run from A to T.
            int nCnt = 65;
            int tamt = 0;
            int tqty = 0;

            TXNInfo curr = OnSelect();
            if (curr != null) {
                // Adding first puts the selection on screen into the message and the totals.
                OnAdd();
            }

            for (TXNInfo txn : list_info) {
                strList += String.valueOf((char) nCnt) + "," + txn.getData();
                tqty += txn.getQty();
                tamt += txn.getTotAmnt();
                nCnt = nCnt + 1;
            }

            int selOpt = 0;
            if (GAME_TYPE == 3 || GAME_TYPE == 4) {
                selOpt = mgame_spinner.getSelectedItemPosition();
            }
            // An empty cart leaves strList empty, and the snackbar below shows instead.
            if (strList.length() > 3) {
                String tID = mw.getUniqueId(mw.TERMINAL_ID);
                String txt_body = gVilliyatu.getVILLIYATU_EN() + "~" + gVilliyatu.getKULUKAL_THETHI() + "~" + strList + "~" + tID + "~";
                String data = txt_body + gVilliyatu.getNEARAM_VINADIGAL() + "~" + String.valueOf(tqty) + "~" + String.valueOf(tamt) + "~" + selOpt + "~";
                // Stored so that UpdateDisplay can resend the same message and id.
                gTXDATA = txt_header + data;
                gTXID = tID;
                if (fg == 1) {
                    sendTxData(gTXDATA + "0", tID);
                } else {
                    showCart();
                }
            } else {
                shortMessage(mbtnBuy, getString(R.string.game_validopt));
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Empties strmobno so the next buy asks again, then runs a purchase HomeTask (flag 1) on the
     * shared thread pool.
     */
    private void sendTxData(String data, String txnID) {
        try {
            strmobno = "";
            task = new HomeTask(this, 1, MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT, txnID);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getBytes());
        } catch (Exception lx) {
        }
    }

    /**
     * Type 1 only. It finds the row that holds pos (0-9, 10-19 or 20-29) and reports whether any
     * cell in that row is already picked; pos 14 checks cells 10 to 19. An index missing from the
     * list counts as picked.
     */
    private boolean isSeleted(int pos) {
        int nSTRow = 0;
        if (pos < 20) {
            if (pos >= 10) {
                nSTRow = 10;
            }
        } else {
            nSTRow = 20;
        }
        int nValue = 0;
        for (int i = nSTRow; i < (nSTRow + 10); i++) {
            try {
                nValue = list_select.get(i).getSelect();
            } catch (Exception lx) {
                return true;
            }
            if (nValue != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles one main-grid cell within the limits of the game. While the cart holds 20 bets every
     * tap is refused, deselecting included. Views and totals are redrawn only when the state
     * changed.
     */
    private void OnItemSelect(int position) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            boolean bFlag = true;
            MiddleWare mw = MiddleWare.GetInstance();
            SP_FLAG = 1;
            if (list_info.size() == 20) {
                mw.showMessage(getActivity(), getString(R.string.valid_maxbetsel), "OK", 0, 1);
                return;
            }

            if (GAME_TYPE == 1) {
                if ((list_select.get(position).getSelect() != -1)) {
                    list_select.get(position).setSelect(-1);
                } else {
                    if (!isSeleted(position)) {
                        list_select.get(position).setSelect(1);
                    } else {
                        Toast.makeText(getActivity(), "should be select only one number in each row.", Toast.LENGTH_SHORT).show();
                        bFlag = false;
                    }
                }
            } else if (GAME_TYPE == 2) {
                // Type 2 allows at most five main balls; a picked ball can always be cleared.
                if ((list_select.get(position).getSelect() != -1)) {
                    list_select.get(position).setSelect(-1);
                } else {
                    int gCnt = getSelectedMax();

                    if (gCnt < 5) {
                        list_select.get(position).setSelect(1);
                    } else {
                        Toast.makeText(getActivity(), "Max allowable " + 5 + " balls", Toast.LENGTH_SHORT).show();
                        bFlag = false;
                    }
                }
            } else {
                // For types 3 and 4 a picked ball can be cleared only in the mode that placed it:
                // value 1 in normal mode, value 2 in against mode.
                int sel = list_select.get(position).getSelect();
                if (sel != -1) {
                    if (!bAgainst && sel == 1) {
                        list_select.get(position).setSelect(-1);
                    } else if (bAgainst && sel == 2) {
                        list_select.get(position).setSelect(-1);
                    } else {
                        mw.showMessage(getActivity(), getString(R.string.select_pro_option), getString(R.string.ok), 0, 1);
                        bFlag = false;
                    }
                } else {
                    if (gOption == null) {
                        mw.showMessage(getActivity(), getString(R.string.select_pro_classtype), getString(R.string.ok), 0, 1);
                    }
                    // The limit depends on the option and the mode, and getSelectedMax counts only
                    // picks of the current mode. With "B4" in normal mode the limit is 3, so a
                    // fourth normal pick is refused.
                    int intError = gOption.getmax(bAgainst);
                    int gCnt = getSelectedMax();
                    if (gCnt < intError) {
                        if (!bAgainst) {
                            list_select.get(position).setSelect(1);
                        } else {
                            list_select.get(position).setSelect(2);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Max allowable " + intError + " balls", Toast.LENGTH_SHORT).show();
                        bFlag = false;
                    }
                }
            }
            if (bFlag) {
                adapter.notifyDataSetChanged();
                select_balls();
                showTotal();
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Only type 2 has a bonus grid, which allows a single bonus ball; picking another is refused
     * until the first is cleared.
     */
    private void OnItemSelect_B(int position) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            boolean bFlag = true;
            MiddleWare mw = MiddleWare.GetInstance();
            SP_FLAG = 1;
            if (list_info.size() == 20) {
                mw.showMessage(getActivity(), getString(R.string.valid_maxbetsel), "OK", 0, 1);
                return;
            }

            if (GAME_TYPE == 2) {
                if (list_select_b.get(position).getSelect() != -1) {
                    list_select_b.get(position).setSelect(-1);
                } else {
                    int gCnt = getSelectedMax_b();
                    if (gCnt < 1) {
                        list_select_b.get(position).setSelect(1);
                    } else {
                        Toast.makeText(getActivity(), "Max allowable " + 1 + " bonus balls", Toast.LENGTH_SHORT).show();
                        bFlag = false;
                    }
                }
            }
            if (bFlag) {
                adapter_b.notifyDataSetChanged();
                select_balls();
                showTotal();
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Builds the bet for the current selection without changing anything and without messages. It
     * returns null when the selection is incomplete or the stake is not valid. showTotal,
     * showTotalB and BuyProcess use it.
     */
    private TXNInfo OnSelect() {
        try {
            String strList = "", strAgainst = "";
            int nCnt = 0;
            int gCnt = 0;
            int gCntSel = 0;
            if (GAME_TYPE == 1) {
                for (SelectdInfo info : list_select) {
                    if ((info.getSelect() != -1)) {
                        strList += info.getstrValue();
                        nCnt = nCnt + 1;
                    }
                }
                gCnt = nCnt;
                if (gCnt >= 3) {
                    return new TXNInfo(getActivity(), GAME_TYPE, 0, 1, 0, strList, "", 3, "3", 0, gVilliyatu, SP_FLAG, "");
                }
            } else if (GAME_TYPE == 2) {
                for (SelectdInfo info : list_select) {
                    if ((info.getSelect() == 1)) {
                        strList += info.getstrValue() + ";";
                        nCnt = nCnt + 1;
                        if (nCnt == 5) {
                            break;
                        }
                    }
                }
                if (nCnt == 5) {
                    for (SelectdInfo info : list_select_b) {
                        if ((info.getSelect() != -1)) {
                            if ((info.getSelect() == 1)) {
                                strList += info.getstrValue();
                                nCnt = nCnt + 1;
                            }
                        }
                    }
                }
                gCnt = nCnt;
                if (gCnt >= 6) {
                    return new TXNInfo(getActivity(), GAME_TYPE, 0, 1, 0, strList, "", 6, "6", 0, gVilliyatu, SP_FLAG, "");
                }
            } else if (GAME_TYPE == 4 || GAME_TYPE == 3) {
                // The stake is checked silently, so an invalid stake only hides the current
                // selection from the totals.
                String strstk = medt_stake.getText().toString();
                boolean value = ValidateStake(strstk, 0);
                if (value == false) {
                    return null;
                }

                for (SelectdInfo info : list_select) {
                    if ((info.getSelect() != -1)) {
                        if (info.getSelect() == 1) {
                            strList += info.getstrValue() + ";";
                            nCnt = nCnt + 1;
                            gCnt = gCnt + 1;
                        } else if (info.getSelect() == 2) {
                            strAgainst += info.getstrValue() + ";";
                            nCnt = nCnt + 1;
                            gCntSel = gCntSel + 1;
                        }
                    }
                }
                String tstk = String.valueOf(gCnt);
                gCntSel = gCntSel > 0 ? gCntSel : 0;
                boolean bVal = gOption.isValid(gCnt, gCntSel);
                String strOpt = gOption.option;
                int glMode = mgame_spinner.getSelectedItemPosition();
                int mint = gOption.getmin();
                if (nCnt >= mint && mint > 0 && bVal == true) {
                    return new TXNInfo(getActivity(), GAME_TYPE, Integer.parseInt(strstk), Integer.parseInt(tstk), gCntSel,
                            strList, strAgainst, mint, strOpt, glMode, gVilliyatu, SP_FLAG, "");
                }
            }
            if (nCnt == 0) {
                return null;
            }
        } catch (Exception lx) {
        }
        return null;
    }

    /**
     * Turns seconds into HH:MM:SS with two-digit parts; -1 gives an empty string. Example: 3725 s
     * gives 1 h, 2 min and 5 s, shown as "01:02:05". More than 99 hours would show more digits.
     */
    private void updateTimer(int LOTIME) {
        try {
            String strTime = "";
            if (LOTIME != -1) {
                int hour = LOTIME / 3600;
                int min = ((LOTIME % 3600) / 60);
                int sec = LOTIME - ((hour * 3600) + (min * 60));
                String str = "";
                str = Integer.toString(hour);
                if (str.length() == 1) {
                    strTime += "" + "0";
                }
                strTime += str + ":";
                str = Integer.toString(min);
                if (str.length() == 1) {
                    strTime += "0";
                }
                strTime += str + ":";
                str = Integer.toString(sec);
                if (str.length() == 1) {
                    strTime += "0";
                }
                strTime += str;
            }

            if (getActivity() instanceof MainActivity) {
                final MainActivity MA = (MainActivity) getActivity();
                final String strtr = strTime;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            MA.onRefreshTimer(strtr);
                        } catch (Exception lx) {
                        }
                    }
                });
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Counts picks of the current mode only: value 1 in normal mode, value 2 in against mode.
     */
    private int getSelectedMax() {
        int gCnt = 0;
        try {
            for (SelectdInfo info : list_select) {
                if (info.getSelect() != -1) {
                    if (!bAgainst) {
                        if (info.getSelect() == 1) {
                            gCnt++;
                        }
                    } else {
                        if (info.getSelect() == 2) {
                            gCnt++;
                        }
                    }
                }
            }
        } catch (Exception lx) {
        }
        return gCnt;
    }

    private int getSelectedMax_b() {
        int gCnt = 0;
        try {
            for (SelectdInfo info : list_select_b) {
                if ((info.getSelect() != -1)) {
                    if (info.getSelect() == 1) {
                        gCnt = gCnt + 1;
                    }
                }
            }
        } catch (Exception lx) {
        }
        return gCnt;
    }

    /**
     * Refreshes the credit limit in MainActivity, then opens TicketViewActivity with the ticket
     * text and both flags set to 0.
     */
    private void showTicket(String txnInfo) {
        try {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshCrLimit();
            }
            Bundle bundle = new Bundle();
            bundle.putString("info", txnInfo);
            bundle.putInt("flag", 0);
            bundle.putInt("sports", 0);
            Intent intent = new Intent(getActivity(), TicketViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception lx) {
        }
    }

    /**
     * Handles a reply. With communication_flag 0 it shows an error from the raw bytes, or an
     * empty-reply message when there are none. With flag 1 it reads a purchase reply and resends,
     * shows the ticket, or shows the server's message.
     */
    public void UpdateDisplay(int communication_flag, int gmReqType, String transID, byte[] response, BetNetData betNetData) {
        try {
            MiddleWare mw = MiddleWare.GetInstance();
            try {
                if (progress != null) {
                    progress.dismiss();
                    progress = null;
                }
            } catch (Exception lx) {
            }

            // The keyboard is hidden before any dialog appears.
            KeyboardUtil.hideKeyboard(getActivity());
            if (communication_flag == 0) {
                if (response != null) {
                    // Longer raw replies get a fixed message; up to three bytes are looked up
                    // through MiddleWare.getMessage.
                    if (response.length > 3) {
                        mw.showMessage(getActivity(), "Conversion Issue", getString(R.string.ok), 0, 1);
                    } else {
                        String msg = mw.getMessage(getActivity(), response);
                        mw.showMessage(getActivity(), msg, getString(R.string.ok), 0, 1);
                    }
                } else {
                    mw.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);
                }
            } else if (communication_flag == 1) {
                String strDATA = betNetData.getDATA();
                if (strDATA != null && gmReqType == 1) {//buy
                    if (strDATA.length() > 1) {
                        // A reply starting "-1" resends the stored message with a trailing "1".
                        if (strDATA.charAt(0) == '-' && strDATA.charAt(1) == '1') {
                            sendTxData(gTXDATA + "1", gTXID);
                        } else if (strDATA.charAt(0) == '0' && strDATA.charAt(1) == '~') {
                            try {
                                if (progress != null) {
                                    progress.dismiss();
                                    progress = null;
                                }
                            } catch (Exception lx) {
                            }

                            String[] fields = strDATA.split("[~]");
                            // A "0~" reply is accepted only when its second field equals
                            // transID; otherwise the purchase is resent.
                            if (!transID.equals(fields[1])) {
                                sendTxData(gTXDATA + "1", gTXID);
                            } else {
                                try {
                                    if (progress != null) {
                                        progress.dismiss();
                                        progress = null;
                                    }
                                } catch (Exception lx) {
                                }

                                // An accepted reply must have at least 13 "~" fields; field 12
                                // becomes the new credit limit.
                                mw.CR_LIMIT = fields[12];
                                // The ticket text is the reply without its leading "0~"; it is
                                // stored, then shown, and then the screen and cart are reset.
                                String tkdisp = strDATA.substring(2);
                                mw.insertParivathanai(tkdisp, 2);
                                showTicket(tkdisp);
                                Parivarthanai.reset();
                                OnClear();
                            }

                        } else if (strDATA.length() > 3) {
                            try {
                                if (progress != null) {
                                    progress.dismiss();
                                    progress = null;
                                }
                            } catch (Exception lx) {
                            }

                            // A reply starting "6~" opens a dialog whose OK leads to adding money;
                            // any other reply has its first two characters cut off and is shown as
                            // text. Both paths empty the cart.
                            if (strDATA.charAt(0) == '6' && strDATA.charAt(1) == '~') {
                                String msg = strDATA.substring(2);
                                showMessageMony(msg);
                            } else {
                                String msg = strDATA.substring(2);
                                mw.showMessage(getActivity(), msg, getString(R.string.ok), 0, 0);
                            }

                            Parivarthanai.reset();
                            OnClear();
                        }
                    } else {
                        // A reply of one character or less is also resent, just like "-1".
                        sendTxData(gTXDATA + "1", gTXID);
                    }
                } else {
                    mw.showMessage(getActivity(), getString(R.string.empty), getString(R.string.ok), 1, 1);
                }
            }
        } catch (Exception lx) {
        }
    }

    /**
     * On the "b2c" build flavor the terminal id is used and no dialog opens. Otherwise the dialog
     * opens only when strmobno is empty; it replaces any open "dialog" fragment and goes on the
     * back stack. A positive answer stores the value and continues with BuyProcess.
     */
    public void showBuyDialog(String title, String delails, final int fg) {
        try {
            if ("b2c".equals(BuildConfig.FLAVOR)) {
                MiddleWare mw = MiddleWare.GetInstance();
                BuyProcess(mw.TERMINAL_ID, fg);
                return;
            }

            if (strmobno.isEmpty()) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                BuyDialogFragment newFragment = BuyDialogFragment.newInstance(
                        BuyDialogFragment.TYPE.BUY, title, delails,
                        new BuyDialogFragment.BuyDialogListener() {
                            @Override
                            public void onDialogPositiveClick(View view, String txnSrc) {
                                strmobno = txnSrc;
                                BuyProcess(txnSrc, fg);
                            }

                            @Override
                            public void onDialogNegativeClick(View view) {
                            }
                        });
                newFragment.show(ft, "dialog");
            } else {
                BuyProcess(strmobno, fg);
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Opens the cart editor on list_info. On confirm the cart content is replaced with the
     * returned list and totals are recomputed. An empty cart shows a message instead.
     */
    public void showCart() {
        try {
            MiddleWare mw = MiddleWare.GetInstance();
            if (list_info.size() == 0) {
                mw.showMessage(getActivity(), getString(R.string.empty_cart), getString(R.string.ok), 0, 1);
            } else {
                CartDialog odf = CartDialog.newInstance(new CartDialog.OnDataSetListener() {
                    @Override
                    public void onDataSet(CartDialog dialog, ArrayList<TXNInfo> mList_UIInfo) {
                        list_info.clear();
                        list_info.addAll(mList_UIInfo);
                        showTotal();
                    }
                }, "", list_info, CartDialog.DEFAULT);
                odf.show(getActivity().getSupportFragmentManager(), "OPTION");
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Stops all background work before the views go. Detaching means that later callbacks from the
     * task reach null and end in its catch blocks. The countdown and banner timer are stopped,
     * then views are unbound and references set to null.
     */
    @Override
    public void onDestroyView() {
        try {
            if (task != null) {
                task.detach();
            }
        } catch (Exception lx) {
        }

        try {
            if (timer_handler != null) {
                timer_handler.removeCallbacks(runnable_timer);
            }
            // The banner timer is started again when onCreateView makes the view again.
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception lx) {
        }

        try {
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        } catch (Exception lx) {
        }
    }

    /**
     * Walks the view tree, detaches each background drawable from its view and removes the
     * children. AdapterView is skipped because it does not support removeAllViews.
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
            } catch (Exception lx) {
            }
        }
    }

    /**
     * Dismisses any progress dialog and sets the lists, adapters and view references to null; any
     * later callback that uses them throws into its catch.
     */
    private void resetFragment() {
        try {
            if (progress != null) progress.dismiss();
            progress = null;
            task = null;
            gridview_b = null;
            gridview = null;
            adapter = null;
            adapter_b = null;

            list_select_b = null;
            list_select = null;
            list_info = null;

            mtxt_maxwinnings = null;
            mtxt_total1 = null;
            mtxt_drtime1 = null;
            mtxt_drdate1 = null;
            mbtnLP = null;
            mbtnBuy = null;
            mbtnAdd = null;
            mbtnclear = null;
            medt_stake = null;
            gVilliyatu = null;
            mlinear_main = null;
            mlay_dash = null;
            mlay_dash_playnow = null;
            mpartner_footer = null;
            mnormal_footer = null;
            fragement_view = null;
            mkenno_spinner = null;
            mviewpager_layout = null;

        } catch (Exception lx) {
        }
    }

    /**
     * Short snackbar on the given view, with a primary-dark background and yellow text.
     */
    private void shortMessage(View view, String Message) {
        try {
            final Snackbar snackbar = Snackbar.make(view, Message, Snackbar.LENGTH_SHORT);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(HomeFragment.this.getActivity(), R.color.colorPrimaryDark));
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(HomeFragment.this.getActivity(), R.color.yellow_datetime_game_header));
            snackbar.show();

        } catch (Exception lx) {
        }
    }

    /**
     * Returns false when it has already moved elsewhere: game screen to "12", play-now menu to
     * "0", unavailable game to "12". True lets the caller handle back. mlinear_main is visible
     * only while a draw exists, which is why gameUnavailable covers the unavailable case.
     */
    public boolean OnBack() {
        try {
            if (mlinear_main.getVisibility() == View.VISIBLE) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showGame("12");
                }
                return false;
            } else if (mlay_dash_playnow.getVisibility() == View.VISIBLE) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showGame("0");
                }
                return false;
            } else if (gameUnavailable == 1) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showGame("12");
                }
                return false;
            }
        } catch (Exception lx) {
        }
        return true;
    }

    private void setEvent(String gMode) {
        try {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showGame(gMode);
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Rebuilds the strip of picked-ball chips from both grids. Main picks use the against look for
     * value 2, and bonus picks use their own look. The strip header shows only when at least one
     * chip exists.
     */
    private void select_balls() {
        try {
            mlinaer_add.removeAllViews();
            msball_info.setVisibility(View.GONE);
            boolean fg = false;
            for (SelectdInfo info : list_select) {
                int select = info.getSelect();
                if ((select > 0)) {
                    View addView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sel_balls, mlinaer_add, false);
                    LinearLayout sel_bg = addView.findViewById(R.id.selballs_bg);
                    TextView strtxt = addView.findViewById(R.id.set_balltxt);
                    if (select == 2) {
                        sel_bg.setBackgroundResource(R.mipmap.sel_ball_against);
                        strtxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    } else {
                        sel_bg.setBackgroundResource(R.mipmap.sel_ball_normal);
                        strtxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    }
                    strtxt.setText(info.getstrValue());
                    mlinaer_add.addView(addView);
                    if (fg == false) {
                        msball_info.setVisibility(View.VISIBLE);
                        fg = true;
                    }
                }
            }
            for (SelectdInfo info : list_select_b) {
                int select = info.getSelect();
                if ((select > 0)) {
                    View addView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sel_balls, mlinaer_add, false);
                    LinearLayout sel_bg = addView.findViewById(R.id.selballs_bg);
                    TextView strtxt = addView.findViewById(R.id.set_balltxt);
                    sel_bg.setBackgroundResource(R.mipmap.sel_ball_mm);
                    strtxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    strtxt.setText(info.getstrValue());
                    mlinaer_add.addView(addView);
                    if (fg == false) {
                        msball_info.setVisibility(View.VISIBLE);
                        fg = true;
                    }
                }
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Grows the view from nothing to full size around its centre in 300 ms with an overshoot, and
     * stamps the activity time.
     */
    public void btn_anim(View view) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            scale.setDuration(300);
            scale.setInterpolator(new OvershootInterpolator());
            view.startAnimation(scale);
        } catch (Exception lx) {
        }
    }

    /**
     * Stores each comma-separated amount in its slot. Only types 1 and 2 take slot 0 as the
     * multiplier here; types 3 and 4 change it only when an option is picked. Example: "10,20,30"
     * sets slots 0 to 2, slots 3 and 4 keep their earlier values, and a sixth value throws after
     * the first five are stored.
     */
    private void setWinAmount(String WIN) {
        try {
            String[] split = WIN.split("[,]");
            for (int i = 0; i < split.length; i++) {
                lIntWinAmnt[i] = Integer.parseInt(split[i]);
            }
            if (GAME_TYPE == 1 || GAME_TYPE == 2) {
                lIntSWinAmnt = lIntWinAmnt[0];
            }
        } catch (Exception lx) {
        }
    }

    /**
     * Message dialog that cannot be dismissed without a button; its OK button calls
     * MainActivity.callAddmoney.
     */
    private void showMessageMony(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg).setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).callAddmoney();
                            }
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.app_name));
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.show();
        } catch (Exception lx) {
        }
    }

    // Number of downloaded banner images in the banner folder
    private int getImageCount() {
        try {
            File f = new File(SDCARD_PATH);
            // listFiles returns null when the path is not a readable directory; the exception
            // lands in the catch and the count is 0.
            if (f.exists()) {
                return f.listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        return ((file.getPath().endsWith(".jpg") || file.getPath().endsWith(".jpeg")) && file.getName().startsWith("banner_"));
                    }
                }).length;
            }
        } catch (Exception lx) {
        }
        return 0;
    }

    /**
     * Full-screen video support for the WebView. Showing saves the window's UI flags and
     * orientation, adds the video view over the whole decor view and goes immersive. Hiding
     * reverses each step.
     */
    public class CustomWebClient extends WebChromeClient {

        /**
         * Default used until a video first goes full screen, and restored after each hide.
         */
        private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        private int mOriginalSystemUiVisibility;
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout frame;

        /**
         * Poster shown before playback; null once the fragment has no activity.
         */
        public Bitmap getDefaultVideoPoster() {
            if (HomeFragment.this.getActivity() == null) {
                return null;
            }
            return BitmapFactory.decodeResource(HomeFragment.this.getActivity().getApplicationContext().getResources(), R.drawable.video_poster);
        }

        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second show request while a view is already shown hides the current one instead,
            // and the new view and callback are dropped.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            this.mOriginalSystemUiVisibility = HomeFragment.this.getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = HomeFragment.this.getActivity().getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) HomeFragment.this.getActivity().getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            HomeFragment.this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        public void onHideCustomView() {
            ((FrameLayout) HomeFragment.this.getActivity().getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            HomeFragment.this.getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            HomeFragment.this.getActivity().setRequestedOrientation(this.mOriginalOrientation);
            this.mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Tells the WebView that the full-screen view is gone; the callback is then cleared
            // for the next show.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }
    }

    @Override
    public void onResume() {
        // Reloads the embedded video on every resume.
        onLoadVideo();
        super.onResume();
    }

    //adapter classes
    private class GameAdapter extends BaseAdapter {
        private ArrayList<SelectdInfo> items;
        Context mContext;

        GameAdapter(Context c, ArrayList<SelectdInfo> items) {
            mContext = c;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            try {
                if (v == null) {
                    v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_item, parent, false);
                }

                TextView txt_main = v.findViewById(R.id.txt);
                int nSelect = items.get(position).getSelect();
                if (nSelect != -1) {
                    setSelected(v, nSelect);
                    txt_main.setTextColor(ContextCompat.getColor(mContext, R.color.gv_sel_fontcolor));
                } else {
                    if (GAME_TYPE == 2) {
                        v.setBackgroundResource(R.mipmap.grid_cell_mm);
                        txt_main.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    } else {
                        v.setBackgroundResource(R.drawable.grid_item_background);
                        txt_main.setTextColor(ContextCompat.getColor(mContext, R.color.gv_fontcolor));
                    }
                }
                txt_main.setText(items.get(position).getstrValue());
            } catch (Exception lx) {
            }
            return v;
        }

        View setSelected(View view, int nSelect) {
            try {

                if (nSelect == 1) {
                    view.setBackgroundResource(R.mipmap.grid_cel_press);

                } else {
                    view.setBackgroundResource(R.mipmap.grid_cell_focus_against);
                }
            } catch (Exception lx) {
            }
            return view;
        }
    }

    /**
     * Draws bonus-grid cells: unpicked cells get the pressed-cell background and picked cells the
     * focus background.
     */
    private class GameAdapter_b extends BaseAdapter {
        private ArrayList<SelectdInfo> items;
        Context mContext;

        GameAdapter_b(Context c, ArrayList<SelectdInfo> items) {
            mContext = c;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            try {
                if (v == null) {
                    v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_item, parent, false);
                }

                TextView txt_main = v.findViewById(R.id.txt);
                int nSelect = items.get(position).getSelect();
                if (nSelect != -1) {
                    setSelected(v, nSelect);
                    txt_main.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else {
                    v.setBackgroundResource(R.mipmap.grid_cel_press);
                    txt_main.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                }
                txt_main.setText(items.get(position).getstrValue());
            } catch (Exception lx) {
            }
            return v;
        }

        View setSelected(View view, int nSelect) {
            try {

                if (nSelect == 1) {
                    view.setBackgroundResource(R.mipmap.grid_cell_focus);
                }
            } catch (Exception lx) {
            }
            return view;
        }
    }

    // One ball on the selection grid and its selection state
    private class SelectdInfo {
        private final int row;
        private final int value;
        private int select;

        SelectdInfo(int row, int value, int select) {
            this.row = row;
            this.value = value;
            this.select = select;
        }

        public void setSelect(int value) {
            this.select = value;
        }

        public int getSelect() {
            return select;
        }

        int getValue() {
            return value;
        }

        String getstrValue() {
            // Type 1 digits stay single characters, other games pad to two digits: 7 becomes "07".
            // The bet strings built in OnAdd and OnSelect depend on this.
            return (GAME_TYPE == 1) ? String.valueOf(value) : String.format(Locale.US, "%02d", value);
        }

        public int getRow() {
            return row;
        }
    }

    /**
     * One page per banner. Page N shows the file whose name starts "banner_" and ends "_N+1" with
     * a .jpg or .jpeg extension, or the default logo when no such file exists.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private Context ctx;
        private LayoutInflater layoutInflater;
        private int bannerCount;

        public ViewPagerAdapter(Context ctx, int noOfBanners) {
            this.ctx = ctx;
            this.bannerCount = noOfBanners;
        }

        @Override
        public int getCount() {
            return bannerCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The root of banner_item must be a LinearLayout, because this cast and the one in
            // destroyItem rely on it.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.banner_item, container, false);
            try {
                ImageView imgView = view.findViewById(R.id.banner_img);
                Bitmap b = getImage(position);
                if (b != null) {
                    imgView.setImageBitmap(b);
                } else {
                    imgView.setImageResource(R.mipmap.mlotto_nlogo);
                }
                container.addView(view);
            } catch (Exception lx) {
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

        private Bitmap getImage(final int position) {
            try {
                File f = getActivity().getDir("GIV", Context.MODE_PRIVATE);
                // Position 0 looks for names ending "_1.jpg" or "_1.jpeg"; when several files
                // match, the first entry returned by listFiles is used.
                final String strEnd = "_" + String.valueOf(position + 1);
                if (f.exists()) {
                    File[] files = f.listFiles(new FileFilter() {
                        public boolean accept(File file) {
                            return ((file.getPath().endsWith(strEnd + ".jpg") || file.getPath().endsWith(strEnd + ".jpeg")) && file.getName().startsWith("banner_"));
                        }
                    });
                    if (files.length > 0) {
                        return BitmapFactory.decodeFile(files[0].getAbsolutePath());
                    }
                }
            } catch (Exception lx) {
            }
            return null;
        }
    }

    /**
     * One option from GAME_ENABLE. The code is a letter followed by a class number, so "P3" has
     * class 3; when the rest does not parse as a number, the class stays 0.
     */
    private class oPtionSelection {
        final String option, option_display;
        final int maxval;
        int lIntclass;

        oPtionSelection(String option, int maxval, String option_display) {
            this.option_display = option_display;
            this.option = option;
            this.maxval = maxval;
            try {
                lIntclass = Integer.parseInt(option.substring(1));
            } catch (Exception lx) {
            }
        }

        int getMaxval() {
            return maxval;
        }

        /**
         * Most picks allowed in one mode. "S" allows class, "B1" allows class, other "B" codes in
         * normal mode allow class - 1, and everything else allows 45. For example "B4" allows 3
         * normal picks and 45 against picks.
         */
        int getmax(boolean bAgainst) {
            if (option.charAt(0) == 'S') {
                return lIntclass;
            } else if (!option.equals("B1") && option.charAt(0) == 'B' && !bAgainst) {
                return lIntclass - 1;
            } else if (option.equals("B1")) {
                return lIntclass;
            }
            return 45;
        }

        /**
         * Fewest total picks a bet needs. "S", "P" and "B1" need class, "A2" needs 1, other "B"
         * codes need class - 1, and the rest need class + 1, so "A3" needs 4.
         */
        int getmin() {
            if (option.charAt(0) == 'S') {
                return lIntclass;
            } else if (option.equals("B1")) {
                return lIntclass;
            } else if (option.charAt(0) == 'P') {
                return lIntclass;
            } else if (option.equals("A2")) {
                return 1;
            } else if (option.charAt(0) == 'B') {
                return lIntclass - 1;
            }
            return lIntclass + 1;
        }

        boolean isAgainst() {
            return option.charAt(0) == 'B' || option.charAt(0) == 'A';
        }

        /**
         * Rule per letter. "S" needs exactly class normal picks, "P" at least class, "A" at least
         * one of each kind, and "B1" at least one normal pick. Other "B" codes pass with class - 1
         * normal picks, or with fewer than class normal picks that reach class together with the
         * against picks. "B4" passes with 2 normal and 2 against, but fails with 2 and 1.
         */
        boolean isValid(int gCnt, int gCntSel) {
            try {
                if (option.charAt(0) == 'S') {
                    if (gCnt == lIntclass) {
                        return true;
                    }
                } else if (option.charAt(0) == 'P') {
                    if (gCnt >= lIntclass) {
                        return true;
                    }
                } else {
                    if (option.charAt(0) == 'A') {
                        if (gCnt >= 1 && gCntSel >= 1) {
                            return true;
                        }
                    } else {
                        if (option.equals("B1")) {
                            if (gCnt >= 1) {
                                return true;
                            }
                        } else {
                            if (option.charAt(0) == 'B') {
                                if (gCnt < (lIntclass) && ((gCnt + gCntSel)) >= lIntclass) {
                                    return true;
                                } else if (gCnt >= (lIntclass - 1)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception lx) {
            }
            return false;
        }
    }

    /**
     * Background sender. It is a static class, so it keeps no hidden link to the fragment, and its
     * fragment field can be dropped with detach. It shows a progress dialog and sends the bytes
     * through MiddleWare.communication. Only short or missing replies reach UpdateDisplay from
     * here.
     */
    private static class HomeTask extends AsyncTask<byte[], Void, byte[]> {
        HomeFragment fragment;
        int flag, trycnt, timeout;
        String txid;

        HomeTask(HomeFragment fragment, int flag, int timeout, int trycnt, String txid) {
            try {
                this.flag = flag;
                this.trycnt = trycnt;
                this.timeout = timeout;
                this.txid = txid;
                attach(fragment);
                MiddleWare mw = MiddleWare.GetInstance();
                // Calls MiddleWare.isOnline with the fragment's activity while the task is being
                // built.
                mw.isOnline(this.fragment.getActivity());
            } catch (Exception lx) {
            }
        }

        void detach() {
            fragment = null;
        }

        void attach(HomeFragment fragment) {
            try {
                this.fragment = fragment;
            } catch (Exception lx) {
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                final MiddleWare mw = MiddleWare.GetInstance();
                // Reuses an existing progress dialog when one is already open.
                if (fragment.progress == null) {
                    fragment.progress = new ProgressDialog(fragment.getActivity());
                }
                fragment.progress.setTitle(fragment.getString(R.string.app_name));
                fragment.progress.setMessage(fragment.getString(R.string.app_wait));
                fragment.progress.setCancelable(false);
                fragment.progress.setIcon(R.mipmap.ic_launcher);
                fragment.progress.setIndeterminate(true);
                final Handler handler = new Handler();
                final Runnable completeCallback = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (fragment.progress != null) {
                                fragment.progress.show();
                            }
                        } catch (Exception lx) {
                        }
                    }
                };

                // The dialog appears only after PROGRESS_DELAY ms. UpdateDisplay sets progress to
                // null first, so a reply faster than that never shows it.
                handler.postDelayed(completeCallback, mw.PROGRESS_DELAY);
                super.onPreExecute();
            } catch (Exception lx) {
            }
        }

        @Override
        protected byte[] doInBackground(byte[]... params) {
            MiddleWare mw = null;
            if (flag == 1) {
                try {
                    // For purchases, the outgoing bytes are decoded as ISO-8859-1 (one byte per
                    // character) and stored through insertParivathanai with kind 1 before sending.
                    String txt_header = new String(params[0], 0, params[0].length, "ISO-8859-1");
                    mw = MiddleWare.GetInstance();
                    mw.insertParivathanai(txt_header, 1);
                } catch (Exception lx) {
                }
            }
            return MiddleWare.communication(null, null, fragment, new int[]{flag}, new String[]{txid}, null, timeout, params[0], trycnt);
        }

        @Override
        protected void onPostExecute(byte[] response) {
            try {
                if (response != null) {
                    // Replies of fewer than four bytes are passed on with communication_flag 0;
                    // longer ones are not passed on here.
                    if (response.length < 4) {
                        fragment.UpdateDisplay(0, flag, txid, response, null);
                    }
                } else {
                    fragment.UpdateDisplay(0, flag, txid, null, null);
                }
            } catch (Exception lx) {
            }
        }
    }
}
