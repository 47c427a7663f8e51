/*
 * Keeps one lazily created instance holding a single subject string, which any caller sets and
 * reads through getInstance.
 */
package com.jalnelia.adapter;

public class Datas {

    private static Datas instance=null;
    private String xueke;

    private Datas(){

    }

    public static Datas getInstance(){
        if(instance==null){
            instance=new Datas();
        }
        return instance;
    }

    public String getXueke() {
        return xueke;
    }

    public void setXueke(String xueke) {
        this.xueke = xueke;
    }
}
