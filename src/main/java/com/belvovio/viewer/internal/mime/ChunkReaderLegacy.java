/*
 * Variant of ChunkReader whose header is just 7 skipped bytes, with no version property; entry
 * reading is inherited unchanged.
 */
package com.belvovio.viewer.internal.mime;

class ChunkReaderLegacy extends ChunkReader {
    @Override
    public void readRecords(PropertySet target, byte[] buffer, int[] offset) {
        skipBytes(offset, 7, buffer.length);
    }

    @Override
    public long size12() {
        return 9223372036854774804L;
    }
}
