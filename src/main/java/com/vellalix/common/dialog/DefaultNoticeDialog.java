/*
 * A two-button notice built on BaseDialog. initViews finds the title, content and button views in
 * the layout and wires each button to run its stored listener, if any, and then dismiss. The
 * setters work on the views found there, so they only work after initViews has run. Listeners are
 * read at click time, so one set after the dialog is shown still takes effect.
 */
package com.vellalix.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.vellalix.common.widgets.BaseDialog;

/**
 * Notice with a title, a content text, a cancel and a sure button. A button runs its listener, then closes the notice.
 */
public class DefaultNoticeDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView cancelBtn;
    private TextView sureBtn;
    private View.OnClickListener cancelListener;
    private View.OnClickListener sureListener;

    public DefaultNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.dialog_default_notice;
    }

    @Override
    protected int setDialogWidth() {
        // Four fifths of the screen width in integer math, e.g. 1080 * 4 / 5 = 864 pixels when
        // SCREEN_WIDTH is 1080.
        return SCREEN_WIDTH * 4 / 5;
    }

    @Override
    protected void initViews(Window window) {
        titleView = window.findViewById(R.id.tv_notice_title);
        contentView = window.findViewById(R.id.tv_notice_content);
        cancelBtn = window.findViewById(R.id.btn_notice_cancel);
        sureBtn = window.findViewById(R.id.btn_notice_sure);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dissMiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
                dissMiss();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Setting a title also forces the title view visible.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setCancelClick(String text, View.OnClickListener listener) {
        cancelBtn.setText(text);
        cancelListener = listener;
    }

    public void setSureClick(String text, View.OnClickListener listener) {
        sureBtn.setText(text);
        sureListener = listener;
    }

    /**
     * Keeps the sure button's current text and only swaps its listener.
     */
    public void setSureClick(View.OnClickListener listener) {
        sureListener = listener;
    }

    public void hideCancelBtn() {
        // GONE takes the cancel button out of the layout, leaving only the sure button.
        cancelBtn.setVisibility(View.GONE);
    }
}
