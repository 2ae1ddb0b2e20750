// Stand-in for KJFrame's KJFrameActivity, written for this app from its subclasses.
package org.kymjs.aframe.ui.activity;

import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * Base activity of the screens that host no fragments: the KJFragmentActivity life cycle
 * (setContent(), @BindView fields, initWidget(), initData(), broadcasts) without fragment switching.
 */
public abstract class KJFrameActivity extends KJFragmentActivity {

    @Override
    protected void changeFragment(BaseFragment targetFragment) {
    }
}
