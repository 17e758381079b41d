/*
 * Shows the stored messages for one subject and lets the user delete them. onCreate reads the
 * "subject" extra, looks up Minanchal rows by the encrypted subject, decrypts each VAKKIYAM into a
 * ChatMessage and lists them through MessageAdapter. A long-press menu passes the chosen item's
 * ENN value to Minanchal.updateNeykkam and removes the item from the list. Leaving with back
 * returns RESULT_OK with extra "data" set to 1 if any item was deleted, else 0.
 */
package com.drataza.kcsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drataza.core.MiddleWare;
import com.drataza.tables.Minanchal;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends AppCompatActivity {
    ImageView marrow_left;
    TextView mmsg_title;
    List<ChatMessage> gchatMessages;
    MessageAdapter adapter;
    /**
     * Result flag for the caller: 0 until the first delete, then 1.
     */
    int lIntRefresh = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            Bundle extras = getIntent().getExtras();
            // Without extras this throws, the catch skips the rest of the setup, and the list gets
            // no adapter.
            String mHeading = extras.getString("subject");
            mmsg_title = (TextView) findViewById(R.id.msg_title);
            mmsg_title.setText(mHeading);

            marrow_left = (ImageView)findViewById(R.id.marrow_left);
            marrow_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                onBackPressed();
                }
            });


            ListView lst_msg = (ListView)findViewById(R.id.list_msg);
            gchatMessages  = new ArrayList<ChatMessage>();
            // Rows are matched by the encrypted form of the subject, not the plain text.
            List<Minanchal> lLstMinanchal = Minanchal.getAllS(MiddleWare.encrypt(mHeading));
            if (lLstMinanchal != null){
                for (Minanchal minanchal : lLstMinanchal) {
                    // A row that fails to decrypt is logged and skipped; the others still appear.
                    try {
                        // Every message is built with isMine true, so getView always picks
                        // item_chat_left.
                        gchatMessages.add(new ChatMessage(MiddleWare.decrypt(minanchal.VAKKIYAM), minanchal.NALL, minanchal.ENN, true));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }

            adapter = new MessageAdapter(this, R.layout.item_chat_left, gchatMessages);
            lst_msg.setAdapter(adapter);
           registerForContextMenu(lst_msg);
        }catch (Exception ex){

        }


    }

    private void UpdateDelete(int position) {
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            // Reads the mail number of the item at this position, so it must run before the
            // adapter removes that item.
            Minanchal.updateNeykkam(gchatMessages.get(position).getMailno());
            MiddleWare.GetInstance().getUnReadMailCount();
        }catch (Exception ex){

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            if (v.getId() == R.id.list_msg) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_list, menu);
            }
        }catch (Exception ex){

        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.deleteItem:
                UpdateDelete(info.position);
                // ArrayAdapter uses gchatMessages as its backing list, so this removes the message
                // there too and refreshes the list.
                adapter.remove(adapter.getItem(info.position));
                lIntRefresh = 1;

                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
    /**
     * Called before super.onBackPressed finishes the activity, so the caller receives this result.
     */
    private void setdata(){
        try {
            KCSApplication.activityTime = System.currentTimeMillis();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("data",lIntRefresh);
            setResult(RESULT_OK, resultIntent);
        }catch (Exception ex){
        }
    }

    @Override
    public void onBackPressed() {
        try {
            setdata();
            super.onBackPressed();
        }catch (Exception ex){

        }

    }

    private class MessageAdapter extends ArrayAdapter<ChatMessage> {
        private Activity activity;

        MessageAdapter(Activity context, int resource,List<ChatMessage> messages) {
            super(context, resource, messages);
            this.activity = context;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
            ChatMessage message = getItem(position);
            int layoutResource;
            layoutResource = message.isMine() ? R.layout.item_chat_left : R.layout.item_chat_right;
            View view;
            ViewHolder holder;
            // A recycled row keeps its holder in the tag, so only new rows are inflated and looked
            // up.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(layoutResource, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.msg.setText(message.getContent());
            holder.date.setText(message.getdate());

            return view;
        }

        /**
         * Two types by position parity, so position 5 is type 1; getViewTypeCount must stay 2 to
         * match.
         */
        @Override
        public int getItemViewType(int position) {
            // return the view type
            return position % 2;
        }
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        private class ViewHolder {
            private TextView msg;
            private TextView date;
            ViewHolder(View v) {
                msg = (TextView) v.findViewById(R.id.txt_msg);
                date = (TextView) v.findViewById(R.id.txt_date);
            }
        }
    }
    @Override
    protected void onDestroy(){
        try {
            resetActivity();
        }catch (Exception ex){

        }
        super.onDestroy();
    }
    private void resetActivity(){

        try {

            adapter = null;
            gchatMessages = null;
            marrow_left = null;
            mmsg_title = null;

        }catch (Exception ex){

        }
    }
    /**
     * Value for one row: decrypted text, date string, mail number and the side flag used to choose
     * its layout.
     */
    class ChatMessage {
        private String content;
        private boolean isMine;
        private String date;
        private int mailid;
        ChatMessage(String content,String date,int mailid, boolean isMine) {
            this.mailid = mailid;
            this.content = content;
            this.date = date;
            this.isMine = isMine;
        }
        int getMailno(){
            return this.mailid;
        }
        String getContent() {
            return this.content;
        }

        String getdate() {
            return this.date;
        }
        boolean isMine() {
            return this.isMine;
        }
    }
}
