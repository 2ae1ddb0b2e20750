/*
 * Lists StyleEntity items as rows with a name and a checkbox, reusing recycled rows through a
 * ViewHolderColumn kept in each row's tag. Each bind sets the checkbox from the entity's isSelect
 * flag and passes checkbox clicks, by position, to the DomainCodeMasterAdapterCallback given at
 * construction. The adapter itself never changes an entity.
 */
package com.brivotra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.oyahui.R;
import com.news.entity.StyleEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 风格选择列表adapter
 */
public class StyleSelectAdapter extends BaseAdapter {
    private List<StyleEntity> dataList = null;
    private LayoutInflater mInflater; // 动态布局
    private Context context;// 运行上下文
    private DomainCodeMasterAdapterCallback mCallback;
    private int[] textSizeArr;

    // 构造器
    public StyleSelectAdapter(Context context, List<StyleEntity> list, DomainCodeMasterAdapterCallback callback) {
        this.context = context;
        dataList = list;
        mCallback = callback;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolderColumn holderColumn;

        if (convertView == null) {
            holderColumn = new ViewHolderColumn();
            convertView = mInflater.inflate(R.layout.style_list_item, null);
            holderColumn.txt_name = (TextView)convertView.findViewById(R.id.column_name);
            holderColumn.linearLayout_checkbox = (LinearLayout)convertView.findViewById(R.id.linearLayout_checkbox);
            holderColumn.cbCheckBox = (CheckBox)convertView.findViewById(R.id.cbCheckBox);

            convertView.setTag(holderColumn);
        } else {
            holderColumn = (ViewHolderColumn)convertView.getTag();
        }

        StyleEntity style = dataList.get(position);
        holderColumn.txt_name.setText(style.getStyleName());
        // Only the exact string "1" counts as selected; null or any other value leaves the box
        // unchecked. Setting it on every bind overrides whatever checked state a recycled checkbox
        // had from an earlier tap.
        holderColumn.cbCheckBox.setChecked("1".equals(style.getIsSelect()));
        // Only the checkbox, not the whole row, reports clicks. Because the next bind resets the
        // box from isSelect, the callback must update that flag and refresh the list for a tap to
        // stay visible.
        holderColumn.cbCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCallback.onItemClick(position);
            }
        });

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return convertView;
    }

    /**
     * The callback receives the position of the row whose checkbox was clicked.
     */
    public interface DomainCodeMasterAdapterCallback {
        void onItemClick(int position);
    }

    public class ViewHolderColumn {
        private TextView txt_name;
        private LinearLayout linearLayout_checkbox;
        private ImageView styleImage;
        public CheckBox cbCheckBox;

    }

}
