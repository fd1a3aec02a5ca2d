package com.garvefen.sdk.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.android.widgets.x5.X5WebChromeClient;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.android.widgets.x5.X5WebViewClient;
import com.garvefen.sdk.bean.PayResponse;
import com.garvefen.sdk.manager.PayManager;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.ImageWebUploadUtil;
import com.garvefen.sdk.util.LogUtil;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ToastUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "WebViewActivity";

    private X5WebView mWebView;
    private View mBackView;
    private TextView mTitleView;

    protected Activity mActivity;

    /**
     * updateTitle overwrites mTitle, so when no title extra is given, handleBack checks the page's
     * own title.
     */
    private String mTitle;
    private String mUrl;

    /**
     * 处理返回键
     */
    private void handleBack(){
        // A title containing the payment keyword marks a payment page, which closes without
        // stepping back through history.
        if (!TextUtils.isEmpty(mTitle)&&mTitle.contains("支付")) {

            finish();
        }else{
            // Steps back only while history exists and the current URL does not contain the start
            // URL; e.g. with mUrl "a/pay" and a current URL of "a/pay?x=1", the check matches, so
            // the activity finishes instead of going back.
            if (mWebView != null && mWebView.canGoBack()
                    && (mUrl == null || !mWebView.getUrl().contains(mUrl))
                    ) {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                finish();// 关闭当前页面
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Consumes both the down and up events of BACK so the default handler never finishes the
        // activity, and acts only on ACTION_UP so handleBack runs once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handleBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to ImageWebUploadUtil without calling super.
        ImageWebUploadUtil.onActivityResult(mActivity,requestCode,resultCode,data);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == mBackView.getId()){
            handleBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource
                .getLayoutId(this, "garvefen_dialog_webview"));

        mActivity = this;

        // Must run before updateTitle and any load, since both use mTitleView and mWebView
        // assigned there.
        initViews();

        mTitle = getIntent().getStringExtra("title"); // 标题
        mUrl = getIntent().getStringExtra("url"); // 跳转链接
        LogUtil.error(TAG,"mUrl --------> "+mUrl);
        int type = getIntent().getIntExtra("type", 0);
        updateTitle(mTitle);
        // A missing type extra also gives 0.
        if (type==0){
            if (TextUtils.isEmpty(mUrl)) {
                mWebView.loadUrl("http://www.default-site.example");
            }else {
                mWebView.loadUrl(mUrl);
            }
        }else {
            String json = getIntent().getStringExtra("json");

            // If no PayResponse is produced, nothing is loaded and the page stays blank.
            PayResponse payResponse = GsonUtil.json2Bean(json, PayResponse.class);
            if (payResponse != null) {
                String url = payResponse.getUrl();
                // Storing the payment URL as mUrl makes handleBack treat it as the start page.
                this.mUrl = url;
                if(url.contains("https://wx.tenpay.com")){
                    String androidRelease = Build.VERSION.RELEASE;
                    // On these two Android 4.4 releases, the page is reached by a script redirect
                    // from a document whose base URL is the referer, rather than by passing a
                    // Referer header to loadUrl.
                    if("4.4.3".equals(androidRelease)||
                            "4.4.4".equals(androidRelease)){
                        mWebView.loadDataWithBaseURL(payResponse.getReferer(), "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                    } else{
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", payResponse.getReferer());
                        mWebView.loadUrl(url, extraHeaders);
                    }
                }else{
                    mWebView.loadUrl(url);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The teardown clears content and child views first; destroy comes last because the
        // WebView cannot be used after it.
        if (mWebView != null) {
            mWebView.clean();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    private void initViews(){
        mBackView = findViewById(getId("ylhd_webview_back"));
        mBackView.setOnClickListener(this);
        mTitleView = findViewById(getId("tv_ylhd_title"));
        mWebView = findViewById(getId("wv_ylhd_webview"));
        ProgressBar bar = findViewById(getId("sdk_web_progressBar"));
        WebSettings webSettings = mWebView.getSettings();
        if(webSettings!=null){
            LogUtil.error(TAG,"User-Agent\n"+webSettings.getUserAgentString());
        }
        // Exposes this activity to page scripts through X5WebView's own addJavascriptInterface
        // wrapper.
        mWebView.addJavascriptInterface(this);
        mWebView.setWebViewClient(new X5WebViewClient() {

            /**用户点击webview 里面的url 跳转**/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                try
                {
                    // 打开微信或支付宝
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                        return true;
                    }
                }
                catch (Exception e)
                {
                    PayManager payManager = SDKController.getInstance().getPayManager();
                    if (payManager != null) {
                        payManager.failPayWithMessage("应用打开失败，可能未安装此应用~");
                    }
                    ToastUtil.show(mActivity, "应用打开失败，可能未安装此应用~");
                    finish();
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        mWebView.setWebChromeClient(new X5WebChromeClient(mActivity,bar) {

            /**网页进度变化**/
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The page title replaces the bar text only when the caller passed no title extra;
                // otherwise the caller's title is kept.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    updateTitle(view.getTitle());
                }
            }

        });
        mWebView.setBackgroundColor(Color.parseColor("#eeeeee"));
    }

    /**
     * Sets both the stored title used by handleBack and the visible title bar.
     */
    public void updateTitle(String title){
        this.mTitle = title;
        mTitleView.setText(title);
    }

    protected int getId(String res) {
        return MResource.getId(this, res);
    }

}
