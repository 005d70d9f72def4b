/*
 * Lists the user's bank cards for the payment dialog, followed by one extra row for adding a card.
 * Tapping a card row clears isChecked on every card, sets it on the tapped one, redraws the list
 * and reports the card to the listener. Tapping the last row reports an add-card click instead.
 * The flags live on the caller's BankCardVO objects, so the selection is visible to whoever owns
 * the list.
 */
package com.mirito.shopmall.pay.orderpay.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvovo.vellalix.R;
import com.mirito.shopmall.pay.orderpay.kqpay.BankCardVO;

import java.util.List;

public class YJPayTypeDialogBankCardAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_CARD = 1;
    private static final int VIEW_TYPE_ADD_CARD = 0;


    private Context context;
    private LayoutInflater inflater;

    private List<BankCardVO> bankCards;
    private OnBankCardCheckListener listener;

    public YJPayTypeDialogBankCardAdapter(Context context, List<BankCardVO> bankCards) {
        this.context = context;
        this.bankCards = bankCards;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CARD) {
            return new YJPayTypeBankCardViewHolder(inflater.inflate(R.layout.item_yjp_paytype_dialog_bankcard, parent, false));
        } else {
            // The add-card row needs no binding, so an anonymous empty holder simply wraps its
            // layout.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_yjp_paytype_dialog_bankcard_new, parent, false)) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The click listener captures the position from bind time; each card tap calls
        // notifyDataSetChanged, which rebinds every row with fresh positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewType == VIEW_TYPE_CARD) {
                    BankCardVO bankCard = bankCards.get(position);
                    for (BankCardVO temp : bankCards) {
                        temp.isChecked = false;
                    }
                    bankCard.isChecked = true;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onBankCardChecked(bankCard);
                    }
                } else {
                    if (listener != null) {
                        listener.onAddCardClick();
                    }
                }
            }
        });

        if (viewType == VIEW_TYPE_CARD) {
            BankCardVO bankCard = bankCards.get(position);
            ((YJPayTypeBankCardViewHolder) holder).bind(bankCard);
        }

    }

    // 最后一项为添加银行卡入口
    @Override
    public int getItemViewType(int position) {
        // With three cards the count is four, so position 3 is the add row and positions 0 to 2
        // are cards; an empty list shows only the add row.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_ADD_CARD;
        }
        return VIEW_TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        // The extra one is the add-card row; bankCards is dereferenced here, so it must not be
        // null.
        return bankCards.size() + 1;
    }

    public void setListener(OnBankCardCheckListener listener) {
        this.listener = listener;
    }

    public interface OnBankCardCheckListener {
        void onBankCardChecked(BankCardVO bankCard);

        void onAddCardClick();
    }
}
