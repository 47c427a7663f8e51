/*
 * Support-library FragmentActivity base that repeats ABaseActivity's onCreate caching of
 * resources, display metrics, the inflater and one reusable toast. It has no fragment manager,
 * layout manager or tag fields, and toastShort needs onCreate to have run first.
 */
package com.galteto;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ABaseFragAty extends FragmentActivity implements View.OnClickListener {

    protected FragmentActivity fragActivity;
    protected Resources iRes;
    protected DisplayMetrics mDisplayMetrics;
    protected LayoutInflater iLayInflater;
    /**
     * Private, so subclasses can reach the toast only through toastShort.
     */
    private Toast mToast;
    /**
     * Screen size in pixels, read from the resource display metrics in onCreate; public here,
     * while ABaseActivity keeps its copies protected.
     */
    public int SCW, SCH;
    protected float SCD;

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragActivity = this;
        iRes = getResources();
        mDisplayMetrics = iRes.getDisplayMetrics();
        SCW = mDisplayMetrics.widthPixels;
        SCH = mDisplayMetrics.heightPixels;
        SCD = mDisplayMetrics.density;
        iLayInflater = this.getLayoutInflater();
        mToast = Toast.makeText(fragActivity, "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View view) {

    }

    protected void toastShort(String text) {
        mToast.setText(text);
        mToast.show();
    }
}
