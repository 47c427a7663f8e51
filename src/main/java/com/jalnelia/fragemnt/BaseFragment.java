/*
 * Base fragment whose vBack click handler, bound by method name to the view id vBack, calls
 * aty.onBackPressed; init is an empty after-views hook for subclasses.
 */
package com.jalnelia.fragemnt;

import com.galteto.ABaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment
public class BaseFragment extends ABaseFragment {

    @Click
    protected void vBack() {
        aty.onBackPressed();
    }

    @AfterViews
    protected void init() {

    }
}
