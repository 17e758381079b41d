/*
 * Collects two different security questions and their answers, sends them to the server and shows
 * the reply. Tapping the validate button, or pressing Enter or Done in the second answer, runs
 * OnOk. OnOk checks the input, builds a tilde-separated request and starts a SecQuestionTask. The
 * task shows a delayed progress dialog, calls MiddleWare.communication off the UI thread and
 * passes short replies to UpdateDisplay. UpdateDisplay dismisses the dialog and shows a message;
 * on a reply starting with "0~" it clears the answers and opens a success dialog that closes the
 * screen. onDestroy detaches the task and releases the views.
 */
package com.drataza.kcsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drataza.core.BetNetData;
import com.drataza.core.MiddleWare;
import com.drataza.util.KeyboardUtil;

public class SecQuestionActivity extends AppCompatActivity {
	/**
	 * Created lazily by the task's onPreExecute; UpdateDisplay dismisses it and sets it back to
	 * null, so each request gets a new dialog.
	 */
	ProgressDialog progress;
	/**
	 * Kept so onDestroy can detach the running task from this activity.
	 */
	SecQuestionTask task;
	Spinner msec_spinner1;
	Spinner msec_spinner2;
	EditText msec_ans1;
	EditText msec_ans2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_secquestion);

		try {
			msec_spinner1 = (Spinner) findViewById(R.id.sec_spinner1);
			msec_spinner2 = (Spinner) findViewById(R.id.sec_spinner2);
			msec_ans1 = (EditText) findViewById(R.id.sec_ans1);
			msec_ans2 = (EditText) findViewById(R.id.sec_ans2);

			msec_ans2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
											  KeyEvent event) {
					// Fires on a hardware Enter key (event is non-null) or on the soft keyboard's
					// Done action. Returning false lets the default editor handling go on as well.
					if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))|| (actionId == EditorInfo.IME_ACTION_DONE)) {
						OnOk();
					}
					return false;
				}
			});

			Button validate_btn = (Button) findViewById(R.id.validate_btn);
			validate_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnOk();
				}
			});

			setSpinner();

		} catch (Exception e) {
		}
	}

	private void setSpinner() {
		try {
			// Both spinners share one adapter built from the same string array, so a given
			// position means the same question in either spinner.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sec_questions, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(R.layout.spinner_item);
			msec_spinner1.setAdapter(adapter);
			msec_spinner1.setSelection(0);
			msec_spinner2.setAdapter(adapter);
			msec_spinner2.setSelection(0);
		} catch (Exception e) {
		}
	}

	private void OnOk() {
		try {
			MiddleWare olib = MiddleWare.GetInstance();

			int tag1 = msec_spinner1.getSelectedItemPosition();
			// Position 0 is rejected, and so is -1, which a spinner reports when nothing is
			// selected.
			if (tag1 <= 0) {
				olib.showMessage(this, getString(R.string.select_sec_question),getString(R.string.ok), 1, 1);
				return;
			}

			int tag2 = msec_spinner2.getSelectedItemPosition();
			if (tag2 <= 0) {
				olib.showMessage(this, getString(R.string.select_sec_question),getString(R.string.ok), 1, 1);
				return;
			}

			// The same position in both spinners would be the same question asked twice.
			if (tag1 == tag2) {
				olib.showMessage(this, getString(R.string.sec_que_warning),getString(R.string.ok), 1, 1);
				return;
			}

			String ans1 = msec_ans1.getText().toString().trim();
			if (ans1.length() < 1) {
				olib.showMessage(this,"Enter valid Answer",getString(R.string.ok), 1, 1);
				return;
			}

			String ans2 = msec_ans2.getText().toString().trim();
			if (ans2.length() < 1) {
				olib.showMessage(this, "Enter valid Answer",getString(R.string.ok), 1, 1);
				return;
			}

			// Checked on the joined text because "~" separates the request fields; an answer
			// containing it would shift every later field.
			if ((ans1 + ans2).contains("~")) {
				olib.showMessage(this, getString(R.string.sep_val),getString(R.string.ok), 1, 1);
				return;
			}

			// Example: question positions 2 and 3 with answers "blue" and "paris" give "1306
			// <header>~<terminal id>~2~blue~3~paris". The positions are sent as question numbers.
			String msg = "1306 " + olib.getTXNHeader() + "~"+ olib.TERMINAL_ID + "~" + String.valueOf(tag1) + "~"+ ans1 + "~" + String.valueOf(tag2)+ "~" + ans2;

			// Flag 0 is passed through to UpdateDisplay, where it selects the clear-and-success
			// path.
			task = new SecQuestionTask(this, 0,MiddleWare.REV_TIMEOUT, MiddleWare.TRY_CNT);
			// On Honeycomb and later, the default execute runs tasks one at a time on a serial
			// executor; the thread pool lets this request run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg.getBytes());
			else
				task.execute(msg.getBytes());
		} catch (Exception e) {
		}
	}

	private void OnClear() {
		try {
			msec_ans1.setText("");
			msec_ans2.setText("");
		} catch (Exception e) {
		}
	}

	/**
	 * Static, so it holds no hidden reference to the activity; its only link is the activity
	 * field, which onDestroy clears through detach.
	 */
	private static class SecQuestionTask extends AsyncTask<byte[], Void,byte[]> {
		SecQuestionActivity activity;
		int flag;
		int trycnt;
		int timeout;

		SecQuestionTask(SecQuestionActivity activity, int flag, int timeout,int trycnt) {
			try {
				this.flag = flag;
				this.trycnt = trycnt;
				this.timeout = timeout;
				attach(activity);
				MiddleWare olib = MiddleWare.GetInstance();
				olib.isOnline(activity);
			} catch (Exception e) {
			}
		}

		void detach() {
			this.activity = null;
		}

		void attach(SecQuestionActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			try {
				MiddleWare olib = MiddleWare.GetInstance();
				if (activity.progress == null)
					activity.progress = new ProgressDialog(activity);
				// onPreExecute runs on the UI thread, so the dialog can be built here.
				activity.progress.setTitle(activity.getString(R.string.app_name));
				activity.progress.setMessage(activity.getString(R.string.app_wait));
				activity.progress.setCancelable(false);
				activity.progress.setIcon(R.mipmap.ic_launcher);
				activity.progress.setIndeterminate(true);
				// The Handler is created on the UI thread, so the runnable shows the dialog there
				// after PROGRESS_DELAY. If UpdateDisplay has already set progress to null by then,
				// nothing is shown, so quick replies never flash a dialog.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (activity.progress != null)
								activity.progress.show();
						} catch (Exception e) {
						}
					}
				}, olib.PROGRESS_DELAY);
				super.onPreExecute();
			} catch (Exception e) {
			}
		}

		@Override
		protected byte[] doInBackground(byte[]... msg) {
			// The request is sent as msg[0], the bytes from OnOk; the reply bytes, or null, go to
			// onPostExecute.
			return MiddleWare.communication(null, this.activity, null, new int[]{flag}, null, null, timeout, msg[0], trycnt);
		}

		@Override
		protected void onPostExecute(byte[] result) {
			try {
				if (result != null) {
					// Replies shorter than four bytes, and null, go to UpdateDisplay as errors
					// with type 0; a longer reply leads to no call from here. After detach,
					// activity is null and the call throws into the empty catch.
					if (result.length < 4) {
						activity.UpdateDisplay(0, flag, result, null);
					}
				} else {
					activity.UpdateDisplay(0, flag, null, null);
				}
			} catch (Exception e) {
			}
		}
	}


	public void UpdateDisplay(int type, int flag, byte[] Result, BetNetData info) {
		try {
			MiddleWare olib = MiddleWare.GetInstance();
			// The keyboard is hidden and the progress dialog dismissed before any message,
			// whichever branch follows.
			KeyboardUtil.hideKeyboard(this);

			try {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
			} catch (Exception e) {
			}

			if (type == 0) // error message
			{
				if (Result != null) {
					// For type 0, a result of up to three bytes is looked up through getMessage;
					// anything longer shows a fixed text.
					if (Result.length > 3) {
						olib.showMessage(this, "Conversion Issue",getString(R.string.ok), 0, 1);
					} else {
						olib.showMessage(this, olib.getMessage(this, Result),getString(R.string.ok), 0, 1);
					}
				} else
					olib.showMessage(this, getString(R.string.empty),getString(R.string.ok), 1, 1);
			} else if (type == 1) {
				String msg = info.getDATA();
				if (msg != null) {
					if (msg.length() > 3) {
						// Example: "0~Saved" gives m = "Saved", which for flag 0 clears the
						// answers and shows the success dialog. A reply such as "5~Wrong answer"
						// shows "Wrong answer", the field after the first "~". Text of three
						// characters or fewer shows empty_msg.
						if (msg.charAt(0) == '0' && msg.charAt(1) == '~') {
							String m = msg.substring(2);
							if (flag == 0) {
								OnClear();
								onSucess(m);
							}
						} else
							olib.showMessage(this, msg.split("[~]")[1],getString(R.string.ok), 0, 0);
					}else
						olib.showMessage(this, getString(R.string.empty_msg),getString(R.string.ok), 0, 0);

				} else
					olib.showMessage(this, getString(R.string.empty),getString(R.string.ok), 1, 1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The dialog cannot be cancelled, so the screen only closes through its OK button, which calls
	 * finish.
	 */
	private void onSucess(String msg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								finish();
							} catch (Exception e) {
							}
						}
					});

			AlertDialog alert = builder.create();
			alert.setTitle(getString(R.string.app_name));
			alert.setIcon(R.mipmap.ic_launcher);
			alert.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Detaching first keeps a reply that arrives later from touching this destroyed
			// activity.
			if (task != null) {
				task.detach();
				task = null;
			}
		} catch (Exception ex) {
		}
		try {
			// resetActivity only clears fields, so findViewById can still find the root layout
			// afterwards.
			resetActivity();
			View view = findViewById(R.id.lay_secquestion);
			unbindDrawables(view);
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	private void unbindDrawables(View view) {
		if (view != null) {
			try {
				if (view.getBackground() != null) {
					// Clearing the callback unlinks the drawable from its view, so the drawable no
					// longer holds a reference to the view tree.
					view.getBackground().setCallback(null);
				}
				// AdapterView is skipped because it does not support removeAllViews; its children
				// are left as they are.
				if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
					((ViewGroup) view).removeAllViews();
				}
			} catch (Exception ex) {
			}
		}
	}

	private void resetActivity() {
		try {
			if (progress != null) progress.dismiss();
			progress = null;
			task = null;
			msec_ans2 = null;
			msec_ans1 = null;
			msec_spinner2 = null;
			msec_spinner1 = null;
		} catch (Exception ex) {
		}
	}

	/** returns string of asterisks at the length of the input string */
    private class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // The field's text stays the same; only the displayed form is replaced.
            return new AsteriskPasswordTransformationMethod.PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            public char charAt(int index) {
                // Every position reads as '*', and length follows the source, so one asterisk is
                // shown per typed character.
                return '*'; // This is the important part
            }

            public int length() {
                return mSource.length(); // Return default
            }

            /**
             * Returns the source's characters as they are, not asterisks.
             */
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
