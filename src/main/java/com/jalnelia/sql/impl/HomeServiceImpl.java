/*
 * Stores the home screen snapshot. saveDb first drops the task, message, subject and score tables
 * so each save replaces the previous data. It then writes every subject with its tasks and
 * messages, and finally the summary subject with its score. readData rebuilds a ResponseBean from
 * the first stored score, the first stored subject and all stored subjects.
 */
package com.jalnelia.sql.impl;

import com.jalnelia.bean.VOIndexInfo;
import com.jalnelia.bean.VOSubjectBase;
import com.jalnelia.bean.VOSubjectPlus;
import com.jalnelia.bean.VOTask;
import com.jalnelia.sql.DbService;
import com.jalnelia.sql.service.HomeService;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class HomeServiceImpl extends DbService implements HomeService {

    @Override
    public void saveDb(VOIndexInfo voBoss) throws DbException {

        // Dropping instead of updating means rows missing from the new response do not survive.
        dropTable(VOTask.class, VOSubjectPlus.MessagesBean.class,
                VOSubjectPlus.class, VOSubjectBase.class, VOSubjectBase.ScoreBean
                        .class);

        VOSubjectBase voSubject = null;
        List<VOSubjectPlus> listSubject = null;
        VOIndexInfo.ResponseBean response = voBoss.getResponse();

        if (response != null) {
            voSubject = response.getAll();
            listSubject = response.getItms();
        }

        if (listSubject != null) {
            for (VOSubjectPlus item : listSubject) {

                List<VOTask> tasks = item.getTasks();
                // Each task gets a link to its parent subject before the list is written; saveAll
                // tolerates a null list.
                if (tasks != null) {
                    for (VOTask voTask : tasks) {
                        voTask.setVoSubjectPlus(item);
                    }
                }
                saveAll(tasks);

                List<VOSubjectPlus.MessagesBean> messagesBeanList = item.getMessages();
                if (messagesBeanList != null)
                    for (VOSubjectPlus.MessagesBean messagesBean : messagesBeanList) {
                        messagesBean.setVoSubjectPlus(item);
                    }
                saveAll(messagesBeanList);

                // The subject itself is written after its children.
                saveOrUpdate(item);
            }
        }
        if (voSubject != null) {
            // The score goes in the same varargs call; a null score is skipped by the DbService
            // null check.
            saveOrUpdate(voSubject, voSubject.getScore());
        }
    }

    @Override
    public VOIndexInfo.ResponseBean readData() throws DbException {

        VOSubjectBase.ScoreBean scoreBean = (VOSubjectBase.ScoreBean) findFirst(VOSubjectBase.ScoreBean.class);

        List<VOSubjectPlus> listSubject = (List<VOSubjectPlus>) findAll(VOSubjectPlus.class);

        List<VOSubjectPlus.MessagesBean> list = (List<VOSubjectPlus.MessagesBean>) findAll(VOSubjectPlus.MessagesBean.class);

        VOSubjectBase voSubject = (VOSubjectBase) findFirst(VOSubjectBase.class);

        // The score lives in its own table, so it is attached back by hand, pairing the first
        // score row with the first subject row.
        if (scoreBean != null && voSubject != null) {
            voSubject.setScore(scoreBean);
        }

        VOIndexInfo.ResponseBean response = new VOIndexInfo.ResponseBean();

        // Fields with no stored data are left unset, so an empty store gives an empty bean, never
        // null.
        if (voSubject != null) {

            response.setAll(voSubject);
        }

        if (listSubject != null) {
            response.setItms(listSubject);
        }

        return response;
    }
}
