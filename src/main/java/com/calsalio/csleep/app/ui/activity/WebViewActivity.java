/*
 * Hosts a WebView that shows one of three fixed web pages, chosen by the integer "webview" extra:
 * 1 for the about page, 2 for question feedback and 3 for the social circle. Each choice also sets
 * its own title text. attachWidget turns on JavaScript and installs a client that keeps link
 * navigation inside the view. It also installs a chrome client that keeps a loading dialog visible
 * until progress reaches 100. initData picks the address and loads it, and back presses walk the
 * page history before the screen closes.
 */
package com.calsalio.csleep.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;

/**
 * 
 * "@Description: 关于软件",
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

	/**
	 * 关于软件
	 */
	private WebView mWebView;

	private WebSettings mWebSettings;

	private String mStrUrl;

	/**
	 * bundle意图
	 */
	private Bundle mBundle;

	/**
	 * intent类
	 */
	private Intent mIntent;

	// 加载条
	private HetLoadingDialog loading;

	private int type; // 1:关于软件；2：问题反馈；3：社交圈；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void attachWidget() {
		// Created before any page loads because the chrome client's progress callback shows and
		// dismisses this same dialog.
		loading = new HetLoadingDialog(mSelfActivity);
		mWebView = (WebView) findViewById(R.id.wv);
		mWebSettings = mWebView.getSettings();
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setJavaScriptEnabled(true);
		// With no WebViewClient set, tapped links are handed to an outside browser; this client
		// reloads them here so history and back navigation stay in the view.
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void initWidgetEvent() {
	}

	@Override
	protected void initData() {
		mIntent = this.getIntent();
		if (mIntent != null) {
			mBundle = mIntent.getExtras();
			type = mBundle.getInt("webview");
			if (type == 1) {
				mStrUrl = "http://api.vendor.example/mattress/page/about.jsp";
				mCustomTitle.setTitle(getString(R.string.about_soft));
				mCustomTitle.setBackgroundColor(getResources().getColor(
						R.color.login_titleblueColor));
			} else if (type == 2) {
				mStrUrl = "http://portal.example/app/questions.html";
				mCustomTitle.setTitle(getString(R.string.setactivity_questions));
				mCustomTitle.setBackgroundColor(getResources().getColor(
						R.color.login_titleblueColor));
			} else if (type == 3) {
				// The current user's id is appended as the userId query value; when no user is
				// logged in, -1 is sent instead.
				mStrUrl = "http://wechat.vendor.example/web-wechat/page/sleepTopicList.html?userId=";
				if (CAppContext.getInstance().user() != null) {
					mStrUrl = mStrUrl
							+ CAppContext.getInstance().user().getUserId();
				} else {
					mStrUrl = mStrUrl + "-1";
				}
				mCustomTitle.setTitle(getResources().getString(R.string.circle));
				mCustomTitle.setBackgroundColor(getResources().getColor(
						R.color.login_titleblueColor));
			}
			mWebView.loadUrl(mStrUrl);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is routed through the page history first instead of closing the activity at once.
		webViewGoBack();
	}

	// 点击返回上一页面而不是退出浏览器
	private void webViewGoBack() {
		// Steps back one page while the WebView has history; only at the first page does the
		// activity finish, with a slide-out animation.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.push_in_left,
					R.anim.push_out_right);
		}
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL in this view tells WebView not to pass the
			// navigation to any other handler.
			view.loadUrl(url);
			return true;
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any progress below 100 keeps the dialog up; the isShowing checks stop repeated show
			// or dismiss calls when progress is reported several times for one page.
			if (newProgress == 100) {
				if (loading.isShowing()) {
					loading.dismiss();
				}
			} else {
				if (!loading.isShowing()) {
					loading.show();
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
