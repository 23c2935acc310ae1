package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. An element carrying the app's own bytes. */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";
    private byte[] ext = new byte[0];

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setExt(byte[] ext) {
        this.ext = ext == null ? new byte[0] : ext;
    }

    public byte[] getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "TIMCustomElem{desc=" + desc + ", data=" + new String(data) + "}";
    }
}
