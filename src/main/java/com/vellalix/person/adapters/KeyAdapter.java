/*
 * Supplies the cells of a keypad grid from a list of maps, showing each entry's "num" value except
 * at position 11, which always shows 删除. A click on any cell passes its position to the listener
 * set with setIItemOnclick, so the listener decides what each key does, deletion included.
 */
package com.vellalix.person.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvovo.vellalix.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keys of the pay password keypad: each cell shows its "num"; position 11 is the delete key.
 */
public class KeyAdapter extends BaseAdapter {

    private static final int DELETE_POSITION = 11;

    private Context context;
    private ArrayList<Map<String, String>> keys;
    private IItemOnclick itemOnclick;

    public KeyAdapter(Context context, ArrayList<Map<String, String>> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView keyView = (TextView) convertView;
        if (keyView == null) {
            // Cells are recycled, so the text and click listener are set on every call, not only
            // on inflation. Otherwise a reused cell would keep another position's label and
            // position.
            keyView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_keyboard_key, parent, false);
        }
        // Position 11 ignores its map, but the list still needs an entry there for getCount to
        // include the cell.
        keyView.setText(position == DELETE_POSITION ? "删除" : keys.get(position).get("num"));
        keyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnclick != null) {
                    itemOnclick.itemOnclickNum(position);
                }
            }
        });
        return keyView;
    }

    public void setIItemOnclick(IItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }

    public interface IItemOnclick {
        void itemOnclickNum(int position);
    }
}
