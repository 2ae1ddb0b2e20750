/*
 * Lists stores by name for the user to pick one from, inflating one row per StoreEntity and
 * showing only its store name.
 */
package com.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.entity.StoreEntity;
import com.neusoft.oyahui.R;

import java.util.List;

/**
 * 选择店铺的adapter
 */

public class StoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public, so callers can read or replace the list; a replaced list appears only after
     * notifyDataSetChanged is called.
     */
    public List<StoreEntity> storeList;

    public StoreAdapter(Context context, List<StoreEntity> storeList) {
        super();
        this.context = context;
        this.storeList = storeList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return storeList == null ? 0 : storeList.size();
    }

    @Override
    public StoreEntity getItem(int position) {

        // Returns null for a null or empty list; for a non-empty list an out-of-range position
        // goes straight to List.get.
        return (storeList == null || storeList.size() == 0) ? null : storeList
                .get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated with a null parent, so layout parameters on the root of store_item are not
        // applied; a new view is made on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(
                R.layout.store_item, null);
        TextView store_name = (TextView) view
                .findViewById(R.id.store_name);
        store_name.setText(storeList.get(position).getStoreName());

        return view;
    }
}
