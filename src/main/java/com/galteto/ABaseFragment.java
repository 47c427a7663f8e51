/*
 * Platform fragment base that gets the host activity and application in onCreate and caches
 * resources, display metrics, an inflater bound to the activity, a reusable toast, the fragment
 * manager and a LinearLayoutManager. It also implements ViewPager.OnPageChangeListener with empty
 * callbacks, so a subclass can register itself as a page listener and override only the events it
 * needs. Every cached field is null before onCreate, so the helpers depend on it having run.
 */
package com.galteto;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ABaseFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    protected Resources res;
    protected Activity aty;
    protected DisplayMetrics mDisplayMetrics;
    protected LayoutInflater layInf;
    private Toast mToast;
    public int SCW, SCH; //屏幕宽高
    protected float SCD; //屏幕密度
    protected Application app;
    protected String TAG = ABaseFragment.class.getSimpleName();

    //全局变量
    protected FragmentManager fragMan;
    protected LinearLayoutManager linearMan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached before onCreate runs, so getActivity returns the host here and
        // app can be read from it.
        aty = getActivity();
        res = getResources();
        app = aty.getApplication();
        mDisplayMetrics = res.getDisplayMetrics();
        SCW = mDisplayMetrics.widthPixels;
        SCH = mDisplayMetrics.heightPixels;
        SCD = mDisplayMetrics.density;
        layInf = LayoutInflater.from(aty);
        mToast = Toast.makeText(aty, "", Toast.LENGTH_SHORT);

        // This is the manager the fragment belongs to, so transactions from getFragTran act on the
        // host's fragments, not on child fragments.
        fragMan = getFragmentManager();
        linearMan = new LinearLayoutManager(aty);
        // The runtime subclass name makes logs identify the concrete fragment.
        TAG = this.getClass().getSimpleName();
    }

    protected void toastShort(String text) {
        mToast.setText(text);
        mToast.show();
    }

    protected void toastShort(int r) {
        mToast.setText(r);
        mToast.show();
    }

    protected FragmentTransaction getFragTran() {
        return fragMan.beginTransaction();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
