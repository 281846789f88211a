/*
 * Reads three short values from the wrapped bytes through ChannelData.readShortAt, with arguments
 * 0, 1 and 2.
 */
package com.belvovio.viewer.internal.adjustment;

public class HeaderRecord extends ChannelData {
    HeaderRecord(byte[] input) {
        super(input);
    }

    public final short readShort0() {
        return readShortAt(0);
    }

    public final short readShort1() {
        return readShortAt(1);
    }

    public final short readShort2() {
        return readShortAt(2);
    }
}
