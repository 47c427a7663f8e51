/*
 * Support-library fragment base that caches the host FragmentActivity, resources, display metrics,
 * an inflater and one reusable toast in onCreate, and adds helpers that convert between int and
 * String.
 */
package com.galteto;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ABaseV4Fragment extends Fragment implements View.OnClickListener {

    protected Resources iRes;
    protected FragmentActivity aty;
    protected DisplayMetrics mDisplayMetrics;
    protected LayoutInflater iLayInflater;
    private Toast mToast;
    public int SCW, SCH; //屏幕宽高
    protected float SCD; //屏幕密度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by the time onCreate runs, so getActivity returns the host.
        aty = getActivity();
        iRes = getResources();
        mDisplayMetrics = iRes.getDisplayMetrics();
        SCW = mDisplayMetrics.widthPixels;
        SCH = mDisplayMetrics.heightPixels;
        SCD = mDisplayMetrics.density;
        iLayInflater = LayoutInflater.from(aty);
        mToast = Toast.makeText(aty, "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View view) {

    }

    protected void toastShort(String text) {
        mToast.setText(text);
        mToast.show();
    }

    /**
     * Gives the decimal form, so -7 becomes "-7".
     */
    protected String int2str(int integer) {
        return String.valueOf(integer);
    }

    /**
     * Integer.valueOf throws NumberFormatException for null, empty or non-numeric text such as
     * "12a"; "-7" gives -7.
     */
    protected int str2int(String text) {
        return Integer.valueOf(text);
    }
}
