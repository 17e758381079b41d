/*
 * Runs the app's main drawer screen. The drawer holds fixed items plus one entry per sport from
 * MiddleWare.getAvailSports, and each maps to a fragment swapped into a single container. Drawer
 * taps and showGame codes go through updateNavView into selectFrag, which either replaces the
 * fragment at once or first sends a request through a MainTask. Replies come back to UpdateDisplay
 * under the same flag, which opens the follow-up screen or dialog. current_id and fragment_current
 * record what is shown, and onBackPressed reads them to choose the previous screen. A repeating
 * handler finishes the activity once KCSApplication.activityTime, refreshed by many handlers here,
 * is older than MiddleWare.PAUSE_INTERVAL.
 */
package com.drataza.kcsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appeaser.sublimenavigationviewlibrary.OnNavigationMenuEventListener;
import com.appeaser.sublimenavigationviewlibrary.SublimeBaseMenuItem;
import com.appeaser.sublimenavigationviewlibrary.SublimeGroup;
import com.appeaser.sublimenavigationviewlibrary.SublimeMenu;
import com.appeaser.sublimenavigationviewlibrary.SublimeNavigationView;
import com.appeaser.sublimenavigationviewlibrary.SublimeTextWithBadgeMenuItem;
import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.gcm.CommonUtilities;
import com.drataza.modal.DynamicMenu;
import com.drataza.quickaction.ActionItem;
import com.drataza.quickaction.QuickAction;
import com.drataza.tables.Kuripu;
import com.drataza.tables.Neerupu;
import com.drataza.tables.Thanithanmai;
import com.drataza.tables.Villiyatu;
import com.drataza.util.KeyboardUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
	/**
	 * Time of the last back press on the home screen that showed the exit toast; it is zero until
	 * then, so the first press always shows the toast.
	 */
	private long lastPress;
	/**
	 * Id of the screen now shown (a drawer item id or one of the 0 and 100x codes), or -1 when
	 * none; the select methods return early when asked for this same id, and onBackPressed reads
	 * it to decide where back leads.
	 */
	int current_id = -1;

	/**
	 * Drawer item id of the last sports list opened, kept so back from a SoccerFragment can reopen
	 * that list.
	 */
	int current_sportsid = -1;
	/**
	 * Fragment last placed in the frame container; the cart, draw change, back and mail refresh
	 * are routed by its type.
	 */
	Fragment fragment_current;
	
	/**
	 * Latest request task; onDestroy cancels it and detaches it from this activity.
	 */
	MainTask task;
	TextView mbalance;

	/**
	 * Shared wait dialog, created by MainTask.onPreExecute and dismissed and cleared by
	 * UpdateDisplay.
	 */
	ProgressDialog progress;

	Toolbar mtoolbar;
	LinearLayout mlay_two;
	View mcounter_layout;
	View mtoolbar_footer;
	TextView mtextcart;
	TextView mTop_Title;
	TextView mtoolbar_title_2;
	TextView mtoolbar_title_time;
	TextView mtoolbar_title_img;
	ImageView mimg_more;

	/**
	 * Handler running the idle check; created in strartTimer on the thread that runs onCreate.
	 */
	private Handler timer_handler;

	/**
	 * Push-registration task; it is set to null when it finishes, so onDestroy only cancels one
	 * still running.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				lIntCurrentTime = System.currentTimeMillis();
				if(MiddleWare.DEBUG){
					Log.d("MainActivity.runnable","lIntCurrentTime= "+lIntCurrentTime);
					Log.d("MainActivity.runnable","activityTime= "+KCSApplication.activityTime);
					Log.d("MainActivity.runnable","PAUSE_INTERVAL= "+MiddleWare.PAUSE_INTERVAL);
				}
				// Example: if PAUSE_INTERVAL were 600000 and the last recorded action were 700000
				// ms ago, the gap exceeds the interval and resetApp tears the activity down.
				if (lIntCurrentTime - KCSApplication.activityTime > MiddleWare.PAUSE_INTERVAL) {
					resetApp();
				}
			} catch (Exception e) {
			}
			try{
				// The runnable reposts even after resetApp, so the check keeps running every
				// PING_DELAY ms until onDestroy removes the callback.
				timer_handler.postDelayed(this, MiddleWare.PING_DELAY);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Time read by the last idle check; used only there and in its debug log.
	 */
	long lIntCurrentTime;

	DrawerLayout drawer;
	/**
	 * Last checked drawer item; logout never becomes it, so the highlight stays on the screen the
	 * user was on.
	 */
	SublimeBaseMenuItem mPreviousMenuItem = null;
	SublimeNavigationView navigationView;

	/**
	 * Applies a drawer selection and opens its screen. Flags 5 to 10 are fixed shortcuts that
	 * ignore menuItem, which may then be null: 5 is home, 6 the 1001 screen, 7 the 1002 screen, 8
	 * the 1005 results screen, 9 the 1003 share request and 10 the 1004 scheme screen. Any other
	 * flag needs a non-null item, because a null one throws and the exception is swallowed. Flag 0
	 * marks a tap in the drawer and is the only value that closes the drawer afterwards.
	 */
	public void updateNavView(SublimeBaseMenuItem menuItem, int flag){
		try {
			if(flag==5){
				selectFrag(0,0);
				return;
			} else if(flag==6){
				selectFrag(1001,0);
				return;
			}  else if(flag==7){
				selectFrag(1002,0);
				return;
			} else if(flag==8){
				selectFrag(1005,0);
				return;
			} else if(flag==9){
				selectFrag(1003,0);
				return;
			} else if(flag==10){
				selectFrag(1004,0);
				return;
			}

			// Logout only opens a confirmation dialog, so it is never marked checked and the
			// current screen keeps its highlight.
			if (!menuItem.getTitle().equals(getString(R.string.logout))) {
				menuItem.setChecked(true);
			}

			int groupId = menuItem.getGroupId();

			// A group id of -1 means the item is in no group; otherwise its group is expanded so
			// the checked entry is visible.
			if (groupId != -1) {
				SublimeMenu menu = navigationView.getMenu();
				SublimeGroup group = menu.getGroup(groupId);
				boolean collapsed = group.isCollapsed();

				if (collapsed) {
					group.setStateCollapsed(false);
				}
			}

			Log.i("TAG", "Item clicked");

			// When the selection moves to another item, the old one is unmarked and its group is
			// collapsed if it differs, so only the active item's group stays open.
			if ((mPreviousMenuItem != null)
					&& (mPreviousMenuItem != menuItem)) {

				if (!menuItem.getTitle().equals(getString(R.string.logout))) {
					mPreviousMenuItem.setChecked(false);
				}
				if ((groupId != mPreviousMenuItem.getGroupId())) {
					int prevId = mPreviousMenuItem.getGroupId();
					SublimeMenu menu = navigationView.getMenu();

					if (prevId != -1) {
						SublimeGroup group = menu.getGroup(prevId);
						boolean collapsed = group.isCollapsed();
						if (!collapsed) {
							group.setStateCollapsed(true);
						}
					}
				}
				navigationView.invalidate();
			}

			if (!menuItem.getTitle().equals(getString(R.string.logout))) {
				mPreviousMenuItem = menuItem;
			}
			// flag_data picks the route in selectFrag. It is 1 for sports entries, which sends
			// them to selectFrag_Sports. The KYC item passes the caller's flag through, for
			// example 55 from showGame("42"). It stays -1 for an ordinary screen.
			int flag_data=-1;
			if (menuItem.getGroupId() == R.id.group_sports){
				flag_data=1;
			}
			if(menuItem.getTitle().equals(getString(R.string.kyc))){
				flag_data=flag;
			}
			selectFrag(menuItem.getItemId(),flag_data);
			if(flag==0) {
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawer(Gravity.START);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * All setup sits in one try, so a failure in any step skips every later one. The order
	 * therefore matters: setSportsMenu fills the drawer before setDefaultGame opens home, and the
	 * cart, the timer and the idle time are set last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			initFCM();
			initReferrals();
			
			mtoolbar = (Toolbar) findViewById(R.id.toolbar);
			mlay_two = (LinearLayout) mtoolbar.findViewById(R.id.lay_two);
			mcounter_layout = findViewById(R.id.counter_layout);
			mtoolbar_footer = findViewById(R.id.toolbar_footer);
			mTop_Title = (TextView) mtoolbar.findViewById(R.id.toolbar_title);
			mtoolbar_title_2 = (TextView) mtoolbar.findViewById(R.id.toolbar_title_2);
			mtoolbar_title_img = (TextView) mtoolbar.findViewById(R.id.toolbar_title_img);
			mtoolbar_title_time = (TextView) mtoolbar.findViewById(R.id.toolbar_title_time);
			mimg_more=(ImageView) mtoolbar.findViewById(R.id.img_more);
			mimg_more.setVisibility(View.GONE);
			
			setSupportActionBar(mtoolbar);
			drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
					this, drawer, mtoolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawer.addDrawerListener(toggle);
			// With the drawer indicator disabled, the listener set next replaces the toolbar's
			// navigation click; it opens the drawer and refreshes the idle time.
			toggle.setDrawerIndicatorEnabled(false);
			toggle.syncState();

			mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try{
						KCSApplication.activityTime = System.currentTimeMillis();
						DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
						drawer.openDrawer(Gravity.START);
					} catch (Exception e) {
					}
				}
			});
			
			navigationView = (SublimeNavigationView) findViewById(R.id.navigation_view);
			navigationView.setNavigationMenuEventListener(new OnNavigationMenuEventListener() {
				@Override
				public boolean onNavigationMenuEvent(Event event, SublimeBaseMenuItem menuItem) {
					// Checked, unchecked, expanded and collapsed events are only logged. Every
					// other event, such as an item tap, goes to updateNavView with flag 0, so the
					// drawer closes after the screen changes.
					switch (event) {
						case CHECKED: {
							Log.i("TAG", "Item checked");
							break;
						}
						case UNCHECKED: {
							Log.i("TAG", "Item unchecked");
							break;
						}
						case GROUP_EXPANDED: {
							Log.i("TAG", "Group expanded");
							break;
						}
						case GROUP_COLLAPSED: {
							Log.i("TAG", "Group collapsed");
							break;
						}
						default: {
							updateNavView(menuItem, 0);
						}
					}
					return true;
				}
			});

			// The flavour is b2c, so the resend and settings items are always
			// hidden.
			if ("b2c".equals(BuildConfig.FLAVOR)) {
				SublimeMenu menu = navigationView.getMenu();

				SublimeBaseMenuItem menuItem = menu.getMenuItem(R.id.nav_resend);
				menuItem.setVisible(false);

				menuItem = menu.getMenuItem(R.id.nav_setting);
				menuItem.setVisible(false);
			} 

			MiddleWare ware = MiddleWare.GetInstance();
			setSportsMenu(navigationView);
			setDefaultGame();

			View hView = navigationView.getHeaderView();

			// Called before RefreshMailCount, which reads ware.MAIL_CNT for the mail badge.
			ware.getUnReadMailCount();
			RefreshMailCount();

			mbalance = (TextView) hView.findViewById(R.id.mobno_balance);

			TextView mmobileno_show = (TextView) hView.findViewById(R.id.mobno_show);
			mmobileno_show.setText(ware.TERMINAL_ID);
			refreshCrLimit();
			
			initCart();
			strartTimer();
			// The bet list starts empty; showcart reads its size to decide whether the cart is
			// empty.
			ware.list_info = new ArrayList<>();
			KCSApplication.activityTime = System.currentTimeMillis();
		} catch (Exception e) {
		}
	}

	/**
	 * The badge starts hidden and setCart shows it once the count is above zero; tapping the
	 * counter area opens the cart of the current screen.
	 */
	private void initCart() {
		try {
			mtextcart = (TextView) mcounter_layout.findViewById(R.id.textOne);
			mtextcart.setVisibility(View.GONE);
			mcounter_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showcart();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * A zero or negative count hides and clears the badge; a count of 3 shows "3".
	 */
	public void setCart(int count){
		try{
			if(count>0){
				mtextcart.setVisibility(View.VISIBLE);
				mtextcart.setText(String.valueOf(count));
			}else{
				mtextcart.setVisibility(View.GONE);
				mtextcart.setText("");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * A HomeFragment always gets the call. Sports and soccer screens first check ware.list_info
	 * and show the empty-cart message when it has no entries. Any other screen ignores the tap.
	 */
	public void showcart(){
		try {
			KCSApplication.activityTime = System.currentTimeMillis();
			MiddleWare ware = MiddleWare.GetInstance();
			if(fragment_current instanceof HomeFragment) {
				HomeFragment fragment = (HomeFragment) fragment_current;
				fragment.showCart();
			} else if(fragment_current instanceof SoccerFragment){
				SoccerFragment fragment = (SoccerFragment) fragment_current;
				if(ware.list_info.size()==0){
					ware.showMessage(this,getString(R.string.empty_cart),getString(R.string.ok),0,1);
				} else {
					fragment.showCart();
				}
			} else if(fragment_current instanceof SportsFragment){
				SportsFragment fragment = (SportsFragment) fragment_current;
				if(ware.list_info.size()==0){
					ware.showMessage(this,getString(R.string.empty_cart),getString(R.string.ok),0,1);
				} else {
					fragment.showCart();
				}
			}


		} catch (Exception e) {
		}
	}

	/**
	 * Adds one text item per sport from ware.getAvailSports to the sports group. The generated
	 * item id is written back into that sport's DynamicMenu, so getSportsId can later turn a
	 * tapped item id back into the sport.
	 */
	private void setSportsMenu(SublimeNavigationView navView){
		try {
			DynamicMenu mDynamicMenu;
			SublimeMenu menu = navView.getMenu();
			SublimeGroup group_sports = menu.getGroup(R.id.group_sports);

			MiddleWare ware = MiddleWare.GetInstance();
			list_menu = ware.getAvailSports();
			int nav_id=0;
			for (int i=0; i < list_menu.size(); i++) {
				mDynamicMenu=list_menu.get(i);
				SublimeBaseMenuItem navitem=menu.addTextItem(group_sports.getGroupId(),mDynamicMenu.getName(),"", false);
				nav_id=navitem.getItemId();
				mDynamicMenu.setNav_id(nav_id);
				list_menu.set(i, mDynamicMenu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unchecks the highlighted drawer item, since home has no item of its own, then opens home
	 * through showGame("0").
	 */
	public void setDefaultGame(){
		try{
			if (mPreviousMenuItem != null) {
				mPreviousMenuItem.setChecked(false);
			}
			showGame("0");
		} catch(Exception e){
		}
	}
	
	/**
	 * Opens a screen from a string code. Clearing current_id first defeats the same-screen check
	 * in selectFrag, so the screen is rebuilt even when it is already shown. Codes mapped to a
	 * drawer item go through the full check-and-collapse logic; codes passed as flags 5 to 10 open
	 * a fixed screen without touching the drawer. An unknown code opens nothing.
	 */
	public void showGame(String mnav){
		try{
			if(current_id!=-1) {
				current_id=-1;
			}
			SublimeMenu menu = navigationView.getMenu();
			switch (mnav){
				case "0":
					updateNavView(null, 5);
					break;
				case "1"://BANK3
					updateNavView(menu.getMenuItem(R.id.nav_bank3), -1);
					break;
				case "2"://MegaMillions
					updateNavView(menu.getMenuItem(R.id.nav_megamillions), -1);
					break;
				case "3"://590
					updateNavView(menu.getMenuItem(R.id.nav_ghana_590), -1);
					break;
				case "4"://mlotto590
					updateNavView(menu.getMenuItem(R.id.nav_mlotto_590), -1);
					break;
				case "11":
					updateNavView(null, 8);
					break;
				case "12":
					updateNavView(null, 7);
					break;
				case "13":
					updateNavView(menu.getMenuItem(R.id.nav_results), -1);
					break;
				case "21":
					updateNavView(null, 6);
					break;
				case "31":
					updateNavView(menu.getMenuItem(R.id.nav_addmoney), -1);
					break;
				case "32":
					updateNavView(menu.getMenuItem(R.id.nav_withdraw), -1);
					break;
				case "33":
					updateNavView(menu.getMenuItem(R.id.nav_float), -1);
					break;
				case "34":
					updateNavView(menu.getMenuItem(R.id.nav_my_invitesreport), -1);
					break;
				case "35":
					updateNavView(menu.getMenuItem(R.id.nav_txnsummary), -1);
					break;
				case "36":
					updateNavView(null, 10);
					break;
				case "22":
					updateNavView(null, 9);
					break;
				case "41":
					updateNavView(menu.getMenuItem(R.id.nav_kyc), -1);
					break;
				case "42":
					// Flag 55 reaches KYCFragment as its "flag" argument; showmsgwithdraw uses
					// this code after a withdrawal reply that starts with "6~".
					updateNavView(menu.getMenuItem(R.id.nav_kyc),55);
					break;
				}

		} catch(Exception e){
		}
	}

	/**
	 * Works like showGame but takes a drawer item id and a flag directly; flags 5 to 10 ignore the
	 * item it looks up.
	 */
	public void showGame_s(int id, int flag_ok){
		try{
			if(current_id!=-1) {
				current_id=-1;
			}
			SublimeMenu menu = navigationView.getMenu();
			SublimeBaseMenuItem mMenuItem = menu.getMenuItem(id);
			updateNavView(mMenuItem, flag_ok);
		} catch(Exception e){
		}
	}

	/**
	 * Maps a screen id to a fragment and its "flag" argument. Ids whose screen needs server data
	 * first (1003, add money, withdraw and float) send a request and return without setting
	 * current_id. The reply, handled in UpdateDisplay, opens the screen later. An unknown id still
	 * records current_id but leaves the shown fragment in place.
	 */
	private void selectFrag(int current, int flag_data) {
		try {
			KCSApplication.activityTime = System.currentTimeMillis();

			if (current_id == current) {
				return;
			}
			int flag = 0;
			
			// Sports entries are built by selectFrag_Sports: flag_data 1 comes from a drawer tap
			// and 2 from returning out of a soccer screen.
			if (flag_data == 1 || flag_data==2) {
				selectFrag_Sports(current, flag_data);
				return;
			}

			Fragment fragment = null;
			switch (current) {
				case 0:
					fragment = new HomeFragment();
					break;
				case 1001:
					fragment = new HowtoplayFragment();
					flag = 1;
					break;
				case 1002:
					fragment = new HomeFragment();
					flag = 12;
					break;
				case 1003:
					// callData(7) sends request type 5, and the reply is shown by showShare.
					callData(7);
					return;
				case 1004:
					fragment = new SchemeFragment();
					flag = 1;
					break;
				case 1005:
					fragment = new ResultFragment();
					flag = 11;
					break;
				case R.id.nav_drawupdate:
					callAllUpadte();
					return;
				case R.id.nav_addmoney:
					// The toolbar title is set before the request, so it is already correct while
					// the wait dialog shows.
					setToolBar(new String[]{this.getResources().getString(R.string.addmoney)},1,-1);
					callData(5);
					return;
				case R.id.nav_withdraw:
					setToolBar(new String[]{this.getResources().getString(R.string.withdraw)},1,-1);
					callTermRP();
					return;
				case R.id.nav_float:
					callFloat();
					return;
				case R.id.nav_mlotto_590:
					fragment = new HomeFragment();
					flag = 4;
					break;
				case R.id.nav_megamillions:
					fragment = new HomeFragment();
					flag = 2;
					break;
				case R.id.nav_ghana_590:
					fragment = new HomeFragment();
					flag = 3;
					break;
				case R.id.nav_bank3:
					fragment = new HomeFragment();
					flag = 1;
					break;
				case R.id.nav_resend:
					fragment = new ReprintFragment();
					break;
				case R.id.nav_report:
					fragment = new ResultFragment();
					break;
				case R.id.nav_scheme:
					fragment = new SchemeFragment();
					break;
				case R.id.nav_setting:
					fragment = new PrefsFragment();
					break;
				case R.id.nav_contactus:
					fragment = new PasswordFragment();
					flag = 1;
					break;
				case R.id.nav_privacypolicy:
					setToolBar(new String[]{this.getResources().getString(R.string.privacy_policy)},1,-1);
					// No request is sent here; the page address goes straight to loadMoney with
					// flag 8, which opens a MoneyFragment with flag 2.
					loadMoney(8,"http://games.example/privacy_policy.html","");
					return;
				case R.id.nav_results:
					fragment = new ResultFragment();
					flag = 1;
					break;
				case R.id.nav_pareport:
					fragment = new ResultFragment();
					flag = 2;
					break;
				case R.id.nav_my_invitesreport:
					fragment = new ResultFragment();
					flag = 3;
					break;
				case R.id.nav_logout:
					OnLogout(0);
					return;

				case R.id.nav_changepwd:
					fragment = new PasswordFragment();
					break;
				case R.id.nav_cancel:
					fragment = new ReprintFragment();
					flag = 1;
					break;
				case R.id.nav_vfloat:
					fragment = new PAReportFragment();
					flag = 2;
					break;
				case R.id.nav_efloat:
					fragment = new PAReportFragment();
					flag = 1;
					break;
				case R.id.nav_pafloat:
					fragment = new PAReportFragment();
					break;
				case R.id.nav_mail:
					fragment = new MailFragment();
					break;
				case R.id.nav_txnsummary:
					fragment = new ReprintFragment();
					flag = 2;
					break;
				case R.id.nav_kyc:
					fragment = new KYCFragment();
					flag = flag_data;
					break;

		}
		// Set even when no fragment was created, so a second request for the same id is ignored.
		current_id = current;
		if (fragment != null) {
			fragment_current = fragment;
			Bundle data = new Bundle();// pack bundle
			data.putInt("flag", flag);
			fragment.setArguments(data);
			FragmentManager frag = getSupportFragmentManager();
			FragmentTransaction tran = frag.beginTransaction();

			// The fragment replaces the container's content without a back-stack entry, which is
			// why onBackPressed picks the previous screen itself.
			tran.replace(R.id.frame_container, fragment);
			tran.commit();
		}
		} catch (Exception e) {
		}
	}

	/**
	 * Lays out the toolbar for a screen. flag 0 shows the cart counter and any other value hides
	 * it. imgid picks the title layout: -1 and 55 show one title, 99 leaves the titles unchanged,
	 * and 1 to 4 show a title plus mSublist[2], so they need at least three entries. Any other
	 * value shows mSublist[0] as the top title.
	 */
	public void setToolBar(String []mSublist,int flag, int imgid){
		try {
			if(flag==0){
				mcounter_layout.setVisibility(View.VISIBLE);
			} else {
				mcounter_layout.setVisibility(View.GONE);
			}

			switch(imgid){
			case -1:
				mtoolbar_title_2.setText(mSublist[0]);
				mlay_two.setVisibility(View.GONE);
				mTop_Title.setVisibility(View.GONE);
				mtoolbar_title_2.setVisibility(View.VISIBLE);
				break;
			case 99:
				break;
			case 55:
			mtoolbar_title_2.setText(mSublist[0]);
			mlay_two.setVisibility(View.GONE);
			mTop_Title.setVisibility(View.GONE);
			mtoolbar_title_2.setVisibility(View.VISIBLE);
			break;
			case 1:
			mtoolbar_title_2.setVisibility(View.GONE);
			mTop_Title.setText(mSublist[0]);
			mTop_Title.setVisibility(View.VISIBLE);
			mtoolbar_title_time.setText(mSublist[2]);
			mlay_two.setVisibility(View.VISIBLE);
			break;
			case 2:
			mtoolbar_title_2.setVisibility(View.GONE);
			mTop_Title.setText(mSublist[0]);
			mTop_Title.setVisibility(View.VISIBLE);
			mtoolbar_title_time.setText(mSublist[2]);
			mlay_two.setVisibility(View.VISIBLE);
			break;
			case 3:
			mtoolbar_title_2.setVisibility(View.GONE);
			mTop_Title.setText(mSublist[0]);
			mTop_Title.setVisibility(View.VISIBLE);
			mtoolbar_title_time.setText(mSublist[2]);
			mlay_two.setVisibility(View.VISIBLE);
			break;
			case 4:
			mtoolbar_title_2.setVisibility(View.GONE);
			mTop_Title.setText(mSublist[0]);
			mTop_Title.setVisibility(View.VISIBLE);
			mtoolbar_title_time.setText(mSublist[2]);
			mlay_two.setVisibility(View.VISIBLE);
			break;
			default:
			mtoolbar_title_2.setVisibility(View.GONE);
			mTop_Title.setText(mSublist[0]);
			mTop_Title.setVisibility(View.VISIBLE);
			mlay_two.setVisibility(View.GONE);
			break;
			}

			// The draw-time list is split on '~', and entries longer than three characters become
			// menu items numbered from 0 in the order kept. For example, "D1@10:00~x~D2@11:00"
			// gives item 0 "D1@10:00" and item 1 "D2@11:00". Picking item 1 calls changeDraw(1,
			// "D2@11:00").
			if(mSublist.length>1){
				String dranwTimeList=mSublist[1];
				if(dranwTimeList.length()>3){
					mimg_more.setBackgroundResource(R.mipmap.ic_menu_drtime);
					mimg_more.setVisibility(View.VISIBLE);
					QuickAction quickAction = new QuickAction(this, 1);
					String []mSublistTime=dranwTimeList.split("[~]");
					int cnt=0;
					for(String timeList: mSublistTime){
						if(timeList.length()>3){
							quickAction.addActionItem(new ActionItem(cnt, timeList));
							cnt++;
						}
					}
					quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos, int actionId, String strItem) {
							changeDraw(pos,strItem);
						}
					});
					mimg_more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							quickAction.show(view);
						}
					});
				} else{
					mimg_more.setVisibility(View.GONE);
				}
			} else {
				if(imgid == 0 || imgid == 12 || imgid == 11 || imgid == 13){
					mimg_more.setBackgroundResource(R.mipmap.mlotto_nlogo);
					mimg_more.setOnClickListener(null);
					mimg_more.setVisibility(View.VISIBLE);
				} else {
					mimg_more.setVisibility(View.GONE);
				}
			}
			// Ids 0, 11, 12 and 13 fall into the default case above, which showed the top title;
			// this block replaces that with the single white title on the dark toolbar. All other
			// ids get the white toolbar with a primary-colour title.
			if(imgid == 0 || imgid == 12 || imgid == 11 || imgid == 13){
				mtoolbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.toolbar_bg)));
				mtoolbar.setNavigationIcon(R.mipmap.ic_navigation_drawer_1);
				mtoolbar_footer.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.line_divider)));

				mtoolbar_title_2.setText(mSublist[0]);
				mlay_two.setVisibility(View.GONE);
				mTop_Title.setVisibility(View.GONE);
				mtoolbar_title_2.setVisibility(View.VISIBLE);
				mtoolbar_title_2.setTextColor(getResources().getColor(R.color.white));
			} else {
				mtoolbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
				mtoolbar.setNavigationIcon(R.mipmap.ic_navigation_drawer);
				mtoolbar_footer.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

				mtoolbar_title_2.setTextColor(getResources().getColor(R.color.colorPrimary));
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only a HomeFragment is refreshed. The item text is split on '@' and needs both parts, so
	 * "D2@11:00" passes "D2" and "11:00". Text without '@' throws, the exception is swallowed and
	 * the screen is left unchanged.
	 */
	public void changeDraw(int pos,String mdrawNo){
		try {
			KCSApplication.activityTime = System.currentTimeMillis();
			if(fragment_current instanceof HomeFragment){
				HomeFragment fragment = (HomeFragment) fragment_current;
				String[] strData=mdrawNo.split("[@]");
				fragment.Refresh(pos,strData[0],strData[1]);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * flag 0 asks for confirmation first; any other flag sends the logout request at once. The
	 * activity finishes when UpdateDisplay receives status 1 for flag 3.
	 */
	private void OnLogout(final int flag){
		try{
			if(flag==0){
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setMessage(getString(R.string.txt_logout)).setCancelable(false)
						.setNegativeButton(getString(R.string.no), null)
						.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									
									callLogout();
								} catch (Exception e) {
								}
							}
						});
				AlertDialog alert = alertbox.create();
				alert.setTitle(getString(R.string.app_name));
				alert.setIcon(R.mipmap.ic_launcher);
				alert.show();
			} else {
				callLogout();
			}
			} catch (Exception e) {
		}
	}
	
	
	/**
	 * Only the first stored Neerupu row is used, and nothing is sent when there are no rows. The
	 * post runs off the main thread because sendRegistrationToServer blocks on the network and
	 * sleeps between retries.
	 */
	private void initFCM() {
		try {
			List<Neerupu> list_neerupu=Neerupu.getAll();
			if(list_neerupu.size()>0) {
				final String regId = list_neerupu.get(0).MESSAGEID;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						sendRegistrationToServer(regId);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}
				};
				mRegisterTask.execute();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Posts the terminal id, the registration id and the device details; PROVIDERID is "101" for
	 * the b2c flavour and "100" otherwise. It returns true on the first attempt that gets HTTP
	 * 200. It returns false after five failures, on interruption, or on any other exception; a
	 * malformed server URL fails at once and is not retried.
	 */
	public boolean sendRegistrationToServer(String registrationId) {
		try {
		Random random=new Random();
		MiddleWare ware = MiddleWare.GetInstance();
		String serverUrl = CommonUtilities.SERVER_URL;
		Map<String, String> params = new HashMap<String, String>();
		if ("b2c".equals(BuildConfig.FLAVOR)) {
			params.put("PROVIDERID", "101");
		} else {
			params.put("PROVIDERID", "100");
		}
		params.put("TERMINALID", ware.TERMINAL_ID);
		params.put("REGISTRIONID", registrationId);
		params.put("IMINO", CommonUtilities.IMINO);
		params.put("EMAIL", CommonUtilities.MAIL_ID);
		
	
		// Register the id with the server, retrying a few times with a growing delay.
		long backoff = random.nextInt(1000) + 2000;
		// There are five attempts with up to four sleeps. The first delay is 2000 to 2999 ms and
		// doubles after each sleep, so a start of 2500 ms gives waits of 2500, 5000, 10000 and
		// 20000 ms: 37.5 s before the fifth attempt.
		for (int i = 1; i <= 5; i++) {

			Log.d("FCM", "Attempt #" + i + " to register");

			try {
				post(serverUrl, params);
				return true;
			} catch (IOException e) {
				Log.e("FCM", "Failed to register on attempt " + i, e);
				if (i == 5) {
					return false;
				}
				try {

					Log.d("FCM", "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);

				} catch (InterruptedException e1) {
					// Restores the interrupt flag so the calling thread still sees it, then gives
					// up.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}

		return false;
		} catch (Exception e) {
		return false;
		}
	}
	
	/**
	 * Sends params as a form body by POST and throws IOException for any status other than 200,
	 * which sendRegistrationToServer counts as a failed attempt. On 200 it calls Neerupu.reset().
	 * The finally block disconnects the connection once it has been opened.
	 */
	private static void post(String endpoint, Map<String, String> params)	throws IOException {
		URL url;

		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// Rethrown as an unchecked exception, so the retry loop's IOException handler does not
			// catch it.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}

		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			// Pairs are joined as key=value with '&' between them, in the HashMap's unspecified
			// iteration order; values are appended as given.
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}

		String body = bodyBuilder.toString();
		Log.v("FCM", "Posting to " + url);
		// getBytes uses the platform default charset, and the fixed length below is taken from
		// this array.
		byte[] bytes = body.getBytes();

		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Fixed-length streaming sends the body with a Content-Length header instead of
			// buffering it first.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty( "Content-Type","application/x-www-form-urlencoded;charset=UTF-8");

			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			// handle the response
			int status = conn.getResponseCode();
			Log.d("ServerUtilities", "post: status=" + status);
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}else{
				Neerupu.reset();
			}

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	} 
	
	/**
	 * Sends the "200" request: the header, "~1~" and the app version. The reply comes back under
	 * flag_button, which is 2 when it is chained from the flag 1 reply. Each request builder here
	 * follows this pattern and runs its MainTask on the thread pool where the platform allows,
	 * falling back to execute otherwise.
	 */
	private void callAvail(int flag_button) {
		try {
			MiddleWare ware = MiddleWare.GetInstance();
			String strSend = "200 " + ware.getTXNHeader()+"~1~"+ware.VERSION;
			task = new MainTask(this, flag_button,MiddleWare.REV_TIMEOUT,MiddleWare.REV_TIMEOUT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,strSend.getBytes());
			} else{ 
				task.execute(strSend.getBytes());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the logout request; its reply arrives under flag 3.
	 */
	private void callLogout() {
		try {
			MiddleWare ware = MiddleWare.GetInstance();
			String strSend = "950 " + ware.getTXNHeader()+"~1";
			task = new MainTask(this, 3,MiddleWare.REV_TIMEOUT,MiddleWare.REV_TIMEOUT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,strSend.getBytes());
			} else{ 
				task.execute(strSend.getBytes());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sends the "620" request; its reply arrives under flag 4 and carries the credit limit and the
	 * available figure.
	 */
	private void callFloat() {
		try {
			MiddleWare ware = MiddleWare.GetInstance();
			String strSend = "620 " + ware.getTXNHeader();
			task = new MainTask(this, 4,MiddleWare.REV_TIMEOUT,MiddleWare.REV_TIMEOUT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,strSend.getBytes());
			} else{ 
				task.execute(strSend.getBytes());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The request type is two less than the flag, and the flag is kept for the reply. callData(5)
	 * sends "805 <header>~3" and callData(7) sends "805 <header>~5".
	 */
	public void callData(int flag) {
		int type_id=flag-2;
		try {
			MiddleWare ware = MiddleWare.GetInstance();
			String strSend = "805 " + ware.getTXNHeader()+"~"+type_id;
			task = new MainTask(this, flag,MiddleWare.REV_TIMEOUT,MiddleWare.REV_TIMEOUT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,strSend.getBytes());
			} else{ 
				task.execute(strSend.getBytes());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Opens a MoneyFragment with the given url and "sec" value. Flag 5 passes flag 0, 6 passes 1
	 * and 8 passes 2. current_id becomes the add-money, withdraw or privacy-policy item id; any
	 * other flag records the privacy-policy id but opens nothing. onBackPressed uses that id to
	 * tell the privacy page from the money screens.
	 */
	private void loadMoney(int flag,String url,String sq) {
		Fragment fragment=null;
		int flag_data = 0;
		try {
			switch (flag) {
			case 5:
				fragment = new MoneyFragment();
				break;
			case 6:
				flag_data = 1;
				fragment = new MoneyFragment();
				break;
			case 8:
				flag_data = 2;
				fragment = new MoneyFragment();
				break;
			default:
				break;
			}
			if(flag == 5){
				current_id=R.id.nav_addmoney;
			} else if(flag == 6){
				current_id=R.id.nav_withdraw;
			} else {
				current_id=R.id.nav_privacypolicy;	
			}

			if (fragment != null) {
				fragment_current = fragment;
				Bundle data = new Bundle();// pack bundle
				data.putInt("flag", flag_data);
				data.putString("url", url);
				data.putString("sec", sq);
				fragment.setArguments(data);
				FragmentManager frag = getSupportFragmentManager();
				FragmentTransaction tran = frag.beginTransaction();
				tran.replace(R.id.frame_container, fragment);
				tran.commit();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Opens the 1003 screen, which selectFrag only requests. current_id is set here, so a second
	 * reply while the screen is shown is ignored. The message and four share strings arrive as
	 * str_1 to str_5.
	 */
	private void showShare(String msg,String mshare1,String mshare2,String mshare3,String mshare4) {
		try {
			KCSApplication.activityTime = System.currentTimeMillis();
			if(current_id==1003)
				return;
			Fragment fragment = new HowtoplayFragment();
			current_id=1003;
			fragment_current = fragment;
			Bundle data = new Bundle();// pack bundle
			data.putInt("flag", 0);
			data.putString("str_1", msg);
			data.putString("str_2", mshare1);
			data.putString("str_3", mshare2);
			data.putString("str_4", mshare3);
			data.putString("str_5", mshare4);
			fragment.setArguments(data);
			FragmentManager frag = getSupportFragmentManager();
			FragmentTransaction tran = frag.beginTransaction();
	
			tran.replace(R.id.frame_container, fragment);
			tran.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads fields 1, 3 and 4 of a '~'-separated reply. If field 3 is longer than three
	 * characters, field 1 is shown in a dialog first and the withdraw screen opens on OK;
	 * otherwise it opens directly. Example: "0~Note~x~ABCD~u" shows "Note", then loads u with
	 * "ABCD".
	 */
	private void showRP(String msg) {
		try {
			String []strData=msg.split("[~]");
			final String strSecQ=strData[3];
			final String strUrl=strData[4];
			if(strSecQ.length()>3){
				new android.support.v7.app.AlertDialog.Builder(this)
			    .setIcon(R.mipmap.ic_launcher)
			    .setTitle(getString(R.string.app_name))
			    .setMessage(strData[1])
			    .setCancelable(false)
			    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
						loadMoney(6,strUrl,strSecQ);
			        }
			    }).show();
			} else {
				loadMoney(6,strUrl,strSecQ);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sends the "1308" request with the app version; its reply arrives under flag 6 and goes to
	 * showRP.
	 */
	private void callTermRP() {
		try {
			MiddleWare ware = MiddleWare.GetInstance();
			String strSend = "1308 " + ware.getTXNHeader()+"~"+ware.VERSION;
			task = new MainTask(this, 6,MiddleWare.REV_TIMEOUT,MiddleWare.REV_TIMEOUT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,strSend.getBytes());
			} else{ 
				task.execute(strSend.getBytes());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Handles each request's outcome, keyed by the flag the task was created with, after
	 * dismissing the wait dialog and hiding the keyboard. istatus 0 means the request failed:
	 * mResult holds an error code that is turned into a message, and null means no response
	 * arrived. istatus 1 carries the reply text in dataset, which must be longer than two
	 * characters.
	 */
	public void UpdateDisplay(int istatus, int flag, byte[] mResult,BetNetData dataset){
		try {
			MiddleWare ware = MiddleWare.GetInstance();
			try {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
			} catch (Exception e) {
			}
			KeyboardUtil.hideKeyboard(this);
			if (istatus == 0) {
				if (mResult != null) {
					// Codes longer than three bytes are not mapped and show a fixed notice.
					if (mResult.length > 3) {
						ware.showMessage(this,"Conversion Issue",getString(R.string.ok), 0, 1);
					} else {
						ware.showMessage(this,ware.getMessage(this, mResult), getString(R.string.ok),0, 1);
					}
				} else {
					ware.showMessage(this,getString(R.string.empty), getString(R.string.ok),1, 1);
				}
			} else if (istatus == 1) {
				String str_result=dataset.getDATA();
				if(str_result!=null) {
					if (str_result.length() > 2) {
						if (MiddleWare.DEBUG) {
							Log.d("LoginActivity", "UpdateDisplay: "+ str_result);
						}
						if (flag == 1) {
							ware.setTermDetails(str_result);
							// Flag 1 chains: after storing the terminal details it sends the next
							// request under flag 2.
							callAvail(2);
						} else if (flag == 2) {
							// A reply such as "1$abc" is written as "abc", with its first two
							// characters dropped. Any other first field leaves the stored games
							// unchanged and shows nothing.
							String []rest=str_result.split("[$]");
							String str_messge_status=rest[0];
							if(str_messge_status.equals("1")){
								ware.WriteGames(str_result.substring(2),1);
								ware.showMessage(this, getString(R.string.main_drwaupdate), getString(R.string.ok),1, 1);
							}
						} else if (flag == 3) {
							// The logout reply ends this activity.
							finish();
						} else if (flag == 4) {
							// Expects "0~" followed by two figures split on '|'. For example,
							// "0~5000*|1200*" gives "5000*" and "1200*", which are passed through
							// ware.trimRight with '*'. The limit is then stored, shown in the
							// drawer header and shown in the balance dialog. Any other prefix
							// shows the text after its first two characters.
							if((str_result.charAt(0)=='0') && (str_result.charAt(1)=='~')){
								String []rest=str_result.substring(2).split("[|]");
								String mCrLimit=rest[0];
								String mAvlCrLimit=rest[1];
								mCrLimit=ware.trimRight(mCrLimit, '*');
								mAvlCrLimit=ware.trimRight(mAvlCrLimit, '*');
								ware.CR_LIMIT=mCrLimit;
								refreshCrLimit();
								showbalance(mCrLimit, mAvlCrLimit);
							} else {
								ware.showMessage(this, str_result.substring(2), getString(R.string.ok),1, 1);
							}
						} else if ((flag == 5)||(flag == 8)) {
							// A first field of "0" opens the money page with field 1 as its url. A
							// "6~" prefix shows the message whose OK opens KYC. Anything else
							// shows the whole reply.
							String[] strData=str_result.split("[~]");
							if(strData[0].equals("0")){
								loadMoney(flag,strData[1],"");
							} else {
								if((str_result.charAt(0)=='6') && (str_result.charAt(1)=='~')){
									showmsgwithdraw(str_result.substring(2));
								} else {
									ware.showMessage(this, str_result, getString(R.string.ok),1, 1);
								}
							}
						} else if (flag == 6){
							String[] strData=str_result.split("[~]");
							if(strData[0].equals("0")){
								// The whole reply is passed on, since showRP reads fields 1, 3 and
								// 4 itself.
								showRP(str_result);
							} else {
								ware.showMessage(this,strData[1],getString(R.string.ok), 0, 1);
							}
						} else if (flag == 7){
							String[] strData=str_result.split("[~]");
							if(strData[0].equals("0")){
								// Needs at least six fields; fewer throws and the exception is
								// swallowed.
								showShare(strData[1],strData[2],strData[3],strData[4],strData[5]);
							} else {
								ware.showMessage(this,str_result,getString(R.string.ok),1, 1);
							}
						} 
					} else {
						ware.showMessage(this,getString(R.string.empty), getString(R.string.ok),0, 1);
					}
				} else {
					ware.showMessage(this,getString(R.string.empty), getString(R.string.ok),1, 1);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stops MiddleWare's listener and receiving thread, then finishes the activity even if
	 * stopping failed.
	 */
	private void resetApp() {
		try {
			MiddleWare ware = MiddleWare.GetInstance();
			MiddleWare.stopListner("0~OK");
				ware.rThread.setStop(true);
		} catch (Exception e) {
		}
		finish();
	}
	
	/**
	 * The first idle check runs PING_DELAY ms after onCreate, and the runnable reposts itself from
	 * then on.
	 */
	private void strartTimer() {
		try {
			timer_handler = new Handler();
			timer_handler.postDelayed(runnable,
					MiddleWare.PING_DELAY);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fragments are swapped without a back stack, so back is decided here. An open drawer closes
	 * first; otherwise fragment_current and current_id pick the screen to return to. Report,
	 * invite report, money (but not privacy) and transaction summary screens return to the results
	 * screen through showGame("11"). A sports list returns to the scheme screen ("36"). Other
	 * screens fall back to home.
	 */
	@Override
	public void onBackPressed() {
		try{
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			if (drawer.isDrawerOpen(Gravity.START)) {
				drawer.closeDrawer(Gravity.START);
			} else if(fragment_current instanceof HomeFragment){
				HomeFragment fragment = (HomeFragment) fragment_current;
				if (mPreviousMenuItem != null) {
					mPreviousMenuItem.setChecked(false);
				}
				// Once HomeFragment.OnBack returns true, exiting needs two presses within five
				// seconds. A press at time T shows the toast and stores T. Another at T+3000 ms
				// opens the logout confirmation, while one at T+6000 ms shows the toast again.
				if(fragment.OnBack()) {
					long currentTime = System.currentTimeMillis();
                    if (currentTime - lastPress > 5000) {
			    Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG).show();
                        lastPress = currentTime;
                     } else {
			    	OnLogout(0);
                    }
				}
			} else if(fragment_current instanceof ResultFragment){
				if((current_id==R.id.nav_report) || current_id==R.id.nav_my_invitesreport){
					if (mPreviousMenuItem != null) {
						mPreviousMenuItem.setChecked(false);
					}
					showGame("11");
				} else {
					setDefaultGame();
				}
			} else if(fragment_current instanceof MoneyFragment){
				if(current_id==R.id.nav_privacypolicy){
					setDefaultGame();
				} else{
					if (mPreviousMenuItem != null) {
						mPreviousMenuItem.setChecked(false);
					}
					showGame("11");
				}
			} 
			 else if(fragment_current instanceof ReprintFragment){
				 if(current_id==R.id.nav_txnsummary) {
					 if(mPreviousMenuItem!=null) {
						 mPreviousMenuItem.setChecked(false);
					 }
					 showGame("11");
				 } else
					setDefaultGame();
			} else if(fragment_current instanceof SoccerFragment){
				SoccerFragment fragment = (SoccerFragment) fragment_current;
				if (fragment.OnBack()) {
					// Reopens the sports list last shown, with back flag 2.
					selectFrag(current_sportsid,2);
				}
			} else if(fragment_current instanceof SportsFragment){
				if (mPreviousMenuItem != null) {
					mPreviousMenuItem.setChecked(false);
				}
				showGame("36");
			} 
			 else if(fragment_current instanceof SchemeFragment){
				SchemeFragment fragment = (SchemeFragment) fragment_current;
				if (mPreviousMenuItem != null) {
					mPreviousMenuItem.setChecked(false);
				}

				 // While the scheme screen shows its sports menu layout, back goes to the 1002
				 // home screen ("12") instead of the default home.
				 if(fragment.msports_menulayout.getVisibility()==View.VISIBLE){
						showGame("12");
				} else
					setDefaultGame();
			}
			else {
				setDefaultGame();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Text last set on the mail badge.
	 */
	String mnav_cnt;

	/**
	 * Counts below ten get a leading zero and counts above 99 are capped: 5 shows "05", 42 shows
	 * "42", 150 shows "99+", and zero or less clears the badge. The mail item must be a badge
	 * item; otherwise the cast throws and the badge is left as it was.
	 */
	public void RefreshMailCount(){
		try {
			MiddleWare ware = MiddleWare.GetInstance();
			if (ware.MAIL_CNT > 0) {
				String mcnt = String.valueOf(ware.MAIL_CNT);
				if (ware.MAIL_CNT < 10) {
					mcnt = "0" + mcnt;
				}
				if (ware.MAIL_CNT > 99) {
					mcnt="99+";
				}
				mnav_cnt = mcnt;
			} else {
				mnav_cnt="";
			}

			((SublimeTextWithBadgeMenuItem) navigationView.getMenu().getMenuItem(R.id.nav_mail)).setBadgeText(mnav_cnt).setValueProvidedAsync(false);
		} catch (Exception e) {
		}
	}

	/**
	 * A zero index, which is also the default when the result has no "data" extra, does nothing;
	 * otherwise the mail list refreshes if it is on screen.
	 */
	private void postData(final int index) {
		try {
			if(index == 0)
				return;
			if(fragment_current instanceof MailFragment){
				MailFragment fragment = (MailFragment) fragment_current;
				fragment.Refresh();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only request code 107 with RESULT_OK and a non-null intent is handled; missing extras throw
	 * inside the try and are ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 107) {
			if (resultCode == RESULT_OK) {
	            if (data == null) {
	                return;
	            }
	            try {
					postData(data.getExtras().getInt("data", 0));
				} catch (Exception e) {
				}
	        }
		}
    }

	/**
	 * Detaching the task first means a reply arriving later no longer reaches this activity. The
	 * rest stops the listener and receiving thread and cancels a running registration post. It
	 * also removes the socket and idle callbacks, so neither runs after destruction, and drops the
	 * view references.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (task != null) {
				task.cancel(true);
				task.detach();
				task = null;
			}
		MiddleWare ware = MiddleWare.GetInstance();
		MiddleWare.stopListner("0~OK");
		try {

			ware.rThread.setDestroy(true);
		} catch (Exception e) {

		}
		try {
				ware.rThread.setStop(true);
		} catch (Exception e) {
		}

		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		try {
			MiddleWare.socket_handler.removeCallbacks(MiddleWare.socket_runnable);
		} catch (Exception e) {
		}
		try {
			timer_handler.removeCallbacks(runnable);
		} catch (Exception e) {
		}
		resetActivity();
		super.onDestroy();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Nulls the cached views and state, so these fields no longer hold the destroyed activity's
	 * views.
	 */
	private void resetActivity(){
		try {

			if (progress != null) progress.dismiss();
			progress = null;
			task = null;

			mPreviousMenuItem = null;
			mbalance = null;
			mtoolbar_title_2 = null;
			mtoolbar_title_img = null;
			mtextcart = null;
			mTop_Title=null;
			mimg_more=null;
			fragment_current=null;
			mcounter_layout=null;
			navigationView=null;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Writes the given text into the toolbar timer view; after resetActivity has cleared that
	 * view, it does nothing.
	 */
	public void onRefreshTimer(String str_timer){
		try {
			mtoolbar_title_img.setText(str_timer);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows the balance label followed by ware.CR_LIMIT in the drawer header, and counts as user
	 * activity for the idle check.
	 */
	public void refreshCrLimit(){
		try {
			KCSApplication.activityTime = System.currentTimeMillis();
			MiddleWare ware = MiddleWare.GetInstance();
			
			String mcredit = getString(R.string.balance) + ware.CR_LIMIT;
			mbalance.setText(mcredit);
		} catch (Exception e) {
		}
	}

	/**
	 * Only id 101 opens a screen: a SoccerFragment given the category, tournament, title, sport
	 * name and sport id. Other ids just record current_id.
	 */
	public void selectSubFrag(int current, int catid, String tourid,String title, String sname, int sport_id) {
		try {
			KCSApplication.activityTime = System.currentTimeMillis();
			if (current_id == current) {
				return;
			}
			int flag_data=0;
				Fragment fragment = null;
				switch (current) {
				case 101:
					fragment = new SoccerFragment();
					break;
				}
				current_id = current;
				if (fragment != null) {
					fragment_current = fragment;
					Bundle data = new Bundle();// pack bundle
					data.putInt("flag", flag_data);
					data.putInt("catid", catid);
					data.putString("tourid", tourid);
					data.putString("title", title);
					data.putString("sname", sname);
					data.putInt("sportsid", sport_id);
					fragment.setArguments(data);
					FragmentManager frag = getSupportFragmentManager();
					FragmentTransaction tran = frag.beginTransaction();
					tran.replace(R.id.frame_container, fragment);
					tran.commit();
				}
		} catch (Exception e) {
		}
	}

	/**
	 * Sports entries added to the drawer, each holding its generated item id; filled by
	 * setSportsMenu.
	 */
	List<DynamicMenu> list_menu;

	/**
	 * Searches list_menu in order by drawer item id, and returns null when nothing matches or the
	 * list was never filled.
	 */
	private DynamicMenu getSportsId(int nav_id){
		try {
			for (int i=0; i < list_menu.size(); i++) {
				DynamicMenu mDynamicMenu=list_menu.get(i);
				if(nav_id == mDynamicMenu.getNav_id()){
					return mDynamicMenu;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Opens the sports list for a sports drawer item, passing the sport id as "flag", its name as
	 * "title" and flag_data as "back" (1 from the drawer, 2 from a soccer screen). The item id
	 * goes into both current_id and current_sportsid, and it must be present in list_menu.
	 */
	private void selectFrag_Sports(int current, int flag_data) {
		try {
			KCSApplication.activityTime = System.currentTimeMillis();
			if (current_id == current) {
				return;
			}

			DynamicMenu mDynamicMenu=getSportsId(current);
				Fragment fragment = new SportsFragment();
				current_id = current;
				current_sportsid = current;
				if (fragment != null) {
					fragment_current = fragment;
					Bundle data = new Bundle();// pack bundle
					data.putInt("flag", mDynamicMenu.getSoprtsId());
					data.putString("title", mDynamicMenu.getName());
					data.putInt("back",flag_data);
					
					fragment.setArguments(data);
					FragmentManager frag = getSupportFragmentManager();
					FragmentTransaction tran = frag.beginTransaction();
					tran.replace(R.id.frame_container, fragment);
					tran.commit();
				}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The dialog cannot be cancelled and has one button; its OK clears the Villiyatu and
	 * Thanithanmai tables and then finishes the activity.
	 */
	private void callAllUpadte(){
		try {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage("Game Update.Press OK and Login Again").setCancelable(false)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								Villiyatu.reset();
								Thanithanmai.reset();
								finish();
							} catch (Exception e) {
							}
						}
					});
			AlertDialog alert = alertbox.create();
			alert.setTitle("GAME UPDATE");
			alert.setIcon(R.mipmap.ic_launcher);
			alert.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds an HTML message with two bold labels, each figure after the currency symbol and on
	 * its own line, such as "CURRENT : " then the symbol and "5000", over "AVAILABLE : " then the
	 * symbol and "1200", all enlarged by a Big tag.
	 */
	private void showbalance(String mcurrent,String mavail) {
		try {
			String cvString="<b>CURRENT : </b>";
			String avlString="<b>AVAILABLE : </b>";
			String msgrc=cvString+"<b>"+getString(R.string.currency_symbol)+"</b>"+mcurrent+"<br/>"+avlString+"<b>"+getString(R.string.currency_symbol)+"</b>"+mavail;
			String title= getResources().getString(R.string.app_name);
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	
				alertbox.setMessage(Html.fromHtml("<Big>"+msgrc+"</Big>")).setCancelable(false)
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				AlertDialog alert = alertbox.create();
				alert.setTitle(title);
				alert.setIcon(R.mipmap.ic_launcher);
				alert.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Opens the drawer and counts as user activity for the idle check.
	 */
	public void nav_click() {
		try {
			KCSApplication.activityTime = System.currentTimeMillis();
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.openDrawer(Gravity.START);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Goes through the add-money drawer item, so the item is checked, the toolbar title is set and
	 * a type 3 data request is sent.
	 */
	public void callAddmoney(){
		try{
			showGame("31");
			}catch (Exception e) {
			}
	}

	/**
	 * Reads a dynamic link from the launch intent. A referral record is saved only when no
	 * Firebase user is signed in and the link has an "invitedby" parameter that reads as true; any
	 * value except "false" or "0" does. That parameter's value is stored as the referrer.
	 */
	private void initReferrals() {
		try {
			FirebaseDynamicLinks.getInstance()
					.getDynamicLink(getIntent())
					.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
						@Override
						public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
							Uri deepLink = null;
							
							if (pendingDynamicLinkData != null) {
								deepLink = pendingDynamicLinkData.getLink();
							}

							
							if ((FirebaseAuth.getInstance().getCurrentUser() == null) 
									&& (deepLink != null)
									&& deepLink.getBooleanQueryParameter("invitedby",false)) {
						
								try{
									String referrerUid = deepLink.getQueryParameter("invitedby");
									// Two timestamps for the same moment: a text form with
									// milliseconds, and a Date parsed back from a formatted
									// string, which drops the milliseconds.
									String timeStamp = new SimpleDateFormat("dd.MM.yy/HH:mm:ss.SSS", Locale.US).format(new Date());
									SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.US);
									df.setLenient(true);
									String timeStampDate = df.format(new Date());
									Kuripu mKuripu=new Kuripu();
									mKuripu.NILAVARAM=99;
									mKuripu.THARAVU=referrerUid;
									mKuripu.neeramuthirai=timeStamp;
									mKuripu.timestamp=df.parse(timeStampDate);
									mKuripu.save();
								} catch (Exception e) {
								}
							}
						}
					});
					
		} catch (Exception e) {
		}
	}
	

	/**
	 * Shows the reply text; its OK opens the KYC screen with flag 55 through showGame("42").
	 */
	private void showmsgwithdraw(String msg) {
		try {
			new AlertDialog.Builder(this)
		    .setIcon(R.mipmap.ic_launcher)
		    .setTitle(getString(R.string.app_name))
		    .setMessage(msg)
		    .setCancelable(false)
		    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
					try {
						showGame("42");
					} catch (Exception e) {
					}
		        }
		    }).show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Goes through the withdraw drawer item, so the item is checked, the toolbar title is set and
	 * the "1308" request is sent.
	 */
	public void callWithdrawmoney(){
		try{
			showGame("32");
			}catch (Exception e) {
			}
	}

	/**
	 * Runs one request for the activity off the main thread. The class is static and reaches the
	 * activity through attach and detach, so onDestroy can cut the link. flag tells UpdateDisplay
	 * which request finished. timeout and trycnt go to MiddleWare.communication, and every caller
	 * here passes REV_TIMEOUT for both.
	 */
	private static class MainTask extends AsyncTask<byte[], Void, byte[]> {
		MainActivity activity;
		int flag, trycnt, timeout;
			
		MainTask(MainActivity activity, int flag,int timeout,int trycnt) {
			try {
				MiddleWare ware = MiddleWare.GetInstance();
				this.flag = flag;
				this.trycnt = trycnt;
				this.timeout = timeout;
				attach(activity);
				ware.isOnline(activity);
			} catch (Exception e) {
		}
		}

		void detach() {
			activity = null;
		}

		void attach(MainActivity activity) {
			try {
				this.activity = activity;
			} catch (Exception e) {
		}
		}

		/**
		 * The wait dialog appears only after PROGRESS_DELAY, and only if progress is still set, so
		 * a reply whose UpdateDisplay has already cleared it never flashes the dialog.
		 */
		@Override
		protected void onPreExecute() {
			try {
				final MiddleWare ware = MiddleWare.GetInstance();
				if(activity.progress == null) {
				activity.progress = new ProgressDialog(activity);
				}
				activity.progress.setTitle(activity.getString(R.string.app_name));
				activity.progress.setMessage(activity.getString(R.string.app_wait));
				activity.progress.setCancelable(false);
				activity.progress.setIcon(R.mipmap.ic_launcher);
				activity.progress.setIndeterminate(true);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (activity.progress != null) {
								activity.progress.show();
							}
						} catch (Exception e) {
						}
					}
				}, ware.PROGRESS_DELAY);
				super.onPreExecute();
			} catch (Exception e) {
				Log.d("SSSSS","testingse"+e.toString());
			}
		}

		@Override
		protected byte[] doInBackground(byte[]... mstrSend) {
			// Blocking network call; only the first byte array is sent.
			return MiddleWare.communication(null, activity, null,new int[] { flag }, null, null, timeout,mstrSend[0],trycnt);
		}

		/**
		 * Only a null result or one shorter than four bytes is forwarded, as status 0;
		 * UpdateDisplay's status-0 branch turns those bytes into a message.
		 */
		@Override
		protected void onPostExecute(byte[] mResult) {
			try {
				if(mResult!=null) {
					if(mResult.length<4) {
						activity.UpdateDisplay(0, flag,mResult, null);
					}
				} else {
					activity.UpdateDisplay(0, flag,null, null);
				}
			} catch (Exception e) {
			}
		}
	}
}
