/*
 * Stores the contact list. saveDb drops the friend, group and friend ext tables, writes the
 * top-level friends, then each group's members linked to their group, then the groups. readData
 * returns the top-level friends and all groups in a new VOContactList.
 */
package com.jalnelia.sql.impl;

import com.jalnelia.bean.VOContactList;
import com.jalnelia.bean.VOFriend;
import com.jalnelia.bean.VOGrouper;
import com.jalnelia.sql.DbService;
import com.jalnelia.sql.service.MessageService;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class MessageServiceImpl extends DbService implements MessageService {


    @Override
    public void saveDb(VOContactList voBoss) throws DbException {
        // Dropping first replaces the previous contact list rather than merging into it.
        dropTable(VOFriend.class, VOGrouper.class, VOFriend.ExtBean.class);

        // voBoss and its response must both be non-null here.
        VOContactList.ResponseBean response = voBoss.getResponse();

        List<VOFriend> voFriends = response.getFriends();
        if (voFriends != null) {
            for (VOFriend friend : voFriends) {
            }
        }
        saveAll(voFriends);

        List<VOGrouper> voGroups = response.getGrouper();

        if (voGroups != null) {
            for (VOGrouper item : voGroups) {
                List<VOFriend> voFriendList = item.getMenber();
                if (voFriendList != null) {
                    for (VOFriend voFriend : voFriendList) {
                        // Each member gets a link to its group before it is written.
                        voFriend.setVoGrouper(item);
                        saveOrUpdate(voFriend);
                    }
                    saveAll(voFriendList);
                }
            }
        }

        // Groups are written last, after all their members; a null list is ignored.
        saveAll(voGroups);
    }

    @Override
    public VOContactList readData() throws DbException {
        // top-level friends only: group members carry a parent id
        List<VOFriend> voFriends = (List<VOFriend>) findAll(Selector.from(VOFriend.class).where("parentId", "=", null));

        List<VOGrouper> voGroups = (List<VOGrouper>) findAll(VOGrouper.class);

        // Lists found null leave the bean's defaults in place.
        VOContactList.ResponseBean response = new VOContactList.ResponseBean();
        if (voFriends != null)
            response.setFriends(voFriends);
        if (voGroups != null)
            response.setGrouper(voGroups);

        VOContactList voBoss = new VOContactList();
        voBoss.setResponse(response);
        return voBoss;
    }
}
