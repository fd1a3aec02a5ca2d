/*
 * Attaches a view directly to the activity's decor view and drives it with its own touch listener.
 * A press that moves beyond the touch slop drags the view, clamped to the container, and snaps it
 * to the nearer side on release. A press that stays within the slop becomes a click that toggles a
 * PopupWindow. The popup is rebuilt on each opening from AccountTracker's account and the
 * switched-on modules in DeviceCache's init info. menuWindow is null whenever no menu is open.
 */
package com.garvefen.sdk.ui.floating;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvefen.sdk.SDKController;
import com.garvefen.sdk.adapter.FlotationAdapter;
import com.garvefen.sdk.adapter.OnItemClickListener;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.util.DeviceCache;
import com.garvefen.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A small button laid over the activity's window. It can be dragged and settles on the nearer
 * side edge; a tap opens or closes the menu of the open modules from the init info.
 */
class FloatingBall implements View.OnTouchListener, View.OnClickListener {

    private final Activity activity;
    private final FrameLayout container;
    private final View ballView;
    private final int touchSlop;
    private PopupWindow menuWindow;

    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragging;

    FloatingBall(Activity activity) {
        this.activity = activity;
        // The decor view spans the whole window, so the ball floats over all of the activity's
        // content.
        this.container = (FrameLayout) activity.getWindow().getDecorView();
        // The movement, in pixels, that a press must exceed before it counts as a drag.
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ballView = View.inflate(activity, MResource.getLayoutId(activity, "garvefen_floating_ball"), null);
        ballView.setOnTouchListener(this);
        ballView.setOnClickListener(this);
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * Adds the ball at the left edge, a third of the way down, the first time; afterwards only
     * makes sure it is visible where it was left.
     */
    void show() {
        // The ball has a parent only between a show and a remove, so a ball shown again after
        // remove starts over at the default spot.
        if (ballView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START);
            container.addView(ballView, params);
            ballView.setX(0);
            // For example, a display 1920 pixels high puts the ball's top at 640.
            ballView.setY(activity.getResources().getDisplayMetrics().heightPixels / 3f);
        }
        ballView.setVisibility(View.VISIBLE);
        // Keeps the ball above any views the game added to the decor view after it.
        ballView.bringToFront();
    }

    void remove() {
        dismissMenu();
        if (ballView.getParent() != null) {
            container.removeView(ballView);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Consuming the press means the view's own click handling never runs, which is why
            // ACTION_UP calls performClick itself.
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Deltas are measured in raw screen coordinates from the press and added to the
                // view's position at the press, so moving the view never feeds back into the
                // delta.
                downX = v.getX();
                downY = v.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a slop of 24, a drift of 10 pixels stays a tap while 30 starts a drag,
                // which lasts until the next press. An open menu is closed at that point because
                // it would stay at the old anchor.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                    dismissMenu();
                }
                if (dragging) {
                    v.setX(clamp(downX + dx, container.getWidth() - v.getWidth()));
                    v.setY(clamp(downY + dy, container.getHeight() - v.getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settleAtEdge(v);
                } else {
                    v.performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps a dragged ball to an edge, but it never counts
                // as a click.
                if (dragging) {
                    settleAtEdge(v);
                }
                return true;
            default:
                return false;
        }
    }

    private static float clamp(float value, float max) {
        // Keeps the value within 0..max. With a container 1080 wide and a ball 100 wide, -15 gives
        // 0 and 1000 gives 980. A negative max, meaning the ball is wider than the container, pins
        // the ball to 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    private void settleAtEdge(View v) {
        // The ball's middle decides the side: at x 600 with width 100 in a 1080 container the
        // centre is 650, past 540, so x becomes 980.
        float center = v.getX() + v.getWidth() / 2f;
        v.setX(center < container.getWidth() / 2f ? 0 : container.getWidth() - v.getWidth());
    }

    @Override
    public void onClick(View v) {
        if (menuWindow != null && menuWindow.isShowing()) {
            dismissMenu();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        View menuView = View.inflate(activity, MResource.getLayoutId(activity, "garvefen_floating_menu"), null);
        TextView accountText = menuView.findViewById(MResource.getId(activity, "tv_ylhd_floating_account"));
        accountText.setText(AccountTracker.getAccount());

        FlotationAdapter adapter = new FlotationAdapter(activity, openModules());
        adapter.setOnItemClickListener(new OnItemClickListener<SDKInitInfo.AppModuleBean>() {
            @Override
            public void onItemClick(SDKInitInfo.AppModuleBean module) {
                dismissMenu();
                // The menu closes before the module opens so it does not sit over the module.
                SDKController.getInstance().getLoginManager().openModule(module.getKey());
            }
        });
        GridView gridView = menuView.findViewById(MResource.getId(activity, "gv_ylhd_floating_menu"));
        gridView.setAdapter(adapter);

        // Passing true for focusable lets the popup take the touches while it is open.
        menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the menu close it.
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuWindow.setOutsideTouchable(true);
        menuWindow.showAsDropDown(ballView);
    }

    private void dismissMenu() {
        if (menuWindow != null) {
            if (menuWindow.isShowing()) {
                menuWindow.dismiss();
            }
            // Cleared even when the menu is already hidden, so the next click builds a fresh menu.
            menuWindow = null;
        }
    }

    /**
     * The modules the init info has switched on, in the order it lists them.
     */
    private List<SDKInitInfo.AppModuleBean> openModules() {
        List<SDKInitInfo.AppModuleBean> modules = new ArrayList<>();
        SDKInitInfo initInfo = DeviceCache.getInstance().getInitInfo();
        // Without init info the menu still opens, showing the account and no modules.
        if (initInfo == null) {
            return modules;
        }
        for (SDKInitInfo.AppModuleBean module : initInfo.getApp_module().values()) {
            // Null entries, and modules whose is_open is anything other than 1, are left out.
            if (module != null && module.getIs_open() == 1) {
                modules.add(module);
            }
        }
        return modules;
    }
}
