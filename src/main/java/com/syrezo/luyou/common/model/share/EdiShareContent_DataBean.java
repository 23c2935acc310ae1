/*
 * Holds the fields of a share post being edited (id, text, user, image URLs, tag ids and the
 * screen the editor was opened from) and lets them travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.syrezo.luyou.common.model.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrezo.luyou.common.model.TagsIdBean;

import java.util.Arrays;
import java.util.List;

/**
 * Description:分享编辑界面需要提交给服务器的参数
 */
public class EdiShareContent_DataBean implements Parcelable {

    //从主导航进入分享编辑
    public static final int ENTER_EDIT_SHARE_FROM_MAIN_NAV = 0;
    //从分享详情页进入编辑页
    public static final int ENTER_EDIT_SHARE_FROM_SHARE_DETAIL = 1;
    //从话题专题页面进入编辑页
    public static final int ENTER_EDIT_SHARE_FROM_SPECIAL_TOPIC = 2;

    private int id;
    private String contents;
    private int userId;
    private List<String> imgUrl;
    private List<TagsIdBean> tagsId;
    /**
     * Defaults to ENTER_EDIT_SHARE_FROM_MAIN_NAV (0) when the setter is never called; the setter
     * accepts any int, not only the three constants above.
     */
    private int enterEditShareFrom = ENTER_EDIT_SHARE_FROM_MAIN_NAV;//标识进入编辑页面的地方


    @Override
    public String toString() {
        return "EdiShareContent_DataBean{" +
                "id=" + id +
                ", contents='" + contents + '\'' +
                ", userId=" + userId +
                ", imgUrl=" + imgUrl +
                ", tagsId=" + tagsId +
                ", enterEditShareFrom=" + enterEditShareFrom +
                '}';
    }

    public List<TagsIdBean> getTagsId() {
        return tagsId;
    }

    public void setTagsId(List<TagsIdBean> tagsId) {
        this.tagsId = tagsId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getEnterEditShareFrom() {
        return enterEditShareFrom;
    }

    public void setEnterEditShareFrom(int enterEditShareFrom) {
        this.enterEditShareFrom = enterEditShareFrom;
    }

    public EdiShareContent_DataBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the parcel layout: id, contents, userId, imgUrl, tagsId,
     * enterEditShareFrom. Adding or reordering a field needs the same change in the Parcel
     * constructor, or every later read gets the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.contents);
        dest.writeInt(this.userId);
        dest.writeStringList(this.imgUrl);
        // writeTypedList records a null list as null, and createTypedArray in the reader turns
        // that back into null.
        dest.writeTypedList(this.tagsId);
        dest.writeInt(this.enterEditShareFrom);
    }

    protected EdiShareContent_DataBean(Parcel in) {
        this.id = in.readInt();
        this.contents = in.readString();
        this.userId = in.readInt();
        this.imgUrl = in.createStringArrayList();
        // Tags are read back as an array and wrapped with Arrays.asList, so the restored list is
        // fixed-size and add or remove on it throws UnsupportedOperationException, while imgUrl
        // comes back as a growable ArrayList.
        TagsIdBean[] tmp = in.createTypedArray(TagsIdBean.CREATOR);
        this.tagsId = tmp == null ? null : Arrays.asList(tmp);
        this.enterEditShareFrom = in.readInt();
    }

    public static final Parcelable.Creator<EdiShareContent_DataBean> CREATOR = new Parcelable.Creator<EdiShareContent_DataBean>() {
        @Override
        public EdiShareContent_DataBean createFromParcel(Parcel source) {
            return new EdiShareContent_DataBean(source);
        }

        @Override
        public EdiShareContent_DataBean[] newArray(int size) {
            return new EdiShareContent_DataBean[size];
        }
    };
}
