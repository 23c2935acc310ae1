/*
 * Plain holder pairing an integer group_id with a string tencent_id, with getters, setters and a
 * toString that prints both. No checks are made; unset fields stay 0 and null.
 */
package com.syrezo.luyou.common.model.luyouim;

public class GetTencent_Id {

    private int group_id;

    private String tencent_id;

    public String getTencent_id() {
        return tencent_id;
    }

    public void setTencent_id(String tencent_id) {
        this.tencent_id = tencent_id;
    }

    @Override
    public String toString() {
        return "GetTencent_Id{" +
                "group_id=" + group_id +
                ", tencent_id='" + tencent_id + '\'' +
                '}';
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
}
