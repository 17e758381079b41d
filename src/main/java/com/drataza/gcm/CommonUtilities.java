/*
 * Records incoming message text and announces it to the app. displayMessage first passes the text
 * to updateDB, which fills a MessageMaster with the text, two time values and fixed extra fields,
 * then calls its save. After that, displayMessage sends a broadcast with action
 * DISPLAY_MESSAGE_ACTION that carries the text under EXTRA_MESSAGE. The static strings at the top
 * hold configuration values for callers.
 */
package com.drataza.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drataza.tables.MessageMaster;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class CommonUtilities {
	public static String SERVER_URL = "http://203.0.113.10/GIGCM/PushService.asmx/GCM_Registion";
	public static String SENDER_ID ="YOUR_GCM_SENDER_ID";
	public static String MAIL_ID ="user@mail.example";
	public static String IMINO ="154115135";
    public static String PROVIDER_ID = "100"; 
     
    /**
     * Tag used on log messages.
     */
    static final String TAG = "GIGCM";
 
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.drataza.gipm.DISPLAY_MESSAGE";
 
   
    public static final String EXTRA_MESSAGE = "message";
 
    /**
     * Notifies UI to display a message.
     *
     * @param context  application's context.
     * @param message  message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
    	// A failure in updateDB is ignored here, so the log line and the broadcast happen whether
    	// or not the record was saved.
    	try{
    		updateDB(message);
    	}catch(Exception e){}
    	
    
    	Log.d("CommonUtilities", "displayMessage: "+message);
    	
        // Receivers registered for DISPLAY_MESSAGE_ACTION read the text back from the
        // EXTRA_MESSAGE extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
    
  public static void updateDB(String msg){
	  try{
		     String  neeramuthairai = new SimpleDateFormat("dd/MM/yy HH:mm:ss.SSS").format(new Date());
		       Date mtimestamp = null;
		      Date dt = new Date();
		      // The pattern has seconds but no milliseconds, so formatting then parsing gives the
		      // current time with milliseconds set to zero; neeramuthairai keeps the milliseconds
		      // in its string form.
		      SimpleDateFormat output = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy");
		        output.setLenient(true);
		       String receivedDatee =  output.format(dt);
		         mtimestamp =  output.parse(receivedDatee);
				
		     
		     MessageMaster mmstr = new MessageMaster();
		     mmstr.MESSAGE = msg;
		     mmstr.PROVIDERID = 1;
		     mmstr.neeramuthirai = (neeramuthairai);
		     mmstr.timestamp = (mtimestamp);
		     mmstr.EXTRA1 = 0;
		     mmstr.EXTRA2 = 0;
		     mmstr.EXTRA5 = "";
		     mmstr.EXTRA3 = "";
		     mmstr.EXTRA4 = "";
		    mmstr.save();
		    
		  }catch(Exception e){}
  }
  
}
