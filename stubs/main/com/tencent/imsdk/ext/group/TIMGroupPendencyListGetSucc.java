package com.tencent.imsdk.ext.group;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. One page of group pendencies, newest first. */
public class TIMGroupPendencyListGetSucc {
    private final TIMGroupPendencyMeta meta;
    private final List<TIMGroupPendencyItem> pendencies;

    public TIMGroupPendencyListGetSucc(TIMGroupPendencyMeta meta, List<TIMGroupPendencyItem> pendencies) {
        this.meta = meta;
        this.pendencies = pendencies;
    }

    public TIMGroupPendencyMeta getPendencyMeta() {
        return meta;
    }

    public List<TIMGroupPendencyItem> getPendencies() {
        return Collections.unmodifiableList(pendencies);
    }
}
