/*
 * Holds an id, a describeName and a type fixed at construction, plus a selected flag, the only
 * value that can change.
 */
package com.syrezo.luyou.common.model.usercenter;

import java.io.Serializable;

/**
 * One sex description of the bureau; also passed as the "RegisterSexInfo" extra.
 */
public class UserSexBean implements Serializable {

    private int id;
    private String describeName;
    private int type;
    private boolean selected;

    /**
     * This four-argument constructor is the only one, so code must supply all four values to make
     * an instance.
     */
    public UserSexBean(int id, String describeName, int type, boolean selected) {
        this.id = id;
        this.describeName = describeName;
        this.type = type;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getDescribeName() {
        return describeName;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this entry; nothing here clears the flag on other entries in the same list.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
