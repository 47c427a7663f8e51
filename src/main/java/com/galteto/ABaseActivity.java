/*
 * Base activity that caches the resources, display metrics, inflater, a reusable toast, the
 * FragmentManager and a LinearLayoutManager in protected fields during onCreate. These fields stay
 * null until onCreate runs, so subclasses must call super.onCreate before they use toastShort or
 * getFragTran.
 */
package com.galteto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ABaseActivity extends Activity implements View.OnClickListener {

    protected Activity aty;
    protected Resources res;
    protected DisplayMetrics mDisplayMetrics;
    protected LayoutInflater layInf;
    protected Toast mToast;
    /**
     * onCreate replaces this with the runtime subclass's simple name, so log tags name the
     * concrete activity.
     */
    protected String TAG = ABaseActivity.class.getSimpleName();

    //全局变量
    protected FragmentManager fragMan;
    protected LinearLayoutManager linearMan;

    protected int SCW, SCH; //屏幕宽高
    protected float SCD; //屏幕密度

    /**
     * The toast is made here without being shown and is reused later, and the suppression silences
     * lint's warning about that.
     */
    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        res = getResources();
        mDisplayMetrics = res.getDisplayMetrics();
        SCW = mDisplayMetrics.widthPixels;
        SCH = mDisplayMetrics.heightPixels;
        SCD = mDisplayMetrics.density;
        layInf = this.getLayoutInflater();
        mToast = Toast.makeText(aty, "", Toast.LENGTH_SHORT);

        fragMan = getFragmentManager();
        linearMan = new LinearLayoutManager(aty);
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Because one toast is reused, rapid calls change the visible text instead of queueing several
     * toasts.
     */
    protected void toastShort(String text) {
        mToast.setText(text);
        mToast.show();
    }

    /**
     * r is a string resource id.
     */
    protected void toastShort(int r) {
        mToast.setText(r);
        mToast.show();
    }

    protected FragmentTransaction getFragTran() {
        return fragMan.beginTransaction();
    }
}
