// Stand-in for KJFrame's KJFragmentActivity, written for this app from its subclasses.
package org.kymjs.aframe.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.ViewInjector;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Base fragment activity. onCreate runs setContent(), fills the @BindView fields, then
 * initWidget() and initData(), then registerBroadcast(); onDestroy runs unRegisterBroadcast().
 */
public abstract class KJFragmentActivity extends FragmentActivity
        implements View.OnClickListener {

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
            ViewInjector.inject(this, KJFragmentActivity.class, decor, this);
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

    /** Shows targetFragment, usually through changeFragment(int, BaseFragment, boolean). */
    protected abstract void changeFragment(BaseFragment targetFragment);

    /**
     * Replaces the fragment in the container resView with targetFragment. forward picks the
     * opening transition, otherwise the closing one.
     */
    protected void changeFragment(int resView, BaseFragment targetFragment, boolean forward) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(forward ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                : FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.replace(resView, targetFragment);
        transaction.commitAllowingStateLoss();
    }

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
