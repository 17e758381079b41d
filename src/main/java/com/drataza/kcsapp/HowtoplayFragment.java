/*
 * Shows one of two screens, picked by the "flag" argument. A value of 1 shows the how-to-play
 * sections; any other value shows the free-cash invite panel and starts building a short Firebase
 * dynamic link. onCreateView reads the argument strings into fields, fills win amounts from
 * MiddleWare and wires the collapsible sections and the share button, and then setToolBars picks
 * the visible panel and title. The share button depends on mInvitationUrl, which is filled only
 * when the link request succeeds. onDestroyView strips drawable callbacks and child views from the
 * stored root and then drops the reference.
 */
package com.drataza.kcsapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drataza.core.MiddleWare;
import com.drataza.modal.UlVilliyatu;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.Locale;

public class HowtoplayFragment extends Fragment {

    RelativeLayout mfreecash_layout, mhowtoplay_layout;
    TextView maddfund_btn, mhtpmm_btn, mhtpb3_btn, mhtp590_btn, mhtpsportslottery_btn;
    TextView maddfunds_details, mhtpmm_details, mhtpb3_details;
    LinearLayout mhtp590_details, mhtpsportslot_details;
    View fragement_view;
    /**
     * Set asynchronously by the success listener in createDynamicLink. It stays null until then,
     * and it stays null in how-to-play mode, where no link is requested.
     */
    Uri mInvitationUrl = null;
    /**
     * Starts as "0" and is replaced by the "str_3" argument. It forms the invite link's query
     * value and the start of the share template.
     */
    private String REFRENCE_CODE = "0";
    private int lintflag;
    /**
     * str_one fills the reference id text and str_two is the prefix of the shared text. str_three
     * is the first free-cash description, and str_four replaces it after the here link is tapped.
     */
    String str_one, str_two, str_three, str_four;
    /**
     * Five win amounts, each 1 until setWinAmount overwrites it; a slot with no parsed value keeps
     * 1.
     */
    int[] lIntWinAmnt = {1, 1, 1, 1,1};

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View myView = inflater.inflate(R.layout.fragment_howtoplay, container, false);
        // One outer try covers argument reading and all view wiring. If getArguments() returns
        // null, getInt throws and nothing below is wired, and setToolBars later fails inside its
        // own catch because the layouts were never looked up.
        try {
            Bundle bundle = this.getArguments();
            lintflag = bundle.getInt("flag");
            try {
                // Failures from here through the MiddleWare block are caught by the inner catch,
                // so the view wiring below still runs when arguments or game data are missing.
                str_one = bundle.getString("str_1");
                str_two = bundle.getString("str_2");
                REFRENCE_CODE = bundle.getString("str_3");
                try {
                    str_three = bundle.getString("str_4");
                    str_four = bundle.getString("str_5");
                } catch (Exception e) {

                }
                // Only the free-cash mode requests a link; with any other flag mInvitationUrl
                // stays null.
                if (lintflag == 0) {
                    createDynamicLink();
                }

                // Win amounts come from the entry MiddleWare returns for "3", and they are looked
                // up only when the game menu is non-empty. setWinAmount writes straight into
                // myView, so it can run before the fields below are assigned.
                MiddleWare lMiddleWare = MiddleWare.GetInstance();
                if(!lMiddleWare.getGameMenu().isEmpty()){
                    UlVilliyatu game =lMiddleWare.getNextAvailable(String.valueOf(3));
                    if(game!=null){
                        setWinAmount(game.getWinAmount(),myView);
                    }
                }
            } catch (Exception e) {
            }

            mfreecash_layout = (RelativeLayout) myView.findViewById(R.id.freecash_layout);
            mhowtoplay_layout = (RelativeLayout) myView.findViewById(R.id.howtoplay_layout);
            maddfund_btn = (TextView) myView.findViewById(R.id.addfund_btn);
            mhtpmm_btn = (TextView) myView.findViewById(R.id.htpmm_btn);
            mhtpb3_btn = (TextView) myView.findViewById(R.id.htpb3_btn);
            mhtp590_btn = (TextView) myView.findViewById(R.id.htp590_btn);
            mhtpsportslottery_btn = (TextView) myView.findViewById(R.id.htpsportslottery_btn);
            maddfunds_details = (TextView) myView.findViewById(R.id.addfunds_details);
            mhtpmm_details = (TextView) myView.findViewById(R.id.htpmm_details);
            mhtpb3_details = (TextView) myView.findViewById(R.id.htpb3_details);
            mhtp590_details = (LinearLayout) myView.findViewById(R.id.htp590_details);
            mhtpsportslot_details = (LinearLayout) myView.findViewById(R.id.htpsportslot_details);

            ((LinearLayout)myView.findViewById(R.id.back_arrow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).onBackPressed();
                        }
                    }catch (Exception e){

                    }
                }
            });

            ((LinearLayout)myView.findViewById(R.id.btn_menu)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).nav_click();
                        }
                    }catch (Exception e){

                    }
                }
            });

            // Each of the five section headers toggles its details view. Collapsing hides the
            // details and shows the down arrow; expanding shows them, plays the rightslide
            // animation and shows the up arrow. Each tap also stamps KCSApplication.activityTime
            // with the current time.
            maddfund_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        if (maddfunds_details.getVisibility() == View.VISIBLE) {
                            maddfunds_details.setVisibility(View.GONE);
                            maddfund_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_down, 0);
                        } else {
                            maddfunds_details.setVisibility(View.VISIBLE);
                            final Animation lAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rightslide);
                            maddfunds_details.startAnimation(lAnimation);
                            maddfund_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            mhtpmm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        if (mhtpmm_details.getVisibility() == View.VISIBLE) {
                            mhtpmm_details.setVisibility(View.GONE);
                            mhtpmm_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_down, 0);
                        } else {
                            mhtpmm_details.setVisibility(View.VISIBLE);
                            final Animation lAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rightslide);
                            mhtpmm_details.startAnimation(lAnimation);
                            mhtpmm_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            mhtpb3_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        if (mhtpb3_details.getVisibility() == View.VISIBLE) {
                            mhtpb3_details.setVisibility(View.GONE);
                            mhtpb3_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_down, 0);
                        } else {
                            mhtpb3_details.setVisibility(View.VISIBLE);
                            final Animation lAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rightslide);
                            mhtpb3_details.startAnimation(lAnimation);
                            mhtpb3_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            mhtp590_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        if (mhtp590_details.getVisibility() == View.VISIBLE) {
                            mhtp590_details.setVisibility(View.GONE);
                            mhtp590_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_down, 0);
                        } else {
                            mhtp590_details.setVisibility(View.VISIBLE);
                            final Animation lAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rightslide);
                            mhtp590_details.startAnimation(lAnimation);
                            mhtp590_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);
                        }
                    } catch (Exception e) {

                    }
                }
            });
            mhtpsportslottery_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        if (mhtpsportslot_details.getVisibility() == View.VISIBLE) {
                            mhtpsportslot_details.setVisibility(View.GONE);
                            mhtpsportslottery_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_down, 0);
                        } else {
                            mhtpsportslot_details.setVisibility(View.VISIBLE);
                            final Animation lAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rightslide);
                            mhtpsportslot_details.startAnimation(lAnimation);
                            mhtpsportslottery_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mail_arrow_up, 0);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            final LinearLayout mclick_txt = (LinearLayout)myView.findViewById(R.id.click_txt);
            final ImageView mcash_logo = (ImageView)myView.findViewById(R.id.cash_logo);
            final TextView mwant_freecashtxt = (TextView)myView.findViewById(R.id.want_freecashtxt);
            final TextView mfreecash_des = (TextView)myView.findViewById(R.id.freecash_des);
            // The free-cash description starts as str_three; the here link swaps it once.
            mfreecash_des.setText(str_three);
            ((TextView)myView.findViewById(R.id.here_txt)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        KCSApplication.activityTime = System.currentTimeMillis();
                        // Acts only while the click prompt is visible. The first tap hides the
                        // prompt and the logo and shows str_four under the how-it-works title, so
                        // later taps change nothing.
                        if(mclick_txt.getVisibility() ==View.VISIBLE) {
                            mclick_txt.setVisibility(View.GONE);
                            mcash_logo.setVisibility(View.GONE);
                            mwant_freecashtxt.setText(getString(R.string.how_itwrk));
                            mfreecash_des.setText(str_four);
                        }
                    }catch (Exception e){

                    }
                }
            });
           TextView txtView = (TextView)myView.findViewById(R.id.ref_id_txt);
            txtView.setText(str_one);
            Button shareButton = (Button)myView.findViewById(R.id.invite_btn);
            // str_two is read when the button is tapped, and the link itself comes from
            // mInvitationUrl inside createSender.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ShareOption(str_two);
                    }catch (Exception e){

                    }
                }
            });


            fragement_view = myView;
            KCSApplication.activityTime = System.currentTimeMillis();
        }catch (Exception ex){

        }
        // Runs outside the try, so it is reached even when wiring failed. If the arguments were
        // missing, lintflag is still 0 and the free-cash branch is chosen.
        setToolBars(lintflag);
        return myView;
    }
    /**
     * Flag 1 gives the how-to-play title and panel; every other value, including the default 0,
     * gives the free-cash title and panel. The title is passed to MainActivity.setToolBar only
     * when the host is a MainActivity.
     */
    private void setToolBars(int lflag){
        try {
            String lTitle="";
            if(lflag == 1){
                lTitle = getString(R.string.howto_play);
                mfreecash_layout.setVisibility(View.GONE);
                mhowtoplay_layout.setVisibility(View.VISIBLE);
            }else {
                lTitle = getString(R.string.freecash);
                mfreecash_layout.setVisibility(View.VISIBLE);
                mhowtoplay_layout.setVisibility(View.GONE);
            }
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setToolBar(new String[]{lTitle}, 1, -1);
            }
        }catch (Exception e){

        }
    }
    private void ShareOption(String shareTitle){
        try {
            createSender(shareTitle);
        }catch (Exception e){

        }

    }
    @Override
    public void onDestroyView() {
        // Drawables are unbound while fragement_view still points at the root, and only then is
        // the reference cleared, before the superclass call.
        try {
            unbindDrawables(fragement_view);
            resetFragment();
            super.onDestroyView();
        }catch (Exception e){

        }
    }

    /**
     * Walks the tree depth first, clearing each background's callback so that drawables stop
     * pointing at their views, and empties each ViewGroup after its children are handled.
     * AdapterView is not recursed into or emptied, because its removeAllViews throws
     * UnsupportedOperationException.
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
            }catch (Exception e){

            }
        }
    }

    /**
     * Clears the held view reference when the fragment's view is destroyed
     */

    private void resetFragment(){
        try {
            //release view memory
            fragement_view = null;
        }catch (Exception e){

        }

    }

    private void createSender(String shareMsg) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            String htmlEmailTemplate = String.format("%s wants you to play MLOTTO!", REFRENCE_CODE);
            // If the dynamic link has not arrived, mInvitationUrl is null and toString throws. The
            // catch prints the stack trace and no share sheet opens.
            String shareLink = mInvitationUrl.toString();
            String shareText = shareMsg + shareLink;
            htmlEmailTemplate += String.format("<p>%s<a href=\"%s\">referrer link</a>!</p>", shareMsg, shareLink);

            // The shared text is shareMsg followed directly by the link, with no separator between
            // them. The chooser starts only when some activity resolves ACTION_SEND for plain
            // text.
            Intent _intent = new Intent(Intent.ACTION_SEND);
            _intent.putExtra(Intent.EXTRA_TEXT, shareText);

            _intent.setType("text/plain");
            if (_intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(Intent.createChooser(_intent, getString(R.string.app_name)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createDynamicLink() {
        try {
            String link = "http://site.example/?invitedby=" + REFRENCE_CODE;
            // The request runs asynchronously and this method returns at once. A failure is only
            // logged under the "FA" tag, and a success stores the short link in mInvitationUrl for
            // createSender.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(link))
                    .setDynamicLinkDomain("links.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.drataza.mlotto").build())
                    .buildShortDynamicLink()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("FA", e.toString());
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink shortDynamicLink) {
                            mInvitationUrl = shortDynamicLink.getShortLink();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setWinAmount(String winamnt,View myview){
        try {
            // Splits the comma-separated amounts into lIntWinAmnt in order. Example:
            // "500,1000,2000,5000,10000" fills all five slots, and nap5_wa shows "10,000" followed
            // by purchase_amt1, because "%,d" with Locale.US groups thousands with commas.
            String[] lStrAmnt =  winamnt.split("[,]");
            for (int i=0;i<lStrAmnt.length;i++){
                // A non-numeric part throws NumberFormatException, the catch ends the method and
                // none of the texts are set; fewer than five parts leave the later slots at 1. The
                // nap texts show slots 0 to 4 with the amount first. The perm texts put
                // purchase_amt2 before slots 1 to 4. The banker texts reuse slots 1 to 4, with
                // banker1 and banker2 both showing slot 1.
                lIntWinAmnt[i] =Integer.parseInt(lStrAmnt[i]);
            }
            ((TextView)myview.findViewById(R.id.nap1_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[0])+" "+getString(R.string.purchase_amt1));
            ((TextView)myview.findViewById(R.id.nap2_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[1])+" "+getString(R.string.purchase_amt1));
            ((TextView)myview.findViewById(R.id.nap3_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[2])+" "+getString(R.string.purchase_amt1));
            ((TextView)myview.findViewById(R.id.nap4_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[3])+" "+getString(R.string.purchase_amt1));
            ((TextView)myview.findViewById(R.id.nap5_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[4])+" "+getString(R.string.purchase_amt1));

            ((TextView)myview.findViewById(R.id.perm2_wa)).setText(getString(R.string.purchase_amt2)+" "+String.format(Locale.US,"%,d", lIntWinAmnt[1]));
            ((TextView)myview.findViewById(R.id.perm3_wa)).setText(getString(R.string.purchase_amt2)+" "+String.format(Locale.US,"%,d", lIntWinAmnt[2]));
            ((TextView)myview.findViewById(R.id.perm4_wa)).setText(getString(R.string.purchase_amt2)+" "+String.format(Locale.US,"%,d", lIntWinAmnt[3]));
            ((TextView)myview.findViewById(R.id.perm5_wa)).setText(getString(R.string.purchase_amt2)+" "+String.format(Locale.US,"%,d", lIntWinAmnt[4]));


            ((TextView)myview.findViewById(R.id.banker1_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[1])+" "+getString(R.string.purchase_amt1));
            ((TextView)myview.findViewById(R.id.banker2_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[1])+" "+getString(R.string.purchase_amt1));
            ((TextView)myview.findViewById(R.id.banker3_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[2])+" "+getString(R.string.purchase_amt1));
            ((TextView)myview.findViewById(R.id.banker4_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[3])+" "+getString(R.string.purchase_amt1));
            ((TextView)myview.findViewById(R.id.banker5_wa)).setText(String.format(Locale.US, "%,d", lIntWinAmnt[4])+" "+getString(R.string.purchase_amt1));

        }catch (Exception e){

        }

    }
}
