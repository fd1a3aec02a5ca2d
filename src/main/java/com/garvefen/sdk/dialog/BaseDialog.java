/*
 * Common base for the SDK dialogs. The constructor sets up a title-less, non-cancelable,
 * full-screen transparent window, inflates the subclass layout, attaches a presenter and then lets
 * the subclass bind its views. Subclasses supply the layout, presenter and view binding, and use
 * the resource helpers to look up ids by name against the owning activity. The dialog also acts as
 * the presenter's view, turning onDismiss into dismiss and errors into toasts. It can also open
 * the agreement page in a web activity.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.ui.presenter.BasePresenter;
import com.garvefen.sdk.ui.view.BaseDialogView;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ToastUtil;

import java.util.Map;

public abstract class BaseDialog<V extends BaseDialogView, T extends BasePresenter<V>> extends Dialog implements View.OnClickListener, BaseDialogView {

    public T presenter;

    protected boolean dismissEnabled = true;

    private final Activity activity;

    protected abstract T createPresenter();

    public abstract int getLayoutId();

    /**
     * Read once in the constructor for the window size, so overrides must not rely on subclass
     * fields, which are not yet set.
     */
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getMarginOffset() {
        return 0;
    }

    public abstract void initView(View view);

    public BaseDialog(Activity activity) {
        this(activity, MResource.getStyleId(activity, "ylhd_dialog_style"));
    }

    /**
     * Calls getLayoutId, createPresenter and initView before any subclass constructor body or
     * field initializer runs. These overrides may use only what is passed in or set here. Subclass
     * fields that initView assigns must have no explicit initializer, or that initializer would
     * overwrite them afterwards.
     */
    public BaseDialog(Activity activity, int resourceId) {
        super(activity, resourceId);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = getWidth();
            params.height = getHeight();
            getWindow().setAttributes(params);
        }

        View view = View.inflate(activity, getLayoutId(), null);
        // Created and attached before initView, so initView and any later callback already find
        // presenter set.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        setContentView(view);
        initView(view);
    }

    public int drawableRes(String res) {
        return MResource.getDrawableId(activity, res);
    }

    protected int idOf(String idName) {
        return MResource.getId(activity, idName);
    }

    public int layoutIdOf(String layoutName) {
        return MResource.getLayoutId(activity, layoutName);
    }

    public int styleIdOf(String styleName) {
        return MResource.getStyleId(activity, styleName);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    @Override
    public void onError(String error) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.show(activity, error);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Registering a listener also detaches the presenter from this view at that moment.
        super.setOnDismissListener(listener);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected void showAgreement() {
        String url = getAgreementUrl();
        if (!TextUtils.isEmpty(url)) {
            openWebPage("用户注册服务协议", url);
        }
    }


    /**
     * Returns null when the init info, its h5 page map or the agreement entry is missing;
     * showAgreement then opens nothing.
     */
    protected String getAgreementUrl() {
        SDKInitInfo initInfo = DeviceCache.getInstance().getInitInfo();
        if (initInfo != null) {
            Map<String, String> h5Pages = initInfo.getH5_page();
            if (h5Pages != null) {
                return h5Pages.get("agreement");
            }
        }
        return null;
    }


    /**
     * Starts the web activity from the owning activity, passing the title and url as extras.
     */
    protected void openWebPage(String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }


}
