/*
 * Shows a dialog with a grid of Discipline entries taken from Data.getAll. When an entry whose
 * isAdd() is true is tapped, its id goes to a SelItemListener. Only the one-argument constructor
 * sets the context, applies the layout and calls init, which wires the grid. setListener must be
 * called before the user taps such an entry, because onItemClick calls the listener directly.
 */
package com.jalnelia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalnelia.adapter.Data;
import com.jalnelia.adapter.DisciplineDialogAdapter;
import com.jalnelia.bean.Discipline;
import com.tongbu121.app.stu.R;

import java.util.List;

public class DisciplineDialog extends Dialog {
    private Context context;
    private GridView gv_discipline;
    private DisciplineDialogAdapter adapter;
    private List<Discipline> list;
    private SelItemListener listener;
    private LinearLayout all_discipline;

    public interface SelItemListener {
        public void selItem(int id);
    }

    public SelItemListener getListener() {
        return listener;
    }

    public void setListener(SelItemListener listener) {
        this.listener = listener;
    }

    /**
     * Sets only the theme; no layout, list or grid is set up.
     */
    public DisciplineDialog(Context context, int theme) {
        super(context, theme);
    }

    protected DisciplineDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DisciplineDialog(Context context) {
        super(context, R.style.setting_dialog_style);
        this.context = context;
        this.setContentView(R.layout.all_discipline_dialog);
        init();
    }

    private void init() {

        gv_discipline = (GridView) findViewById(R.id.gv_discipline);
        all_discipline = (LinearLayout) findViewById(R.id.all_discipline);
        // list and the adapter each get their own Data.getAll() result. The click handler indexes
        // list by grid position, so both calls must return entries in the same order.
        list = Data.getAll();
        adapter = new DisciplineDialogAdapter(context, Data.getAll());
        gv_discipline.setAdapter(adapter);
        gv_discipline.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                // Taps on entries whose isAdd() is false do nothing.
                if (list.get(pos).isAdd()) {
                    listener.selItem(list.get(pos).getId());
                }

            }
        });
    }
}
