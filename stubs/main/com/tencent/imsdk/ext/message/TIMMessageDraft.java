package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.message), not the real SDK. A conversation's draft: elements, the app's own bytes, and when it was saved (seconds). */
public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private byte[] userDefinedData = new byte[0];
    private long timestamp;

    public TIMMessageDraft() {
    }

    public void addElem(TIMElem elem) {
        if (elem != null) {
            elems.add(elem);
        }
    }

    public List<TIMElem> getElems() {
        return Collections.unmodifiableList(elems);
    }

    public void setUserDefinedData(byte[] data) {
        this.userDefinedData = data == null ? new byte[0] : data;
    }

    public byte[] getUserDefinedData() {
        return userDefinedData;
    }

    /** Set when the draft is saved with TIMConversation.setDraft. */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
