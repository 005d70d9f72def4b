/*
 * Shows a bottom-anchored dialog where the user enters a six-digit pay password on an on-screen
 * keypad, whose digits are shuffled each time the keypad is built. initViews binds the views and
 * then builds the keypad. Key taps append to or delete from the fill-blank field, and its text
 * watcher hands the finished password to the IPayCode listener. The cancel icon reports onCancel.
 * Callers set the listener and can call clearInput to empty the field.
 */
package com.mirito.shopmall.pay.orderpay.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalix.common.widgets.BaseDialog;
import com.vellalix.common.widgets.FillBlankView;
import com.vellalix.person.adapters.KeyAdapter;
import com.mirito.shopmall.pay.orderpay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Description: 输入支付密码 dialog
 */
public class SettedCodeDialog extends BaseDialog {

    private ImageView cancelView;
    private TextView flagView;
    private TextView tipsView;
    private TextView titleView;
    private FillBlankView fillBlankView;
    private IPayCode payCodeListener;
    private RelativeLayout topContainer;
    private GridView keyboardGrid;
    /**
     * Holds twelve key entries, each a map whose "num" value is the digit shown or an empty
     * string. The indexes match the positions passed to the tap handler.
     */
    private ArrayList<Map<String, String>> keyList;

    public interface IPayCode {
        void onCancel();

        void onCodeInput(String pwd);
    }

    public SettedCodeDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCanCanceled(false);
    }

    @Override
    protected String getBundleName() {
        return "com.mirito.shopmall.pay.orderpay";
    }

    @Override
    protected int setContentView() {
        return R.layout.orderpay_popup_input_code_pay;
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected int setDialogHeight() {
        // Seven tenths of the screen height, multiplied before the integer division, so a height
        // of 1920 gives 1344.
        return SCREEN_HEIGHT * 7 / 10;
    }

    @Override
    protected float setAlpha() {
        return 1.0f;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.popwin_anim_style;
    }

    @Override
    protected boolean setCanceled() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        return false;
    }

    @Override
    protected boolean setCanCanceled(boolean isBackPressed) {
        return false;
    }

    @Override
    protected void initViews(Window window) {
        // bindViews must run first because setupKeyboard uses keyboardGrid and fillBlankView,
        // which are still null until they are bound.
        bindViews(window);
        setupKeyboard();
    }

    public void bindViews(Window window) {
        titleView = window.findViewById(R.id.top_title);
        titleView.setText("请输入支付密码");
        tipsView = window.findViewById(R.id.tips);
        flagView = window.findViewById(R.id.flag);
        // The flag and tips views are hidden here, and nothing else in this class shows them
        // again.
        flagView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        keyboardGrid = window.findViewById(R.id.gv_keyboard);
        topContainer = window.findViewById(R.id.top_contain);
        cancelView = window.findViewById(R.id.top_cancle);
        fillBlankView = window.findViewById(R.id.top_fill_blank_view2);
        fillBlankView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // the password is complete once six digits are entered
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 6) {
                    // Runs on every edit that leaves exactly six characters, so deleting one digit
                    // and typing it again calls onCodeInput a second time.
                    payCodeListener.onCodeInput(s.toString());
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping cancel does nothing once the dialog is hidden or while no listener is
                // set. The dialog does not close itself here.
                if (isShowing() && payCodeListener != null) {
                    payCodeListener.onCancel();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        // The isShowing guard keeps an already hidden dialog from being dismissed again on
        // destroy.
        if (isShowing()) {
            dissMiss();
        }

    }

    public void clearInput() {
        if (fillBlankView != null) {
            // Does nothing if called before initViews has bound the field. An emptied field does
            // not meet the watcher's six-character check, so no callback fires.
            fillBlankView.setText(null);
        }
    }

    public void setPayCodeListener(IPayCode listener) {
        this.payCodeListener = listener;
    }

    private void setupKeyboard() {
        // shuffle the digits 0-9 for the keypad layout
        int[] arr = new int[10];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = i;
        }

        Random random = new Random();
        // Swaps each position with a random index anywhere in the array, so arr stays a
        // permutation of 0 to 9. For example, i = 0 with index = 4 puts 4 first and moves 0 to
        // position 4.
        for (int i = 0; i < arr.length; i++) {
            int index = random.nextInt(arr.length);
            int temp = arr[i];
            arr[i] = arr[index];
            arr[index] = temp;
        }

        // 12 keys: positions 9 and 11 are blank, position 11 acts as delete
        keyList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Map<String, String> item = new HashMap<>();
            // arr[0] to arr[8] fill positions 0 to 8. arr[9] takes position 10, between the two
            // empty-label keys at 9 and 11.
            if (i < 9) {
                item.put("num", String.valueOf(arr[i]));
            } else if (i == 9) {
                item.put("num", "");
            } else if (i == 10) {
                item.put("num", String.valueOf(arr[9]));
            } else if (i == 11) {
                item.put("num", "");
            }
            keyList.add(item);
        }
        KeyAdapter adapter = new KeyAdapter(context, keyList);
        adapter.setIItemOnclick(new KeyAdapter.IItemOnclick() {
            @Override
            public void itemOnclickNum(int position) {
                // Positions 0 to 8 and 10 carry digits and are appended. Position 9 falls to the
                // else branch and changes nothing.
                if (position < 11 && position != 9) {
                    fillBlankView.getText().append(keyList.get(position).get("num"));
                } else {
                    // Returning on empty text keeps the delete below from being asked for a range
                    // of -1 to 0.
                    if (fillBlankView.getText().toString().length() == 0) {
                        return;
                    }
                    if (position == 11) {
                        // Removes only the last character: for example, "1234" becomes "123"
                        // through delete(3, 4).
                        fillBlankView.getText().delete(fillBlankView.getText().length() - 1, fillBlankView
                                .getText().length());
                    }
                }
            }
        });
        keyboardGrid.setAdapter(adapter);
    }
}
