/*
 * Static native entry points to an audio encoder: set it up with init, feed samples through
 * encode, drain the remainder with flush, then close.
 */
package com.syrezo.luyou.sdk.audiotransform;

public class AudioOper {

    public native static void init(int sampleRate, int channelCount, int complexity, int vbr, int maxbps);

    /**
     * Passes 7 as the final maxbps argument.
     */
    public static void init(int sampleRate, int channelCount, int complexity, int vbr) {
        init(sampleRate, channelCount, complexity, vbr, 7);
    }

    public native static int encode(short[] bufferRecord, short[] bufferAudio,int nSamples,byte[] numberRead);

    public native static void close();

    public native static int flush(byte[] bufferAudio);

    public static native String get();


}
