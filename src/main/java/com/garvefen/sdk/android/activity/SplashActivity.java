/*
 * Gates entry into the game behind a one-time privacy-agreement prompt. onCreate reads the SDK
 * parameter need_first and the stored agreement flag. If the prompt is not required, or was
 * already accepted, it goes straight to launchGameActivity. Otherwise initView wires the buttons
 * and initData builds the prompt text, whose tappable agreement title opens WebViewActivity.
 * Agreeing stores the flag and launches the game, while cancelling only shows a toast, so the
 * prompt stays until the user agrees.
 */
package com.garvefen.sdk.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvefen.pay.PreferencesUtil;
import com.garvefen.pay.ThirdSDK;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.utils.LOG;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ToastUtil;

public class SplashActivity extends Activity implements View.OnClickListener {

    /**
     * First class launchGameActivity tries to load by name; if it cannot be loaded,
     * demo.MainActivity is tried next.
     */
    private static final String CLASS_NAME = "fusion.lm.communal.element.SplashScreenActivity";

    private TextView mTextView;
    private View mAgree;
    private View mLayout;
    private View mCancel;
    /**
     * Kept so the anonymous ClickableSpan and other callbacks can use this activity as a Context.
     */
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutId(this, "garvefen_dialog_first"));
        mContext = this;

        // A null result is treated like false, so the prompt only appears when need_first is
        // explicitly true.
        Boolean needShow = BCSDK.getInstance().getSDKParams().getBoolean("need_first");
        if(needShow != null && needShow){
            boolean isAgree = PreferencesUtil.getInstance(mContext).isAgreeFirst();
            if(isAgree){
                launchGameActivity();
            }else{
                initView();
                initData();
            }
        }else{
            launchGameActivity();
        }
    }

    /**
     * Must run before initData, which appends to mTextView; both button listeners route to
     * onClick.
     */
    public void initView(){
        View root = findViewById(getId("first_root"));
        root.setBackgroundColor(Color.BLACK);

        mLayout = findViewById(getId("first_layout"));
        mTextView = findViewById(getId("first_content"));
        mAgree = findViewById(getId("first_confirm"));
        mAgree.setOnClickListener(this);
        mCancel = findViewById(getId("first_cancel"));
        mCancel.setOnClickListener(this);
    }

    /**
     * Builds the prompt as one spannable made of plain text, then the clickable agreement title,
     * then closing text; without the LinkMovementMethod set at the end, the ClickableSpan would
     * never receive taps.
     */
    private void initData() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append("请你务必审慎阅读、充分理解“用户隐私协议”各条款，包括但不限于：为了向你提供优质的服务，我们需要收集你的设备信息、操作日志等个人信息。\n");
        ssb.append("你可阅读");

        SpannableString agreementLink = new SpannableString("《用户隐私协议》");
        agreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Any failure reading the agreement URL or starting the page is caught and shown
                // as a toast instead of crashing the splash.
                try{
                    String agreementUrl = BCSDK.getInstance().getSDKParams().getString("agreement");
                    goWeb("《用户隐私协议》", agreementUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "错误：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Draws the link in blue without the default underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#288dfe"));
                ds.setUnderlineText(false);
            }
        }, 0, agreementLink.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(agreementLink);

        ssb.append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        mTextView.append(ssb);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Opens WebViewActivity with the title and url extras it reads in onCreate; no type extra is
     * passed, so it defaults to 0 and the URL is loaded directly.
     */
    private void goWeb(String title, String url){
        LOG.d(ThirdSDK.TAG, "title:" + title);
        LOG.d(ThirdSDK.TAG, "url:" + url);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    protected int getId(String res) {
        return MResource.getId(this, res);
    }

    /**
     * finish() runs even when neither class loads, so the splash always closes;
     * overridePendingTransition(0, 0) suppresses the switch animation.
     */
    private void launchGameActivity(){
        Class clz = getActivityClass(CLASS_NAME);
        if(clz==null){
            clz = getActivityClass("demo.MainActivity");
        }
        if (clz != null) {
            Log.d(ThirdSDK.TAG, clz.getName());
            Intent intent = new Intent(this, clz);
            intent.putExtra("BCThirdSDK", true);
            startActivity(intent);
            this.overridePendingTransition(0, 0);
        }
        finish();
    }

    /**
     * Returns null instead of throwing when the class is missing; catching Throwable also absorbs
     * class initialization and linkage errors.
     */
    private Class<?> getActivityClass(String clzName) {
        Class<?> cls = null;
        try {
            cls = Class.forName(clzName);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return cls;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(ThirdSDK.TAG, "onDestroy()--------------->");
    }

    @Override
    public void onClick(View v) {
        // Hides the dialog, then persists the agreement so the next onCreate skips the prompt
        // before launching.
        if(v.getId() == mAgree.getId()){
            mLayout.setVisibility(View.GONE);
            PreferencesUtil.getInstance(mContext).setAgreeFirst();
            launchGameActivity();
        }else if(v.getId() == mCancel.getId()){
            // Cancel leaves the activity open, so the user stays on the prompt.
            ToastUtil.show(mContext, "您必须同意用户隐私协议才能进入游戏");
        }
    }
}
