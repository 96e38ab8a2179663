/*
 * Is started through start(), which packs the title and URL into the intent. onCreate builds a
 * title bar and a WebView in code, exposes a JsBridge to page scripts and loads the URL. Back
 * presses step through the page's history before closing the screen, and onDestroy detaches the
 * bridge and destroys the WebView. JsBridge.charge moves each call onto the main thread and hands
 * it to H5ToNative together with this activity.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lornelia.cloudpcsdk.cloudpc.module.webview.H5ToNative;
import com.lornelia.netbar.widget.view.TitleBar;

/**
 * 网页页面：标题栏 + WebView。页面的 JavaScript 通过名为 "H5ToNative" 的对象调用充值
 * （H5ToNative.charge），在本页面上完成支付流程。
 */
public class WebViewActivity extends Activity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView mWebView;

    /**
     * 可从非 Activity 的 Context 启动
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the Application, needs a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setBackgroundResource(com.lornelia.netbar.R.color.colorPrimary);
        titleBar.showBack(true);
        titleBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title bar's back button through onBackPressed, so it also steps back
                // in web history first.
                onBackPressed();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page, not in an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The name given here is the name scripts use, and it must match the one removed in
        // onDestroy.
        mWebView.addJavascriptInterface(new JsBridge(), "H5ToNative");
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 网页能后退时先后退，否则关闭页面
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface("H5ToNative");
            mWebView.destroy();
            // Nulling the field makes a later onBackPressed skip the destroyed WebView.
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * 提供给网页 JavaScript 的对象。JavaScript 在后台线程调用，支付流程转到主线程执行。
     */
    public class JsBridge {
        /**
         * On API 17 and later, only methods with this annotation are visible to page scripts.
         */
        @JavascriptInterface
        public void charge(final String title, final String money, final String paytype, final String activityNo, final String actMode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the payment when the page is already closing by the time the main
                    // thread runs this.
                    if (!isFinishing()) {
                        // Arguments are passed on exactly as the page sent them, with no checks
                        // here.
                        H5ToNative.getInstance().charge(WebViewActivity.this, title, money, paytype, activityNo, actMode);
                    }
                }
            });
        }
    }
}
