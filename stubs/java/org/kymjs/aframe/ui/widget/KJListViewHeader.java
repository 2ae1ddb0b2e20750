// Stand-in for KJFrame's KJListViewHeader, written for this app: built in code, no resources.
package org.kymjs.aframe.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh header of KJListView. Its height follows the pull; the state text sits at its
 * bottom edge.
 */
public class KJListViewHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private final LinearLayout container;
    private final TextView text;
    private final int contentHeight;

    public KJListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        contentHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setGravity(Gravity.BOTTOM);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        container.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, contentHeight));
        addView(container, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    void setState(int state) {
        if (state == STATE_READY) {
            text.setText("松开刷新");
        } else if (state == STATE_REFRESHING) {
            text.setText("正在刷新...");
        } else {
            text.setText("下拉刷新");
        }
    }

    /** Height at which a release starts a refresh, and which is kept while refreshing. */
    int getContentHeight() {
        return contentHeight;
    }

    int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.height = Math.max(0, height);
        container.setLayoutParams(params);
    }
}
