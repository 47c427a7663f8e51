/*
 * Serializable group record that pairs a chat group id and name with its member list; it has
 * getters only, so code here never changes the values.
 */
package com.jalnelia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群组：id 是聊天群号，menber 为群成员
 */
public class VOGrouper implements Serializable {

    private String id;
    private String name;
    private List<VOFriend> menber;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<VOFriend> getMenber() {
        return menber;
    }
}
