/*
 * Filters the timetable by one subject when a button in the subject dialog is clicked. It shares
 * listSubjects, the preserved full week and the Handler with SubjectArrangeActivity. Each click
 * first restores the full week, so filters do not stack. It then blanks every cell of another
 * subject and sends message 3, which hides the course blocks and rebinds the grid.
 */
package com.jalnelia.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnelia.bean.CourseInfoBean;
import com.tongbu121.app.stu.R;

import java.util.ArrayList;

class SubjectOnClik implements View.OnClickListener{
    Dialog     mDialog; // 科目选择dialog
    /**
     * The same list the activity's grid adapter shows; it is changed in place here.
     */
    ArrayList<CourseInfoBean> listSubjects;
    /**
     * The full-week snapshot; it is only read here.
     */
    ArrayList<CourseInfoBean> preserve;
    Handler hd;
    View v;

    public SubjectOnClik(Dialog mDialog, ArrayList<CourseInfoBean> listSubjects,
                         ArrayList<CourseInfoBean> preserve, Handler hd ,View v) {
        this.mDialog       = mDialog;
        this.listSubjects  = listSubjects;
        this.preserve      = preserve;
        this.hd            = hd;
        this.v             = v;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed before any filtering, so it closes whichever button was hit.
        mDialog.dismiss();
        //单个按钮操作
        listSubjects.clear();
        // Restoring from the snapshot first lets a second filter show its subject even after an
        // earlier filter blanked it.
        listSubjects.addAll(preserve);

        switch (view.getId()) {
            case R.id.chinese_img:
                // Each branch replaces every cell whose subject differs from that button's code
                // with a new blank bean; blank cells are replaced too. Every cell's subject must
                // be non-null, since equals is called on it.
                for (int i = 0; i < listSubjects.size(); i++) {
                    if (!listSubjects.get(i).getSubject().equals("yuwen")) {
                        CourseInfoBean bean = new CourseInfoBean();
                        bean.setSubject("");
                        listSubjects.set(i, bean);
                    }
                }
                break;
            case R.id.shuxue_img:
                for (int i = 0; i < listSubjects.size(); i++) {
                    if (!listSubjects.get(i).getSubject().equals("shuxue")) {
                        CourseInfoBean bean = new CourseInfoBean();
                        bean.setSubject("");
                        listSubjects.set(i, bean);
                    }
                }
                break;
            case R.id.english_img:
                for (int i = 0; i < listSubjects.size(); i++) {
                    if (!listSubjects.get(i).getSubject().equals("yingyu")) {
                        CourseInfoBean bean = new CourseInfoBean();
                        bean.setSubject("");
                        listSubjects.set(i, bean);
                    }
                }
                break;
            case R.id.wuli_img:
                for (int i = 0; i < listSubjects.size(); i++) {
                    if (!listSubjects.get(i).getSubject().equals("wuli")) {
                        CourseInfoBean bean = new CourseInfoBean();
                        bean.setSubject("");
                        listSubjects.set(i, bean);
                    }
                }
                break;
            case R.id.huaxue_img:
                for (int i = 0; i < listSubjects.size(); i++) {
                    if (!listSubjects.get(i).getSubject().equals("huaxue")) {
                        CourseInfoBean bean = new CourseInfoBean();
                        bean.setSubject("");
                        listSubjects.set(i, bean);
                    }
                }
                break;
            case R.id.shengwu_img:
                for (int i = 0; i < listSubjects.size(); i++) {
                    if (!listSubjects.get(i).getSubject().equals("shengwu")) {
                        CourseInfoBean bean = new CourseInfoBean();
                        bean.setSubject("");
                        listSubjects.set(i, bean);
                    }
                }
                break;
            case R.id.lishi_img:
                for (int i = 0; i < listSubjects.size(); i++) {
                    if (!listSubjects.get(i).getSubject().equals("lishi")) {
                        CourseInfoBean bean = new CourseInfoBean();
                        bean.setSubject("");
                        listSubjects.set(i, bean);
                    }
                }
                break;
            case R.id.dili_img:
                for (int i = 0; i < listSubjects.size(); i++) {
                    if (!listSubjects.get(i).getSubject().equals("dili")) {
                        CourseInfoBean bean = new CourseInfoBean();
                        bean.setSubject("");
                        listSubjects.set(i, bean);
                    }
                }
                break;
            case R.id.zhengzhi_img:
                for (int i = 0; i < listSubjects.size(); i++) {
                    if (!listSubjects.get(i).getSubject().equals("zhengzhi")) {
                        CourseInfoBean bean = new CourseInfoBean();
                        bean.setSubject("");
                        listSubjects.set(i, bean);
                    }
                }
                break;
        }
        // This is also sent for a view id outside the nine cases; the grid then shows the
        // unfiltered restored week.
        Message msg = hd.obtainMessage(3);
        msg.sendToTarget();
    }
}
