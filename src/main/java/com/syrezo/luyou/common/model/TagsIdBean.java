package com.syrezo.luyou.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagsIdBean implements Parcelable {
    private int id;
    private String tag_name;

    protected TagsIdBean(Parcel in) {
        id = in.readInt();
        tag_name = in.readString();
    }

    public static final Creator<TagsIdBean> CREATOR = new Creator<TagsIdBean>() {
        @Override
        public TagsIdBean createFromParcel(Parcel in) {
            return new TagsIdBean(in);
        }

        @Override
        public TagsIdBean[] newArray(int size) {
            return new TagsIdBean[size];
        }
    };

    @Override
    public String toString() {
        return "TagsIdBean{" +
                "id=" + id +
                ", tag_name='" + tag_name + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tag_name);
    }

    public boolean equals(TagsIdBean otherTag){
        if (otherTag == null) {
            throw new IllegalArgumentException("otherTag can not be null");
        }

        if (otherTag.getId() == id && otherTag.getTag_name().equals(tag_name)){
            return true;
        }else {
            return false;
        }

    }
}
