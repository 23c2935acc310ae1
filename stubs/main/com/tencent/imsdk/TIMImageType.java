package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Sizes kept for a sent picture. */
public enum TIMImageType {
    Original, Thumb, Large
}
