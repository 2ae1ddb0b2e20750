// Stand-in for KJFrame's BaseFragment, written for this app from its subclasses.
package org.kymjs.aframe.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.kymjs.aframe.ui.ViewInjector;

/**
 * Base fragment. onCreateView takes the root view from inflaterView, fills the @BindView fields
 * from it, then runs initWidget(root) and initData().
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /** Returns the fragment's root view. */
    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflaterView(inflater, container, savedInstanceState);
        ViewInjector.inject(this, BaseFragment.class, root, this);
        initWidget(root);
        initData();
        return root;
    }

    protected void initWidget(View parentView) {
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
}
