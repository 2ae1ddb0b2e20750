// Stand-in for KJFrame's KJFrameActivity, written for this app from its subclasses.
package org.kymjs.aframe.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.ViewInjector;

/**
 * Base activity. onCreate runs setContent(), fills the @BindView fields, then initWidget() and
 * initData(), then registerBroadcast(); onDestroy runs unRegisterBroadcast().
 */
public abstract class KJFrameActivity extends Activity implements View.OnClickListener {

    /** This activity, for use as a context. */
    protected Activity aty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        KJActivityManager.create().addActivity(this);
        setContent();
        // No decor yet means setContent() set no view, so there is nothing to bind; peeking
        // keeps a later setContentView or requestWindowFeature in the subclass possible.
        View decor = getWindow().peekDecorView();
        if (decor != null) {
            ViewInjector.inject(this, KJFrameActivity.class, decor, this);
        }
        initWidget();
        initData();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        unRegisterBroadcast();
        KJActivityManager.create().removeActivity(this);
        super.onDestroy();
    }

    /** Sets the content view. */
    protected abstract void setContent();

    protected void initWidget() {
    }

    protected void initData() {
    }

    /** Passes the click on to widgetClick. */
    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /** Receives clicks of the @BindView(click = true) views and of views given this listener. */
    public void widgetClick(View v) {
    }

    public void registerBroadcast() {
    }

    public void unRegisterBroadcast() {
    }
}
