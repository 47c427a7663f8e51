/*
 * Shows one selectable text cell per subject in a RecyclerView, with the label looked up by
 * SubjectUtils from the item's subject id. selItem holds the adapter position of the highlighted
 * cell. A click moves the highlight, clears the selected state of the separate "other" view and
 * reports the position to the registered listener. getSelItem hands the position out once and then
 * resets it to -1, so a second read returns -1.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelia.bean.VOSubjectPlus;
import com.jalnelia.utils.SubjectUtils;
import com.tongbu121.app.stu.R;

import java.util.List;

public class DisciplineAdapter extends  RecyclerView.Adapter{
    private List<VOSubjectPlus> list;
    private  Context context;

    private View vOther;
    private RecyclerView recycleView;
    /**
     * -1 means no cell is highlighted; any other value is the adapter position of the highlighted
     * cell.
     */
    private int selItem = -1;

    public DisciplineAdapter(Context context, List<VOSubjectPlus> list, RecyclerView recycleView, View view ){
        this.list = list;
        this.vOther=view;
        this.context = context;
        this.recycleView = recycleView;
    }

    public int getSelItem(){
        int selItem = this.selItem;//先记录选中的值
        this.selItem= -1;//在取到选中的值后设定为未选中，再次调用此方法时会返回-1，即未选中任何的值
        return  selItem;
    }

    /**
     * Returns null when the list is null or empty; otherwise index must be within 0..size-1, or
     * list.get throws.
     */
    public VOSubjectPlus getItem(int index){
        if(list!=null && list.size()!=0){
           return  list.get(index);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rb_code_type,null);

        return new PersonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PersonViewHolder holder = (PersonViewHolder) viewHolder;
        final VOSubjectPlus item = list.get(position);
        holder.position = position;
        final TextView tv =  holder.getTV();
        String name = SubjectUtils.getSubjectNameById(context, item.getSubject());
        tv.setText(name);
        // Rebinding restores the highlight from selItem, so a recycled view does not keep the
        // selected state of the row it showed before.
        tv.setSelected(position == selItem);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the cell that is already highlighted does nothing and does not notify
                // the listener.
                if (position != selItem) {//如果当前的item不是之前选中的item
                    if (selItem == -1) {//-1表示全部隐藏。这个语句确保了如果在选择时，所以的学科都不显示时，选中的位置会被记录，如果不加这句，则其他学科无法操作
                        // With nothing highlighted, selItem becomes the clicked position, so the
                        // lookup below finds this same cell and clears it before it is selected
                        // again. For example, a click on position 2 sets selItem to 2, clears cell
                        // 2, then selects cell 2.
                        selItem = position;
                    }
                    //先按adapter位置取得之前item的所在的view，把他的textview的选中去掉；不在屏幕上时，重新绑定时去掉
                    RecyclerView.ViewHolder lastHolder = recycleView.findViewHolderForAdapterPosition(selItem);
                    // A null holder means the old cell is off screen. notifyItemChanged makes it
                    // rebind later, and onBindViewHolder then clears it because selItem has moved
                    // on by then.
                    if (lastHolder != null)
                        ((PersonViewHolder) lastHolder).getTV().setSelected(false);
                    else
                        notifyItemChanged(selItem);

                    //设置当前点击的view为选中状态。不能在onBindViewHolder方法中写这个语句，因为并不是所有的解析完之后才运行onBindViewHolder方法，有的是解析一个生成一个。会导致一个颜色，当加载完所有的view，要取某一个item的时候并没有实现效果。。
                    tv.setSelected(true);//此处不可以在根据selItem取到view之后使用，因为onCreateViewHolder 和   onBindViewHolder 方法是一一对应的，但是每条信息的加载顺序不是列表先生成裸view,再填充数据的顺序，而是按一下顺序来：
                    //onCreateViewHolder>onBindViewHolder>onCreateViewHolder>onBindViewHolder>onCreateViewHolder>onBindViewHolder
                    // 所以只有当所有裸view创建完才用selItem取值会找不到对应的view
                    selItem = position;//把点击时的item定为选中状态

                    //取消"更多"的背景效果
                    if (vOther != null)
                        vOther.setSelected(false);

                    // A listener must have been set through setOnItemClickListener before the
                    // first click reaches this line.
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class PersonViewHolder extends RecyclerView.ViewHolder{
        private TextView tv;
        public int position;
        public PersonViewHolder(View v) {
            super(v);
            // The inflated layout must contain a TextView with id tv, which carries both the label
            // and the selected state.
            tv = (TextView) v.findViewById(R.id.tv);

        }

        public TextView getTV(){
            return this.tv;
        }

    }


    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener { public abstract void onItemClick(int position); }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) { this.onItemClickListener = onItemClickListener; }

}
