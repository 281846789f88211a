/*
 * readRecords reads no properties and only advances the shared offset through skipBytes, passing 7
 * and the data length; size12 returns a fixed constant.
 */
package com.belvovio.viewer.internal.mime;

/**
 * @hide
 */
class SurrogateConverter extends ChunkReader {
    @Override
    public void readRecords(PropertySet props, byte[] data, int[] offset) {
        this.skipBytes(offset, 7, data.length);
    }

    @Override
    public long size12() {
        return 9223372036854774803L;
    }
}
