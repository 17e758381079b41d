/*
 * Turns a '~'-separated ticket string from the launching intent into a stack of inflated row
 * views, and lets the user share a picture of the result. onCreate reads the "info", "flag" and
 * "sports" extras, wires the print button and calls displyTicket. displyTicket passes sports
 * tickets (sports == 1) to displyTicket_Sports. Both fill a ticket_view with a header, body rows,
 * a QR code of the TSN and a footer, then append it to mlay_ticket. onPrint draws the scroll
 * view's content into a bitmap, saves it through MediaStore and opens a share chooser. The display
 * and print paths catch and discard exceptions, so a malformed string leaves its ticket off screen
 * instead of crashing.
 */
package com.drataza.kcsapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drataza.core.MiddleWare;
import com.drataza.modal.UlVilliyatu;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

public class TicketViewActivity extends AppCompatActivity {
    /**
     * Container that receives each finished ticket view; nothing is added to it until a ticket has
     * been fully built.
     */
    LinearLayout mlay_ticket;
    /**
     * Scroll view whose first child is measured and drawn when the ticket is shared.
     */
    ScrollView mmain_scroll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_ticket_view);
            // getExtras() is null when the intent carries no extras, and the catch below then
            // leaves only the empty layout. A missing "flag" or "sports" key reads as 0, which
            // means no print stamp and a draw ticket.
            String ticketInfo=getIntent().getExtras().getString("info");
            int lflag=getIntent().getExtras().getInt("flag");
            int lSp=getIntent().getExtras().getInt("sports");
            mmain_scroll=(ScrollView)findViewById(R.id.main_scroll);
            mlay_ticket=(LinearLayout)findViewById(R.id.lay_ticket);
            Button btn=(Button)findViewById(R.id.btn_print);
            // Only the "b2c" product flavor hides the button; the listener is still attached below
            // but cannot be reached.
            if("b2c".equals(BuildConfig.FLAVOR))
                btn.setVisibility(View.GONE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPrint();
                }
            });
            // Each entry point (onCreate, both display methods, onPrint) refreshes this shared
            // static timestamp with the current time in milliseconds.
            KCSApplication.activityTime = System.currentTimeMillis();
            // Runs after the listener is set, so a failure while building the ticket still leaves
            // a working print button.
            displyTicket(ticketInfo,lSp,lflag);
        }
        catch (Exception ex)
        {}
    }
    /**
     * Builds one fixed-width cell: the number left-aligned and padded to 10 characters (9 when
     * isRepeat is true), then the quantity right-aligned in 3. For example, ("15","2",false) gives
     * "15" plus 8 spaces, then "  2", 13 characters in all. Longer values are not cut, so they
     * push the columns out of line.
     */
    private String strTktFormat(String strNum, String strQty,boolean isRepeat)
    {
        try {
            if (isRepeat == false)
                return (String.format("%-10s",strNum) + String.format("%3s",strQty));
            return (String.format("%-9s",strNum) + String.format("%3s",strQty));
        }
        catch (Exception ex)
        {
            return (strNum+strQty);
        }
    }
    /**
     * Reorders a month-first date into day-first with the same separators. If parsing fails, the
     * input is returned unchanged, because strRet keeps its initial value.
     */
    private String convertDate(String strDate)
    {
        String strRet=strDate;
        try {
            final String OLD_FORMAT = "MM/dd/yyyy";
            final String NEW_FORMAT = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.UK);
            java.util.Date d = sdf.parse(strDate);
            sdf.applyPattern(NEW_FORMAT);
            strRet = sdf.format(d);
        }
        catch (Exception ex)
        {

        }
        return strRet;
    }
    /**
     * Lays out a draw ticket, or delegates to the sports layout. Tokens used: 1 TSN, 2 and 3 the
     * two halves of the bottom-right text, 4 and 5 the draw number, 6 the draw time, 7 the game
     * code, 8 the selections, 10 the stake, and optionally 12 the remarks and 13 a suffix for the
     * game name.
     */
    private void displyTicket(String ticketInfo,int lSp,int lflag)
    {
        try
        {
            KCSApplication.activityTime=System.currentTimeMillis();
            // A sports value of 1 selects the sports layout; every other value, including the
            // default 0, uses the draw layout below.
            if(lSp==1)
            {
                displyTicket_Sports(ticketInfo,lflag);
                return;
            }
            MiddleWare middleWare=MiddleWare.GetInstance();

            // String.split drops trailing empty strings, so a record ending in "~~" yields fewer
            // tokens. The optional tokens 12 and 13 can therefore be absent even when their
            // separators are present.
            String[] strarrayTokens=ticketInfo.split("[~]");
            String tsn=strarrayTokens[1];
            String tid1=strarrayTokens[2];

            String tid2=strarrayTokens[3];
            String drawNo= strarrayTokens[4];
            String drawNumber=strarrayTokens[5];
            String drawDate=strarrayTokens[6];
            String gameCode=strarrayTokens[7];
            String selection=strarrayTokens[8];
            String txn=strarrayTokens[10];
            String remarks="";
            // Game name, group name, validity text and terms all come from the game details looked
            // up by token 7, not from the ticket string.
            UlVilliyatu ulVilliyatu=middleWare.getGameDetails(gameCode);
            String strVliayatu=ulVilliyatu.getVILAIYATU_PEYAR();
            String strKuzhu=ulVilliyatu.getKUZHU_PEYAR();
            // If token 12 is missing, neither optional value is applied. If only token 13 is
            // missing, the remarks are kept and the game name stays as it was.
            try
            {
                remarks=strarrayTokens[12];
                strVliayatu+=strarrayTokens[13];
            }
            catch (Exception ex)
            {}
            // The TSN is cut to its first 16 characters; the shortened value is used for both the
            // header text and the QR code.
            int tsnLength=tsn.length();
            if(tsnLength>16)
            {
                tsn=tsn.substring(0,16);
            }
            String validity=ulVilliyatu.getVALIDITY();
            String strTermsConditions=ulVilliyatu.getVILAMPARA_PEYAR();
            // Captured before tid2 is reused below. Moving this line later would replace token 3
            // with the terminal id.
            String txt=tid1+" "+tid2;
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflating against mlay_ticket only supplies layout parameters; with attachToRoot
            // false, the view is attached once, at the end, after every row is in place.
            View vw_tktView=inflater.inflate(R.layout.ticket_view,mlay_ticket,false);
            ((TextView)vw_tktView.findViewById(R.id.my_ticket_top)).setText("TSN:" +tsn);
            ((TextView)vw_tktView.findViewById(R.id.my_ticket_label)).setText(strKuzhu);
            ((TextView)vw_tktView.findViewById(R.id.my_ticket_label1)).setText(strVliayatu);
            LinearLayout linearLayout=(LinearLayout)vw_tktView.findViewById(R.id.linaer_body);
            LinearLayout linearLayout_Footer=(LinearLayout)vw_tktView.findViewById(R.id.linaer_body_footer);

            ////////TID
            tid2=middleWare.TERMINAL_ID;

            // The "Terminal Id" row shows MiddleWare's TERMINAL_ID, not token 3.
            View vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            TextView vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            TextView vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel1.setText("Terminal Id");
            vLabel2.setText(tid2);
            linearLayout.addView(vw_tktRowView);
            ////////////////////////
            drawNo=drawNo+" "+drawNumber;
            // The "Draw No" row shows tokens 4 and 5 joined by a single space.
            tid2=drawNo;

            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel1.setText("Draw No");
            vLabel2.setText(tid2);
            linearLayout.addView(vw_tktRowView);
            ///////////////////////
            tid2=drawDate;
            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel1.setText("Draw Time");
            vLabel2.setText(tid2);
            linearLayout.addView(vw_tktRowView);
            //////////////////////////////
            tid2=validity;
            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel1.setText("Validity");
            vLabel2.setText(tid2);
            linearLayout.addView(vw_tktRowView);
            /////////////////////////////
            linearLayout.addView(inflater.inflate(R.layout.ticket_row_line,mlay_ticket,false));

            /////// ADD PREDEFINE LINE
            /////Header//////////////////////
            tid2=selection;
            // Each '|'-separated selection becomes one row. Pieces of 0 or 1 characters are
            // skipped, ';' becomes a space, and "AT N" becomes "AT " plus the currency_symbol
            // string. For example, "2;4;6 AT N5" shows as "2 4 6 AT " + symbol + "5".
            String[] sArray=tid2.split("[|]");
            String sCurrency=getString(R.string.currency_symbol);
            String sAt="AT "+sCurrency;
            for(String stri:sArray)
            {
                if(stri.length()>1)
                {
                    String strLine=stri.replace(';',' ');
                    strLine=strLine.replace("AT N",sAt);
                    vw_tktRowView=inflater.inflate(R.layout.ticket_row,mlay_ticket,false);
                    ((TextView)vw_tktRowView).setText(strLine);
                    linearLayout.addView(vw_tktRowView);
                }

            }
            //////////////////////////////////

            ///////////////////////////////////////
            linearLayout.addView(inflater.inflate(R.layout.ticket_row_line,mlay_ticket,false));
            tid2= sCurrency+ txn;

            // The stake row is the currency symbol followed by token 10, right-aligned.
            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel2.setGravity(Gravity.END);
            vLabel1.setText("Total Stake");
            vLabel2.setText(tid2);
            linearLayout.addView(vw_tktRowView);
            linearLayout.addView(inflater.inflate(R.layout.ticket_row_line,mlay_ticket,false));
            // The bottom row pairs "TID :" plus the terminal id with the text captured from tokens
            // 2 and 3.
            tid1 ="TID :"+middleWare.TERMINAL_ID;

            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel1.setText(tid1);
            vLabel2.setText(txt);
            linearLayout.addView(vw_tktRowView);



            /////////////////////////////// BAR CODE
            ImageView imgBarcode=((ImageView)vw_tktView.findViewById(R.id.img_barcode));
            // A null bitmap means encoding failed; the image view is then hidden so no empty space
            // remains.
            Bitmap barCode=myprintBarcode(tsn);
            if(barCode==null)
            {
                imgBarcode.setVisibility(View.GONE);
            }
            else
            {
                imgBarcode.setImageBitmap(barCode);
            }

            //////////////////
            if(strTermsConditions.length()>3)
            {
                // The terms text from the game details is shown only when it is longer than 3
                // characters.
                vw_tktRowView = inflater.inflate(R.layout.ticket_row, mlay_ticket, false);
                ((TextView) vw_tktRowView).setText(strTermsConditions);
                linearLayout_Footer.addView(vw_tktRowView);
            }
            // Remarks longer than 3 characters are shown with each '|' turned into a line break,
            // plus one trailing break.
            if(remarks.length()>3)
            {
                remarks=remarks.replace("|","\n");
                remarks+="\n";
                vw_tktRowView = inflater.inflate(R.layout.ticket_row, mlay_ticket, false);
                ((TextView) vw_tktRowView).setText(remarks);
                linearLayout_Footer.addView(vw_tktRowView);
            }

            ////////////////////////////
            linearLayout_Footer.addView(inflater.inflate(R.layout.ticket_row_terms,mlay_ticket,false));
            // Flags 1, 2 and 3 add a stamped line with different prefixes; any other flag,
            // including the default 0, adds none. "HH" is the 24-hour clock (00 to 23).
            if(lflag==1) {
                // The stamp is formatted from the time of MiddleWare.getVC_Calendar(), not from
                // any ticket token.
                Calendar vc=MiddleWare.getVC_Calendar();
                tid2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(vc.getTime());
                tid2 = "Re-Print On:" + tid2;

                vw_tktRowView = inflater.inflate(R.layout.ticket_row, mlay_ticket, false);
                ((TextView) vw_tktRowView).setText(tid2);
                linearLayout_Footer.addView(vw_tktRowView);
            }
            else if(lflag==2) {
                Calendar vc=MiddleWare.getVC_Calendar();
                tid2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(vc.getTime());
                tid2 = "L-Print On:" + tid2;

                vw_tktRowView = inflater.inflate(R.layout.ticket_row, mlay_ticket, false);
                ((TextView) vw_tktRowView).setText(tid2);
                linearLayout_Footer.addView(vw_tktRowView);
            }
            else if(lflag==3) {
                Calendar vc=MiddleWare.getVC_Calendar();
                tid2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(vc.getTime());
                tid2 = "R-Print On:" + tid2;

                vw_tktRowView = inflater.inflate(R.layout.ticket_row, mlay_ticket, false);
                ((TextView) vw_tktRowView).setText(tid2);
                linearLayout_Footer.addView(vw_tktRowView);
            }
            // Attaching only here means an exception at any earlier step adds nothing to the
            // screen.
            mlay_ticket.addView(vw_tktView);


        }
        catch (Exception ex)
        {}
    }
    /**
     * Sports layout. Tokens used: 1 TSN, 2 and 3 the bottom-right text, 8 the selections, 9 the
     * header text, 10 the stake, and optionally 12, 13, 16, 17 and 18 for the validity, footer and
     * amount rows.
     */
    private void displyTicket_Sports(String ticketInfo,int lflag)
    {
        try
        {
            KCSApplication.activityTime=System.currentTimeMillis();
            MiddleWare middleWare=MiddleWare.GetInstance();

            // The string passes through middleWare.trimRight with '|' before being split on '~'.
            String[] strarrayTokens2=middleWare.trimRight(ticketInfo,'|').split("[~]");

            String tsn=strarrayTokens2[1];
            String tid1=strarrayTokens2[2];

            String tid2=strarrayTokens2[3];
            String selection=strarrayTokens2[8];
            String totAmt=strarrayTokens2[10];
            // Token 9 fills the header label in place of a group name.
            String tot_QTY=strarrayTokens2[9];
            String validity="";
            String bonusAmt="";
            String maxWin="";
            String totTax="";
            String maxWin_amt="";
            // These optional tokens are read in the order 12, 13, 16, 17, 18, and the first
            // missing index ends the block. With 17 tokens (indices 0 to 16), validity, bonusAmt
            // and maxWin_amt are set, and maxWin and totTax stay empty.
            try {
                 validity=strarrayTokens2[12];
                 bonusAmt=strarrayTokens2[13];
                 maxWin_amt=strarrayTokens2[16];
                 maxWin=strarrayTokens2[17];
                 totTax=strarrayTokens2[18];
            }
            catch (Exception ex)
            {
            }

            // Same 16-character cut as the draw layout; the cut TSN feeds both the header and the
            // QR code.
            int tsnLength=tsn.length();
            if(tsnLength>16)
            {
                tsn=tsn.substring(0,16);
            }
            // Built before tid2 is reused for the row values below.
            String txt=tid1+" "+tid2;


            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View vw_tktView=inflater.inflate(R.layout.ticket_view,mlay_ticket,false);
            ((TextView)vw_tktView.findViewById(R.id.my_ticket_top)).setText("TSN:" +tsn);
            ((TextView)vw_tktView.findViewById(R.id.my_ticket_label)).setText(tot_QTY);
            ((TextView)vw_tktView.findViewById(R.id.my_ticket_label1)).setText("");
            LinearLayout linearLayout=(LinearLayout)vw_tktView.findViewById(R.id.linaer_body);
            LinearLayout linearLayout_Footer=(LinearLayout)vw_tktView.findViewById(R.id.linaer_body_footer);

            ////////TID
            tid2=middleWare.TERMINAL_ID;

            // As in the draw layout, the terminal id comes from MiddleWare, not from the tokens.
            View vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            TextView vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            TextView vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel1.setText("Terminal Id");
            vLabel2.setText(tid2);
            linearLayout.addView(vw_tktRowView);
            ///////////////////////
            tid2=validity;
            // Shows token 12, or an empty value when the ticket has fewer than 13 tokens.
            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel1.setText("Validity");
            vLabel2.setText(tid2);
            linearLayout.addView(vw_tktRowView);
            /////////////////////////////
            linearLayout.addView(inflater.inflate(R.layout.ticket_row_line,mlay_ticket,false));

            /////// ADD PREDEFINE LINE
            /////Header//////////////////////
            tid2=selection;
            // Selection rows follow the same rules as in displyTicket: '|' splits rows, short
            // pieces are skipped, ';' becomes a space and "AT N" gets the currency symbol.
            String[] sArray=tid2.split("[|]");
            String sCurrency=getString(R.string.currency_symbol);
            String sAt="AT "+sCurrency;
            for(String stri:sArray)
            {
                if(stri.length()>1)
                {
                    String strLine=stri.replace(';',' ');
                    strLine=strLine.replace("AT N",sAt);
                    vw_tktRowView=inflater.inflate(R.layout.ticket_row,mlay_ticket,false);
                    ((TextView)vw_tktRowView).setText(strLine);
                    linearLayout.addView(vw_tktRowView);
                }

            }
            //////////////////////////////////

            ///////////////////////////////////////
            linearLayout.addView(inflater.inflate(R.layout.ticket_row_line,mlay_ticket,false));
            tid2= sCurrency+ totAmt;
            // From here on, each amount row is limited to one line on both sides, so long values
            // are clipped instead of wrapping.
            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel2.setGravity(Gravity.END);
            vLabel1.setText("Total Stake");
            vLabel2.setText(tid2);
            vLabel1.setMaxLines(1);
            vLabel2.setMaxLines(1);
            linearLayout.addView(vw_tktRowView);
            ////////// TOTAL ODDS
            tid2= totTax;
            // The "Total Odds" row shows token 18 (totTax); it is empty when the ticket has fewer
            // than 19 tokens.
            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel2.setGravity(Gravity.END);
            vLabel1.setText("Total Odds");
            vLabel2.setText(tid2);
            vLabel1.setMaxLines(1);
            vLabel2.setMaxLines(1);
            linearLayout.addView(vw_tktRowView);
            ////////// BONUS
            tid2= maxWin_amt;
            // The "Bonus Amt" row shows token 16 (maxWin_amt), not bonusAmt.
            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel2.setGravity(Gravity.END);
            vLabel1.setText("Bonus Amt");
            vLabel2.setText(tid2);
            vLabel1.setMaxLines(1);
            vLabel2.setMaxLines(1);
            linearLayout.addView(vw_tktRowView);
            ///////MAX WIN
            tid2= maxWin;
            // The "Maxwin Amt" row shows token 17.
            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel2.setGravity(Gravity.END);
            vLabel1.setText("Maxwin Amt");
            vLabel2.setText(tid2);
            vLabel1.setMaxLines(1);
            vLabel2.setMaxLines(1);
            linearLayout.addView(vw_tktRowView);
            ///////////
            linearLayout.addView(inflater.inflate(R.layout.ticket_row_line,mlay_ticket,false));
            // Same bottom row as the draw layout: "TID :" plus the terminal id, paired with tokens
            // 2 and 3.
            tid1 ="TID :"+middleWare.TERMINAL_ID;

            vw_tktRowView=inflater.inflate(R.layout.ticket_row_double,mlay_ticket,false);
            vLabel1=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label1));
            vLabel2=((TextView)vw_tktRowView.findViewById(R.id.my_ticket_label2));
            vLabel1.setText(tid1);
            vLabel2.setText(txt);
            linearLayout.addView(vw_tktRowView);



            /////////////////////////////// BAR CODE
            ImageView imgBarcode=((ImageView)vw_tktView.findViewById(R.id.img_barcode));
            Bitmap barCode=myprintBarcode(tsn);
            if(barCode==null)
            {
                imgBarcode.setVisibility(View.GONE);
            }
            else
            {
                imgBarcode.setImageBitmap(barCode);
            }

            //////////////////
            if(bonusAmt.length()>3)
            {
                // Token 13 goes to the footer only when longer than 3 characters, with every '|'
                // removed.
                bonusAmt=bonusAmt.replace("|","");
                vw_tktRowView = inflater.inflate(R.layout.ticket_row, mlay_ticket, false);
                ((TextView) vw_tktRowView).setText(bonusAmt);
                linearLayout_Footer.addView(vw_tktRowView);
            }

            ////////////////////////////
            linearLayout_Footer.addView(inflater.inflate(R.layout.ticket_row_terms,mlay_ticket,false));
            // The footer stamp follows the same flag rules as in displyTicket.
            if(lflag==1) {
                Calendar vc=MiddleWare.getVC_Calendar();
                tid2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(vc.getTime());
                tid2 = "Re-Print On:" + tid2;

                vw_tktRowView = inflater.inflate(R.layout.ticket_row, mlay_ticket, false);
                ((TextView) vw_tktRowView).setText(tid2);
                linearLayout_Footer.addView(vw_tktRowView);
            }
            else if(lflag==2) {
                Calendar vc=MiddleWare.getVC_Calendar();
                tid2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(vc.getTime());
                tid2 = "L-Print On:" + tid2;

                vw_tktRowView = inflater.inflate(R.layout.ticket_row, mlay_ticket, false);
                ((TextView) vw_tktRowView).setText(tid2);
                linearLayout_Footer.addView(vw_tktRowView);
            }
            else if(lflag==3) {
                Calendar vc=MiddleWare.getVC_Calendar();
                tid2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(vc.getTime());
                tid2 = "R-Print On:" + tid2;

                vw_tktRowView = inflater.inflate(R.layout.ticket_row, mlay_ticket, false);
                ((TextView) vw_tktRowView).setText(tid2);
                linearLayout_Footer.addView(vw_tktRowView);
            }
            // As in the draw layout, the ticket appears only if every step above succeeded.
            mlay_ticket.addView(vw_tktView);


        }
        catch (Exception ex)
        {}
    }
    /**
     * Left-justifies s in a field n characters wide, e.g. ("ab",5) gives "ab   ". Longer strings
     * are not cut, and n of 0 makes the format string invalid, so it throws.
     */
    public String padRight(String s, int n) {
        return String.format("%1$-" + n + "s", s);
    }

    /**
     * Right-justifies s in a field n characters wide, e.g. ("ab",5) gives "   ab". A negative n
     * turns into the left-justify flag, so (s,-5) pads on the right.
     */
    public String padLeft(String s, int n) {
        return String.format("%1$" + n + "s", s);
    }
    /**
     * Builds one ticket view per '|'-separated record and appends each to mlay_ticket as soon as
     * it is complete.
     */
    private void displyTicket_reprint(String ticketInfo,int lflag)
    {
        try
        {

            // Records of 3 characters or fewer, such as the empty string between "||", are
            // skipped.
            String[] strarrayAll=ticketInfo.split("[|]");
            for(String strTkt:strarrayAll)
            {
                if(strTkt.length()>3)
                {
                    String[] strarrayTokens=strTkt.split("[~]");

                    // Token 0 is used untruncated, both in the header and as the QR content.
                    String tsn=strarrayTokens[0];
                    String txt="TXN :"+tsn;
                    // Flag 1 marks the header "(R)"; every other flag, including 0, marks it
                    // "(V)".
                    if(lflag==1)
                    {
                        txt+="(R)";
                    }
                    else
                    {
                        txt+="(V)";
                    }

                    LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                    View vw_tktView=inflater.inflate(R.layout.ticket_view,mlay_ticket,false);
                    ImageView imgGov=((ImageView)vw_tktView.findViewById(R.id.img_gov));
                    ((TextView)vw_tktView.findViewById(R.id.my_ticket_top)).setText(txt);
                    final TextView tViewHeader=((TextView)vw_tktView.findViewById(R.id.my_ticket_label));
                    // The header is token 17, with token 18 added on a second line when it is
                    // longer than 3 characters.
                    String strHeader=strarrayTokens[17];
                    if(strarrayTokens[18].length()>3)
                    {
                        strHeader=strHeader+"\n"+strarrayTokens[18];
                    }
                    tViewHeader.setText(strHeader);
                    String strAgntInfo="Dr."+strarrayTokens[3]+" "+convertDate(strarrayTokens[4])+" "+strarrayTokens[5];
                    // Each column title is "Number" padded to 9 plus "Qty" right-aligned in 3,
                    // then a space: 13 characters, or 26 for the pair.
                    String strTktHeader=strTktFormat("Number","Qty",true);
                    strTktHeader+=" ";
                    strTktHeader+=strTktFormat("Number","Qty",true);
                    strTktHeader+=" ";

                    TextView textView=((TextView)vw_tktView.findViewById(R.id.my_ticket_label1));
                    textView.setText(strTktHeader);
                    LinearLayout linearLayout=(LinearLayout)vw_tktView.findViewById(R.id.linaer_body);

                    // The body rows come from token 15, up to its first '@'. Entries are separated
                    // by '^', and each entry is "quantity,number".
                    String[] strTktRows=strarrayTokens[15].split("[@]")[0].split("[\\^]");
                    int nRowscount=0;
                    String strRow="";
                    String strCol="";
                    // two number/quantity columns per printed row
                    for (String strRws:strTktRows)
                    {
                        // An entry without a comma throws here. The outer catch then drops this
                        // ticket and every later record, while tickets already added stay on
                        // screen. For example, "3,12^1,40^2,07" gives a row with 12 and 40, and
                        // then 07 alone.
                        String[] strTktColumn=strRws.split("[,]");
                        // Entry cells use the 10-wide number field, one character wider than the
                        // titles', so each cell is 14 characters with its trailing space.
                        strCol=strTktFormat(strTktColumn[1],strTktColumn[0],false);
                        strCol +=" ";
                        strRow +=strCol;
                        nRowscount++;
                        if(nRowscount==2)
                        {
                            nRowscount=0;
                            View vw_tktRowView=inflater.inflate(R.layout.ticket_row,mlay_ticket,false);
                            ((TextView)vw_tktRowView).setText(strRow);
                            linearLayout.addView(vw_tktRowView);
                            strRow="";
                            strCol="";
                        }
                    }
                    // Flushes a final row holding a single cell when the entry count is odd.
                    if(strRow.length()>0)
                    {
                        View vw_tktRowView=inflater.inflate(R.layout.ticket_row,mlay_ticket,false);
                        ((TextView)vw_tktRowView).setText(strRow);
                        linearLayout.addView(vw_tktRowView);
                    }

                    // Token 19 holds the free-text lines, split on '@'; empty pieces are skipped.
                    String[] strPrintLines=strarrayTokens[19].split("[@]");
                    String textTemp="";
                    for(String strLine:strPrintLines)
                    {
                        if(strLine.length()>0)
                        {
                            View vw_tktRowView=inflater.inflate(R.layout.ticket_row,mlay_ticket,false);
                            TextView tView=(TextView)vw_tktRowView;
                            textTemp=strLine;
                            // a leading "b" marks a bold line
                            if(textTemp.startsWith("b"))
                            {
                                // The test is case-sensitive, so only a lowercase "b" sets bold,
                                // and that first character is not displayed.
                                tView.setTypeface(null,Typeface.BOLD);
                                textTemp=textTemp.substring(1);
                            }
                            tView.setText(textTemp);
                            linearLayout.addView(vw_tktRowView);
                        }

                    }

                    ///// SET BARCODE
                    ImageView imgBarcode=((ImageView)vw_tktView.findViewById(R.id.img_barcode));
                    // A failed QR encoding hides the image, as in the other layouts.
                    Bitmap barCode=myprintBarcode(strarrayTokens[0]);
                    if(barCode==null)
                    {
                        imgBarcode.setVisibility(View.GONE);
                    }
                    else
                    {
                        imgBarcode.setImageBitmap(barCode);
                    }
                    //////////////////////////////
                    mlay_ticket.addView(vw_tktView);
                }

            }


        }
        catch (Exception ex)
        {}
    }

    /**
     * Encodes str in the given format and converts the bit matrix into an opaque black-and-white
     * bitmap. It uses the matrix's own width and height, so the pixel buffer always matches what
     * the encoder returned. Encoding errors reach the caller as WriterException.
     */
    private Bitmap CreateCode(String str, BarcodeFormat type,
                             int width, int height) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = multiFormatWriter.encode(str, type, width, height);

        int code_width=bitMatrix.getWidth();
        int code_height=bitMatrix.getHeight();
        // Pixels are stored row by row: the pixel at (x, y) is at index y * width + x.
        int[] pixels = new int[code_width * code_height];
        for (int y = 0; y < code_height; y++) {
            for (int x = 0; x < code_width; x++) {
                if (bitMatrix.get(x, y))
                    pixels[y * code_width + x] = 0xff000000;
                else
                    pixels[y * code_width + x] = 0xffffffff;
            }
        }

        Bitmap bitmap2 = Bitmap.createBitmap(code_width, code_height,Bitmap.Config.ARGB_8888);
        bitmap2.setPixels(pixels, 0, code_width, 0, 0, code_width, code_height);
        return bitmap2;
    }
    /**
     * Renders content as a 240 by 240 QR code with a UTF-8 character set hint, and returns null on
     * any encoding failure. Callers hide the image view when they get null.
     */
    private Bitmap myprintBarcode(String content)
    {
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            final int WIDTH = 240;
            final int HEIGHT = 240;
            // 240 * 240 = 57,600 pixels, one ARGB int each.
            int[] rgb = new int[WIDTH * HEIGHT];


            QRCodeWriter writer = new QRCodeWriter();
            // ZXing rejects empty content with an exception, so an empty TSN reaches the catch and
            // produces null.
            BitMatrix m = writer.encode(content, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hints);
            // Set modules become opaque black (0xff000000) and the rest opaque white (0xffffffff).
            for(int y = 0; y < HEIGHT; y++)
            {
                for(int x = 0; x < WIDTH; x++)
                {
                    if(m.get(x, y)) {
                        rgb[y * WIDTH + x] = 0xff000000;
                    }
                    else {
                        rgb[y * WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT,Bitmap.Config.ARGB_8888);
            bitmap.setPixels(rgb, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
            return bitmap;
        }
        catch (Exception ex)
        {

        }
        return null;
    }
    /**
     * Draws the whole ticket into a bitmap, saves it to the shared image store and offers it to
     * other apps through a chooser titled with the app name.
     */
    private void onPrint(){
        try{
            KCSApplication.activityTime = System.currentTimeMillis();
           // Sizes come from the scroll view's first child, so the full ticket is captured, not
           // just the visible part. With no child, getChildAt returns null and the catch ends the
           // share.
           Bitmap bitmap=getBitmapFromView(mmain_scroll,mmain_scroll.getChildAt(0).getHeight(),mmain_scroll.getChildAt(0).getWidth());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            Uri imageUri=getImageUri(this,bitmap);
            share.putExtra(Intent.EXTRA_STREAM,imageUri);
            // The chooser lets the user pick the target app each time instead of using a default.
            startActivity(Intent.createChooser(share, getString(R.string.app_name)));
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Saves inImage into the device's shared image collection, titled with the app name and with
     * no description, and returns the content URI it was stored under.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the new entry's URI as a string, which is parsed back into a Uri for
        // the share extra.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, getString(R.string.app_name), null);
        return Uri.parse(path);
    }

    /**
     * Takes the height before the width, the order onPrint passes them in. Bitmap.createBitmap
     * throws for a zero or negative size; that call is outside the try, so the exception reaches
     * onPrint's catch.
     */
    private  Bitmap getBitmapFromView(View view,int totalHeight,int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(returnedBitmap);
            // The background is drawn first, or plain white when there is none, so areas the view
            // leaves unpainted are not transparent in the exported image.
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            // Drawing after the background puts the view's content on top of it.
            view.draw(canvas);
            return returnedBitmap;
        } catch (Exception ignored) {

        }
        return returnedBitmap;
    }

}
