// Stand-in for the FancyCoverFlow library's FancyCoverFlowAdapter: an adapter whose items come from getCoverFlowItem.
package com.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
