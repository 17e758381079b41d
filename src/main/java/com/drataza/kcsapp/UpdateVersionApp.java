/*
 * Downloads one or more package files from URLs in the background, shows a horizontal progress
 * dialog, and hands each finished file to the package installer. onPreExecute prepares the dialog
 * on the UI thread, doInBackground streams each URL into a file and publishes a percentage,
 * onProgressUpdate moves the bar, and onPostExecute closes the dialog, finishes the activity and
 * shows a toast. doInBackground returns 1 once the last URL is handled, 2 on OutOfMemoryError and
 * 0 on any other failure.
 */
package com.drataza.kcsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionApp extends AsyncTask<String, Integer, Integer> {
    Activity activity;
    /**
     * Context used for the app files directory, the FileProvider Uri, starting the installer and
     * the toast.
     */
    Context context;
    /**
     * Supplied by the caller or created in onPreExecute when null.
     */
    ProgressDialog progressdlg;
    String Title, msg;

    public UpdateVersionApp(Context ctx, Activity _activity, ProgressDialog ProgDlg, String title, String message) {
        try {
            activity = _activity;
            progressdlg = ProgDlg;
            Title = title;
            msg = message;
            context = ctx;
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // A null dialog is created here from the activity, so the activity must be set before
            // execute.
            if (progressdlg == null) {
                progressdlg = new ProgressDialog(activity);
            }
            progressdlg.setCancelable(false);
            progressdlg.setTitle(Title);
            progressdlg.setMessage(msg);
            progressdlg.setIndeterminate(false);
            progressdlg.setMax(100);
            progressdlg.setIcon(R.mipmap.ic_launcher);
            progressdlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressdlg.show();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        try {
            progressdlg.setIndeterminate(false);
            progressdlg.setMax(100);
            progressdlg.setProgress(values[0]);
        } catch (Exception e) {
        }
    }

    @Override
    protected Integer doInBackground(String... sUrl) {
        try {
            int count = sUrl.length;
            // URLs are handled in order; an exception on any of them jumps to the outer catch,
            // skips the rest and returns 0.
            for (int i = 0; i < count; i++) {
                String spath = sUrl[i];
                try {
                    // The name is the text after the last '/', so "…/files/app.apk" is saved as
                    // "app.apk".
                    String filename = spath.substring(spath.lastIndexOf('/') + 1);
                    boolean  isExtfile_Stor = isExternalStorageWritable();
                    boolean  isExtFile_Read =isExternalStorageReadable();
                    // From Android 7 the package is kept in the app's own files, out of other apps' reach,
                    // and handed to the installer through the FileProvider; older installers read only file Uris.
                    boolean bIsdown=(isExtfile_Stor&&isExtFile_Read&&Build.VERSION.SDK_INT < Build.VERSION_CODES.N);
                    long total = 0;
                    URL url = new URL(sUrl[i]);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoOutput(false);

                    urlConnection.connect();
                    // -1 when the server sends no length, in which case no progress is published.
                    int fileLength = urlConnection.getContentLength();
                    String dirName ="";
                    if(bIsdown){
                         dirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GIV";

                        File dir = new File(dirName);
                        // mkdirs also returns false when the folder already exists, so this only
                        // logs.
                        if (!dir.mkdirs()) {
                            Log.d("UV", "dir not created");
                        }
                    }else {
                        dirName = context.getFilesDir().getAbsolutePath();
                    }
                    File fdir = new File(dirName);
                    if (!fdir.mkdirs()) {
                        Log.d("UV", "Dir not creat");
                    }

                    File file = new File(fdir, filename);
                    // Any earlier file of the same name is removed before writing.
                    if(file.exists()){
                        if(!file.delete()){
                            Log.d("UV", "file not deleted");
                        }

                    }

                    InputStream input = urlConnection.getInputStream();

                    FileOutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];
                    int countdt;
                    try {
                        while ((countdt = input.read(data)) != -1) {
                            total += countdt;
                            if (fileLength > 0) {
                                // total is a long, so the product cannot overflow an int: 512000
                                // of 1024000 bytes gives 50.
                                publishProgress((int) (total * 100 / fileLength));
                            }
                            output.write(data, 0, countdt);
                        }
                    } finally {
                        // The finally block closes both streams and disconnects even when a read
                        // fails.
                        output.close();
                        input.close();
                        urlConnection.disconnect();
                    }
                    File instfile = new File(dirName +"/"+filename);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From Android 7 on, a content Uri from the FileProvider is used, whose
                    // authority must match a provider declared for the app; older versions get a
                    // plain file Uri.
                    Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(context, "com.drataza.kcsapp.fileprovider", instfile)
                            : Uri.fromFile(instfile);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    // NEW_TASK lets a plain Context start the activity; the read grant lets the
                    // installer open the content Uri.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                    if (i + 1 == count) {
                        return 1;
                    }
                } catch (OutOfMemoryError ef) {
                    return 2;
                }
            }

        } catch (Exception e) {
            Log.e("UpdateAPP", "Update error! " + e.toString());
            Log.e("UpdateAPP", "Update error! " + e.getMessage());
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer ir) {
        try {
            if (progressdlg != null) {
                progressdlg.dismiss();
            }
        } catch (Exception e) {

        }
        try {

            String strmsg = "success";
            // Maps the result code to the toast text: 1 keeps "success".
            if (ir == 0) {
                strmsg = "Upation Failed";
            } else if (ir == 2) {
                strmsg = "Upation Failed.Memory Problem";
            }
            try {
                // Waits half a second on the UI thread, then finishes the activity; the toast uses
                // the application context, so it still shows after the activity closes.
                Thread.sleep(500);
                activity.finish();
            } catch (Exception e) {
            }
            Toast.makeText(context.getApplicationContext(), strmsg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }

    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        try {
            // Writable only when the state is exactly MEDIA_MOUNTED.
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        try {
            // Readable when mounted either read-write or read-only.
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
