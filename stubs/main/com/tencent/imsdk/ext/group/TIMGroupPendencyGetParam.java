package com.tencent.imsdk.ext.group;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. Paging of TIMGroupManager.getGroupPendencyList: start time (0 = newest) and page size. */
public class TIMGroupPendencyGetParam {
    private long timestamp;
    private long numPerPage;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }

    public long getNumPerPage() {
        return numPerPage;
    }
}
