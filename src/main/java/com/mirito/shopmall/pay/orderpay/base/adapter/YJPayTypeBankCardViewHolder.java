/*
 * Holds the views of one bank card row in the payment dialog list and fills them from a
 * BankCardVO: the logo, the bank name, a tick when the card is selected, and the card type with
 * its trailing digits.
 */
package com.mirito.shopmall.pay.orderpay.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.BankCardName;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardVO;
import com.teldalia.webpimgloader.ImageLoader;

public class YJPayTypeBankCardViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView bankNameView;
    private TextView cardNoView;
    private ImageView checkView;

    public YJPayTypeBankCardViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon_bank_card);
        bankNameView = itemView.findViewById(R.id.tv_bank_card_and_no);
        checkView = itemView.findViewById(R.id.img_right_action);
        cardNoView = itemView.findViewById(R.id.tv_bank_card_no);
    }

    public void bind(BankCardVO data) {
        // A null card returns before any view is set, so the row keeps whatever a recycled holder
        // last displayed.
        if (data == null) return;
        ImageLoader.getInstance().displayImage(data.logoBig, iconView);
        bankNameView.setText(data.bankName);
        // An unselected row gets a transparent color resource in place of the tick, which hides
        // the tick while keeping the view in place.
        checkView.setImageResource(data.isChecked ? R.drawable.ic_gou : R.color.transparent);

        // A card number that is empty or four characters or fewer shows no text; a longer number
        // shows the type name followed by the result of getLastNumbers in parentheses.
        if (StringUtil.isEmpty(data.cardNo) || data.cardNo.length() <= 4) {
            cardNoView.setText("");
        } else {
            cardNoView.setText(ApiConstants.BankCardType.getTypeName(data.cardType) + "(" + BankCardName.getLastNumbers(data.cardNo) + ")");
        }
    }
}
