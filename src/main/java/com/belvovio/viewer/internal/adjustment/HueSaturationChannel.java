/*
 * Exposes one channel's four mixing coefficients, read as shorts at slots 0 to 3 of the
 * ChannelData bytes.
 */
package com.belvovio.viewer.internal.adjustment;

public class HueSaturationChannel extends ChannelData {

    public HueSaturationChannel(byte[] data) {
        super(data);
    }

    public final short getLevel0() {
        return readShortAt(0);
    }

    public final short getLevel1() {
        return readShortAt(1);
    }

    public final short getLevel2() {
        return readShortAt(2);
    }

    public final short getLevel3() {
        return readShortAt(3);
    }

}
