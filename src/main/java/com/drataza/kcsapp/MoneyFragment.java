/*
 * Shows a web page in a WebView, optionally behind two security questions. onCreateView reads
 * "url", "flag" and "sec" from the fragment arguments. When flag is 1 and "sec" has at least three
 * characters, it shows the question panel, which initSec and setSpinner fill in. validateOTP
 * checks the answers, and on a match showWithDraw switches to the web panel and loads the page.
 * Otherwise onLoadPage runs at once, either as a GET (flag 2) or as a POST of the terminal and
 * device identifiers. onDestroyView blanks and destroys the WebView, detaches drawable callbacks
 * and nulls the view fields.
 */
package com.drataza.kcsapp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drataza.core.MiddleWare;
import com.drataza.gcm.CommonUtilities;

import java.net.URLEncoder;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class MoneyFragment extends Fragment {

	/**
	 * Kept so onDestroyView can walk the whole inflated tree; it is assigned only if the setup try
	 * block reaches its end, so it stays null after an earlier exception.
	 */
	private View fragemet_view;
	WebView webView;
	ProgressBar mprogressBar1;
	TextView mtxt_prog;
	private String gurl;
	private LinearLayout mlay_web, mlay_secquestion;

	/**
	 * Comma-separated question indexes and answers taken from the "sec" argument; validateOTP and
	 * setSpinner both split it.
	 */
	private String gstrSec ="";
	Spinner msec_spinner1,msec_spinner2;
	EditText msec_ans1,msec_ans2;
	TextView mtxt_qst_1,mtxt_qst_2;


	public MoneyFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_money, container,
				false);
		// All setup runs in one try, so an exception silently skips the remaining steps and the
		// partly wired view is still returned.
		try {
			mlay_web = (LinearLayout) rootView.findViewById(R.id.lay_web);
			mlay_secquestion = (LinearLayout) rootView.findViewById(R.id.lay_secquestion);

			LinearLayout back = (LinearLayout) rootView
					.findViewById(R.id.back_arrow);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (MoneyFragment.this.getActivity() instanceof MainActivity) {
						((MainActivity) MoneyFragment.this.getActivity())
								.onBackPressed();
					}
				}
			});



			LinearLayout menu = (LinearLayout) rootView
					.findViewById(R.id.btn_menu);
			menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (MoneyFragment.this.getActivity() instanceof MainActivity) {
						((MainActivity) MoneyFragment.this.getActivity())
								.nav_click();
					}

				}
			});

			mprogressBar1 = (ProgressBar) rootView
					.findViewById(R.id.progressBar1);
			mtxt_prog = (TextView) rootView.findViewById(R.id.txt_prog);

			webView = (WebView) rootView.findViewById(R.id.webView1);

			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			}
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.clearCache(true);
			webView.clearHistory();

			webView.setWebChromeClient(new myWebChromeClient());

			// This subclass replaces shouldOverrideUrlLoading from SSLTolerentWebViewClient
			// without calling super, so only that class's SSL handling still applies.
			webView.setWebViewClient(new SSLTolerentWebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url,
										  Bitmap favicon) {
					if (MiddleWare.DEBUG) {
						Log.d("Page started", "url=" + url);
					}
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (MiddleWare.DEBUG) {
						Log.d("OVERIDE URL", "url=" + url);
					}
					// The bar is shown as soon as a navigation is intercepted; onPageFinished
					// hides it again.
					if (mprogressBar1!=null) {
						mprogressBar1.setVisibility(View.VISIBLE);
					}

					// PDFs are shown through the Google Docs viewer
					if(url.endsWith(".pdf"))
					{
						url="https://docs.google.com/gview?embedded=true&url=" + url;

						view.loadUrl(url);
					} else {
						view.loadUrl(url);
					}

					// Returning true after calling loadUrl marks the navigation as handled, so the
					// WebView does not also load it by default.
					return true;

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					if (MiddleWare.DEBUG) {
						Log.d("FINI OVERIDE URL", "url=" + url);
					}
					if (mprogressBar1!=null) {
						mprogressBar1.setVisibility(View.GONE);
					}

					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
											String description, String failingUrl) {
					// Replaces the failed page with the error description in bold and also shows
					// it as a toast.
					String summary = "<html><body><strong>" + description
							+ "</strong></body></html>";
					webView.loadData(summary, "text/html", "utf-8");
					Toast.makeText(getActivity(), description,
							Toast.LENGTH_SHORT).show();

				}

			});

			Bundle bundle = getArguments();
			gurl = bundle.getString("url");

			// A missing key reads as 0; onLoadPage treats every value except 2 as a POST.
			int flag = bundle.getInt("flag");

			try {
				gstrSec = bundle.getString("sec");
			} catch (Exception e) {
			}

			// Flag 1 with stored security answers asks the questions before loading the page
			if(flag==1 && gstrSec.length()>=3){
				initSec(rootView);

				// Nothing is loaded yet; the page is requested only after validateOTP succeeds.
				mlay_web.setVisibility(View.GONE);
				mlay_secquestion.setVisibility(View.VISIBLE);

			}
			else {
				onLoadPage(gurl, flag);
			}

			KCSApplication.activityTime = System.currentTimeMillis();
			fragemet_view = rootView;

		} catch (Exception e) {

		}

		return rootView;
	}

	/**
	 * Every SSL error cancels the load, so a page with a certificate problem stops instead of
	 * continuing.
	 */
	private class SSLTolerentWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view,
									   final SslErrorHandler handler, SslError error) {
			handler.cancel();

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}
	}

	/**
	 * Below 99 the progress text and bar are visible; at 99 or 100 both are hidden. For example,
	 * 45 shows the bar filled to 45, and 100 hides it. The null checks cover callbacks that arrive
	 * after resetFragment.
	 */
	private class myWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			try {

				if (newProgress < 99) {

					if (mtxt_prog!=null) {
						mtxt_prog.setVisibility(View.VISIBLE);
					}
					if (mprogressBar1!=null) {
						mprogressBar1.setVisibility(View.VISIBLE);
					}


				} else {

					if (mtxt_prog!=null) {
						mtxt_prog.setVisibility(View.GONE);
					}

					if (mprogressBar1!=null) {
						mprogressBar1.setVisibility(View.GONE);
					}


				}
				if (mprogressBar1!=null) {
					mprogressBar1.setProgress(newProgress);
				}

				if (MiddleWare.DEBUG) {
					Log.d("myWebChromeClient", "newProgress=" + newProgress);
				}

			} catch (Exception e) {
			}

		}

		/**
		 * Shows the alert text as a toast and confirms the result so the page script resumes;
		 * returning true suppresses the WebView's own dialog.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			try {

				if (MiddleWare.DEBUG) {
					Log.d("alert", message);
				}

				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
				result.confirm();
			} catch (Exception e) {
			}
			return true;
		}

	}

	/**
	 * With flag 2 the URL is fetched with GET. Any other flag POSTs the body
	 * "PLID=<TERMINAL_ID>&IMNO=<IMINO>", with both values URL-encoded, so a terminal id of "T 1"
	 * is sent as "T+1".
	 */
	private void onLoadPage(String purl, int flag) {
		try {
			KCSApplication.activityTime = System.currentTimeMillis();
			if(flag==2){
				webView.loadUrl(purl);
			} else {
				String str = "PLID=" + URLEncoder.encode(MiddleWare.GetInstance().TERMINAL_ID, "UTF-8") + "&" +
						"IMNO=" + URLEncoder.encode(CommonUtilities.IMINO, "UTF-8");
				webView.postUrl(purl, str.getBytes());
			}


		} catch (Exception e) {
		}
	}

	/**
	 * Loading about:blank first stops the current page's activity. unbindDrawables must run before
	 * resetFragment, because resetFragment nulls fragemet_view.
	 */
	@Override
	public void onDestroyView() {
		try {
			if (webView != null) {
				webView.loadUrl("about:blank");
			}

		} catch (Exception e) {
		}
		try {

			super.onDestroyView();
			unbindDrawables(fragemet_view);

			resetFragment();

		} catch (Exception e) {
		}

	}

	/**
	 * Destroys the WebView and clears the view fields; the progress callbacks check these fields
	 * for null.
	 */
	private void resetFragment() {
		try {
			fragemet_view = null;
			if (webView != null) webView.destroy();
			webView = null;
			mprogressBar1 = null;
			mtxt_prog = null;
		} catch (Exception e) {
		}

	}

	/**
	 * Recursively clears each background's callback, then empties each ViewGroup after visiting
	 * its children. AdapterView is skipped because its removeAllViews throws
	 * UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
		if (view != null) {
			try {
				if (view.getBackground() != null) {
					view.getBackground().setCallback(null);

				}
				if (view instanceof ViewGroup && !(view instanceof AdapterView))
				{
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
	 * Binds the question widgets, makes the OK button run validateOTP, then preselects the stored
	 * questions through setSpinner.
	 */
	private void initSec (View view) {
		try {
			msec_spinner1 = (Spinner) view.findViewById(R.id.sec_spinner1);
			msec_spinner2 = (Spinner) view.findViewById(R.id.sec_spinner2);

			msec_ans1 = (EditText) view.findViewById(R.id.sec_ans1);
			msec_ans2 = (EditText) view.findViewById(R.id.sec_ans2);

			mtxt_qst_1 = (TextView) view.findViewById(R.id.txt_qst_1);
			mtxt_qst_2 = (TextView) view.findViewById(R.id.txt_qst_2);


			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validateOTP();
				}
			});

			setSpinner();

		} catch (Exception e) {
		}

	}

	/**
	 * Swaps the panels and always loads with flag 1, so the page is POSTed.
	 */
	private void showWithDraw() {

		try {

			mlay_secquestion.setVisibility(View.GONE);
			mlay_web.setVisibility(View.VISIBLE);
			onLoadPage(gurl, 1);
		} catch (Exception e) {
		}
	}


	/**
	 * The checks run in order: both spinners must be past position 0, which counts as no choice;
	 * they must differ; both trimmed answers must be non-empty. Only then is the input compared
	 * with gstrSec. For example, with "2,blue,5,rex", positions 2 and 5 with answers "Blue" and
	 * "REX" match because the comparison ignores case.
	 */
	private void validateOTP() {
		try {
			MiddleWare middleWare = MiddleWare.GetInstance();
			int pos;


			pos = msec_spinner1.getSelectedItemPosition();

			if (pos <= 0) {
				middleWare.showMessage(getActivity(), getString(R.string.select_sec_question), getString(R.string.ok), 1, 1);

				return;
			}
			int pos1 = msec_spinner2.getSelectedItemPosition();

			if (pos1 <= 0) {
				middleWare.showMessage(getActivity(), getString(R.string.select_sec_question), getString(R.string.ok), 1, 1);
				return;
			}

			if(pos==pos1){
				middleWare.showMessage(getActivity(), getString(R.string.sec_que_warning), getString(R.string.ok), 1, 1);
				return;
			}
			String answer1=msec_ans1.getText().toString().trim();
			if(answer1.length()<1){
				middleWare.showMessage(getActivity(), "Enter valid Answer", getString(R.string.ok), 1, 1);
				return;
			}

			String answer2=msec_ans2.getText().toString().trim();
			if(answer2.length()<1){
				middleWare.showMessage(getActivity(), "Enter valid Answer", getString(R.string.ok), 1, 1);
				return;
			}

			// Stored format: question1,answer1,question2,answer2
			String []sarr=gstrSec.split("[,]");

			// If parsing fails both stay 0, which can never equal positions that are already at
			// least 1, so the comparison fails. Fewer than four parts throws inside the outer try,
			// and no message is shown.
			int sec1 = 0,sec2=0;

			try {
				sec1 = Integer.parseInt(sarr[0]);
				sec2 = Integer.parseInt(sarr[2]);

			} catch (Exception e) {
			}

			if(pos==sec1 && pos1==sec2 && answer1.equalsIgnoreCase(sarr[1])
					&& answer2.equalsIgnoreCase(sarr[3])){
				showWithDraw();

			}else{
				middleWare.showMessage(getActivity(), getString(R.string.sec_val), getString(R.string.ok), 1, 1);
			}


		} catch (Exception e) {
		}
	}

	/**
	 * Both spinners share one adapter built from sec_questions and are preselected at the stored
	 * indexes; if parsing fails they fall back to index 0.
	 */
	private void setSpinner() {
		try {
			ArrayAdapter<CharSequence> mSAdapter = ArrayAdapter
					.createFromResource(getActivity(),
							R.array.sec_questions,
							android.R.layout.simple_spinner_item);
			// Specify the layout to use when the list of choices appears
			mSAdapter.setDropDownViewResource(R.layout.spinner_item);

			int sec1=0,sec2=0;

			try {
				String []sarr=gstrSec.split("[,]");
				sec1 = Integer.parseInt(sarr[0]);
				sec2 = Integer.parseInt(sarr[2]);

			} catch (Exception e) {
			}

			msec_spinner1.setAdapter(mSAdapter);
			msec_spinner1
					.setSelection(sec1);


			msec_spinner2.setAdapter(mSAdapter);

			msec_spinner2
					.setSelection(sec2);

			// Newlines are removed and the text trimmed so the question labels show the selected
			// item on one line.
			String tmp1=msec_spinner1.getSelectedItem().toString();
			tmp1=tmp1.replaceAll("\n", "");
			tmp1=tmp1.trim();

			String tmp2=msec_spinner2.getSelectedItem().toString();
			tmp2=tmp2.replaceAll("\n", "");
			tmp2=tmp2.trim();
			mtxt_qst_1.setText(tmp1);
			mtxt_qst_2.setText(tmp2);

		} catch (Exception e) {
		}
	}

}
