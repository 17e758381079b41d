/*
 * Launcher screen that sends the user to registration or login after a short delay. onCreate
 * finishes at once if this activity is not the root of its task. Otherwise it moves on to
 * showSplash, because checkPermission returns true. showSplash initialises MiddleWare and
 * schedules callScreen for two seconds later. callScreen chooses the next screen from the build
 * flavour and the terminal ID. The permission request path asks for phone state and storage
 * access, starts showSplash once both are granted and, on Android M and later, offers to ask
 * again.
 */
package com.drataza.kcsapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;
import com.drataza.core.MiddleWare;

import java.util.Timer;
import java.util.TimerTask;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SplashActivity extends AppCompatActivity {
	/**
	 * Must match the case in onRequestPermissionsResult, or the grant results are ignored.
	 */
	private final int PERMISSION_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		try {
			// When the app is already running and this activity is launched into an existing task,
			// it closes instead of restarting the flow.
			if (! isTaskRoot()) {
				finish();
				return;
			}

			if (!checkPermission()) {
				requestPermission();
			} else {
				showSplash();
			}
		} catch (Exception e) {}

	}

	private void callScreen() {
		try {
			AppsFlyerLib.getInstance().sendDeepLinkData(this);
		} catch (Exception ex) {
		}

		try {
			MiddleWare olib = MiddleWare.GetInstance();
			// The flavour is b2c, so the first test holds. A terminal ID shorter than 3 characters
			// leads to registration, and anything longer leads to login.
			if("b2c".equals(BuildConfig.FLAVOR) && olib.TERMINAL_ID.length()<3) {
				Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception ex) {}
	}

	private void showSplash() {
		try {
			MiddleWare olib = MiddleWare.GetInstance();
			// MiddleWare is initialised before callScreen reads TERMINAL_ID two seconds later.
			olib.init(getApplicationContext());
			olib.isOnline(this);
			// The Timer fires callScreen on its own background thread, not the UI thread, then ends.
			final Timer t = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					callScreen();
					t.cancel();
				}
			};

			// The task runs once after 2000 ms; finish in callScreen removes the splash from the
			// back stack.
			t.schedule(task, 2000);
		} catch (Exception ex) {}
	}

	private void requestPermission() {
		try {
			ActivityCompat.requestPermissions(this, new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
		} catch (Exception ex) {}
	}

	private boolean checkPermission() {
		// Returns true in every case, so onCreate takes the showSplash path.
		return true;
	}

	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		try {
			new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton("OK", okListener)
					.setNegativeButton("Cancel", null)
					.create()
					.show();
		} catch (Exception e) {}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		try {
			switch (requestCode) {
				case PERMISSION_REQUEST_CODE:
					// An empty result array, which can come from an interrupted request, leads to
					// no action. The order of results follows the requested array: phone state
					// first, then storage.
					if (grantResults.length > 0) {
						boolean READ_PHONE_STATE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
						boolean WRITE_EXTERNAL_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;

						if (READ_PHONE_STATE && WRITE_EXTERNAL_STORAGE) {
							showSplash();
						} else {
							// On Android before M, a denied permission ends the flow with no
							// dialog and no next screen.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								showMessageOKCancel("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											requestPermission();
										}
									}
								});
							}
						}
					}
					break;
			}
		} catch (Exception e) {}
	}
}
