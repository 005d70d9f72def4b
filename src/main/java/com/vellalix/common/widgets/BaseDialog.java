/*
 * Wraps an Android Dialog and sets it up entirely from overridable hooks during construction: the
 * layout, width, height, gravity, alpha, window animation and cancel rules, and then initViews
 * with the configured window. Dismissing the dialog calls onDestroy. The hooks run inside the base
 * constructor, so they and initViews see a subclass's own fields still at their default values.
 */
package com.vellalix.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A Dialog built from hooks: the constructor sets the layout, the window size, gravity, alpha, animation and
 * cancel flags, then calls initViews, so a subclass can use its views right after construction.
 */
public abstract class BaseDialog {

    protected Context context;
    /**
     * Captured from the display metrics before any hook runs, so setDialogWidth and
     * setDialogHeight can size from them, for example by returning SCREEN_WIDTH * 4 / 5.
     */
    protected int SCREEN_WIDTH;
    protected int SCREEN_HEIGHT;
    private Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This setContentView is the layout-id hook, not Dialog's own method. The title feature is
        // requested first because window features must be set before content is added.
        dialog.setContentView(setContentView());

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = setDialogWidth();
        params.height = setDialogHeight();
        params.gravity = setDialogGravity();
        params.alpha = setAlpha();
        window.setAttributes(params);
        // A return value of 0 keeps the window's default animation.
        if (getWindowAnimations() != 0) {
            window.setWindowAnimations(getWindowAnimations());
        }

        // Back and outside touches cancel only when every hook allows it.
        boolean cancelable = setCanceled() && setCanCanceled(true);
        boolean outside = cancelable && setCanceledOnTouchOutside(true);
        // setCanCanceled and setCanceledOnTouchOutside already applied their flags when they were
        // called above. These two lines set the combined results, so an override that returns
        // false without calling super still takes effect.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDestroy();
            }
        });

        initViews(window);
    }

    protected abstract int setContentView();

    protected abstract void initViews(Window window);

    protected int setDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int setDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int setDialogGravity() {
        return Gravity.CENTER;
    }

    protected float setAlpha() {
        return 1F;
    }

    protected int getWindowAnimations() {
        return 0;
    }

    protected boolean setCanceled() {
        return true;
    }

    protected boolean setCanceledOnTouchOutside(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
        return flag;
    }

    protected boolean setCanCanceled(boolean flag) {
        dialog.setCancelable(flag);
        return flag;
    }

    protected String getBundleName() {
        return context.getPackageName();
    }

    /**
     * Called when the dialog is dismissed.
     */
    protected void onDestroy() {
    }

    public void show() {
        // A finishing activity has no window to attach the dialog to.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void dissMiss() {
        // The guard makes this do nothing on a dialog that was never shown or is already
        // dismissed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
