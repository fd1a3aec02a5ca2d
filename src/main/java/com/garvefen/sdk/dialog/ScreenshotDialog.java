/*
 * Shows a newly registered account and password and saves an image of that panel. showScreenshot
 * creates or reuses the shared dialog, fills the two fields and shows it. The show listener set in
 * the constructor then calls saveScreenshot, and the save callback sets the state icon and message
 * to report success or failure. The enter-game button closes the dialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.callback.VoidCallback;
import com.garvefen.sdk.ui.presenter.BasePresenter;
import com.garvefen.sdk.ui.view.BaseDialogView;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.ScreenshotUtils;

public class ScreenshotDialog extends BaseDialog<BaseDialogView, BasePresenter<BaseDialogView>> {


    private TextView msgText, accountText, passwordText, officialAccountText;
    private ImageView stateImage;
    private Button enterGameButton;
    private View rootLayout;

    /**
     * Shared dialog. showScreenshot replaces it when it is null or was built for another activity.
     */
    private static ScreenshotDialog instance;

    private ScreenshotDialog(Activity context) {
        super(context);

        // This runs after super(context), so officialAccountText must already be bound here. With
        // no cached init info, the name text is left unchanged.
        SDKInitInfo initInfo = DeviceCache.getInstance().getInitInfo();
        if (initInfo != null) {
            String officialAccountName = initInfo.getOfficial_account_name();
            officialAccountText.setText(officialAccountName);
        }

        // Saving waits for the show listener so the root layout is on screen when it is captured.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                saveScreenshot();
            }
        });
    }

    @Override
    protected BasePresenter<BaseDialogView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return layoutIdOf("garvefen_dialog_screenshot");
    }


    @Override
    public void initView(View dialogView) {
        rootLayout = dialogView.findViewById(idOf("bc_screenshot_root_layout"));
        stateImage = dialogView.findViewById(idOf("bc_screenshot_state"));
        msgText = dialogView.findViewById(idOf("bc_screenshot_msg"));
        accountText = dialogView.findViewById(idOf("bc_screenshot_account"));
        passwordText = dialogView.findViewById(idOf("bc_screenshot_password"));
        enterGameButton = dialogView.findViewById(idOf("bc_screenshot_enter_game"));
        enterGameButton.setOnClickListener(this);
        officialAccountText = dialogView.findViewById(idOf("bc_screenshot_official_account_name"));
    }

    public static void dismissScreenshot() {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
        }
    }


    /**
     * 保存截图
     */
    private void saveScreenshot() {
        // A dialog dismissed before the listener runs saves nothing.
        if (!isShowing()) {
            return;
        }
        // The whole root layout is captured, including the account and password text filled in
        // before show.
        ScreenshotUtils.saveView(getActivity(), rootLayout, new VoidCallback() {
            @Override
            public void onError(String msg) {
                // Failure sets the error icon and a failure message; the success branch below sets
                // the success icon and its own message.
                stateImage.setImageResource(drawableRes("garvefen_error"));
                msgText.setText("\u62b1\u6b49\uff01\u56fe\u7247\u4fdd\u5b58\u5931\u8d25\uff01");
            }

            @Override
            public void onSuccess() {
                stateImage.setImageResource(drawableRes("garvefen_succeed"));
                msgText.setText("\u56fe\u7247\u4fdd\u5b58\u6210\u529f\uff01");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == enterGameButton.getId()) {
            // Closes through the static helper, which skips dismissal when the current activity is
            // missing or finishing.
            dismissScreenshot();
        }
    }

    private void fillAndShow(String account, String password) {
        // The fields are filled before show, so the saved image holds these values.
        accountText.setText(account);
        passwordText.setText(password);
        show();
    }

    public static void showScreenshot(String account, String password) {
        Activity activity = SDKController.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance == null || instance.getActivity() != activity) {
                instance = new ScreenshotDialog(activity);
            }
            // While the dialog is already showing, new credentials are ignored and the earlier
            // ones stay on screen.
            if (!instance.isShowing()) {
                instance.fillAndShow(account, password);
            }
        }
    }
}
