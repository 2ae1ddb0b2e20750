// Stand-in for the emoji SDK's emoji panel. Stickers come from the vendor's server and none are
// downloaded here; the panel offers the unicode emoji the app has images for, and tapping one
// types it into the input box. The last cell deletes backwards.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;

import java.util.ArrayList;
import java.util.List;

public class BQMMKeyboard extends LinearLayout {

    /** The panel lists the Unicode "Emoticons" block. */
    private static final int FIRST_CODE_POINT = 0x1F600;
    private static final int LAST_CODE_POINT = 0x1F64F;
    private static final int COLUMNS = 7;

    private final List<Integer> mCodePoints = new ArrayList<Integer>();
    private final List<Drawable> mDrawables = new ArrayList<Drawable>();
    private GridView mGrid;
    private BQMMEditView mEditView;

    public BQMMKeyboard(Context context) {
        super(context);
        init();
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mGrid = new GridView(getContext());
        mGrid.setNumColumns(COLUMNS);
        mGrid.setAdapter(new EmojiAdapter());
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mCodePoints.size()) {
                    typeCodePoint(mCodePoints.get(position));
                } else {
                    deleteBackwards();
                }
            }
        });
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Called by BQMM.load(): the input box the panel types into and the images it lists.
     */
    public void setUp(BQMMEditView editView, IBQMMUnicodeEmojiProvider provider) {
        mEditView = editView;
        mCodePoints.clear();
        mDrawables.clear();
        if (provider != null) {
            for (int codePoint = FIRST_CODE_POINT; codePoint <= LAST_CODE_POINT; codePoint++) {
                Drawable drawable = provider.getDrawableFromCodePoint(codePoint);
                if (drawable != null) {
                    // The cell gets its own copy, as the same image is also sized for text.
                    if (drawable.getConstantState() != null) {
                        drawable = drawable.getConstantState().newDrawable();
                    }
                    mCodePoints.add(codePoint);
                    mDrawables.add(drawable);
                }
            }
        }
        ((BaseAdapter) mGrid.getAdapter()).notifyDataSetChanged();
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(GONE);
    }

    public boolean isKeyboardVisible() {
        return getVisibility() == VISIBLE;
    }

    private void typeCodePoint(int codePoint) {
        if (mEditView == null) {
            return;
        }
        Editable text = mEditView.getText();
        int start = Math.max(mEditView.getSelectionStart(), 0);
        int end = Math.max(mEditView.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end),
                new String(Character.toChars(codePoint)));
    }

    private void deleteBackwards() {
        if (mEditView == null) {
            return;
        }
        mEditView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        mEditView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /** One cell per emoji image, then the delete cell. */
    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCodePoints.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < mCodePoints.size() ? mCodePoints.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = (ImageView) convertView;
            if (cell == null) {
                cell = new ImageView(getContext());
                int padding = DensityUtils.dip2px(8);
                cell.setPadding(padding, padding, padding, padding);
                cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.setLayoutParams(new GridView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(44)));
            }
            if (position < mDrawables.size()) {
                cell.setImageDrawable(mDrawables.get(position));
            } else {
                cell.setImageResource(android.R.drawable.ic_input_delete);
            }
            return cell;
        }
    }
}
