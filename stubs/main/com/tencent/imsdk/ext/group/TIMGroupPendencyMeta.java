package com.tencent.imsdk.ext.group;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. Paging and unread count of a group pendency page. */
public class TIMGroupPendencyMeta {
    private final long nextStartTimestamp;
    private final long reportedTimestamp;
    private final long unReadCount;

    public TIMGroupPendencyMeta(long nextStartTimestamp, long reportedTimestamp, long unReadCount) {
        this.nextStartTimestamp = nextStartTimestamp;
        this.reportedTimestamp = reportedTimestamp;
        this.unReadCount = unReadCount;
    }

    /** 0 when there is no further page. */
    public long getNextStartTimestamp() {
        return nextStartTimestamp;
    }

    public long getReportedTimestamp() {
        return reportedTimestamp;
    }

    public long getUnReadCount() {
        return unReadCount;
    }
}
