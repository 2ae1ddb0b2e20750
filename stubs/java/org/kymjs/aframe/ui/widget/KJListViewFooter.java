// Stand-in for KJFrame's KJListViewFooter, written for this app: built in code, no resources.
package org.kymjs.aframe.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Load-more footer: a state text that collapses to nothing when hidden. */
public class KJListViewFooter extends LinearLayout {

    private final TextView text;

    public KJListViewFooter(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height));
        normal();
    }

    /** Shows the idle text. */
    public void normal() {
        text.setText("加载更多");
        text.setVisibility(View.VISIBLE);
    }

    /** Shows the loading text. */
    public void loading() {
        text.setText("正在加载...");
        text.setVisibility(View.VISIBLE);
    }

    /** Collapses the footer; normal() or loading() shows it again. */
    public void hide() {
        text.setVisibility(View.GONE);
    }
}
