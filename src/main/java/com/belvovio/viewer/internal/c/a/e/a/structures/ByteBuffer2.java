/*
 * Fixed-size byte sink that is filled by successive write calls. The position field counts the
 * bytes already taken, and write reports when the array becomes full. getData returns the backing
 * array itself, so before the buffer is full the tail past position still holds zeros.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class ByteBuffer2 {
    private final byte[] data;
    private int position;

    public ByteBuffer2(int size) {
        data = new byte[size];
        position = 0;
    }

    public final byte[] getData() {
        return data;
    }

    /**
     * Writes block of the data.
     *
     * @param block Data to write.
     * @return true when the buffer is full after this write.
     */
    public final boolean write(byte[] block) {
        // A full buffer rejects every later call, even one with an empty block, so the owner must
        // stop writing once write has returned true.
        if (position >= data.length) {
            throw new com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException("Buffer is filled yet.");
        } else if (position + block.length > data.length) {
            throw new com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException("Too much data.");
        } else {
            com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy
                    .copy(com.belvovio.viewer.internal.array.SystemArray.wrap(block),
                            0, com.belvovio.viewer.internal.array.SystemArray.wrap(data), position, block.length);
            position += block.length;
        }
        // Continuing that example, the 4-byte write moves position to 10 and returns true. A
        // 6-byte first write would leave position at 6 and return false.
        return position == data.length;
    }
}
