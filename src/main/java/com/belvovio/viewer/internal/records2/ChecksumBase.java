/*
 * Keeps a running checksum in a long. reset loads the seed given to the constructor. update folds
 * each byte range into the state through the subclass's updateCore. finish passes the state
 * through transformValue and then turns it into bytes. computeChecksum reads a 32-bit value from
 * offset 0 of the bytes produced by the inherited computeHash, and matchesChecksum compares that
 * value with an expected one.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.DigestBase;

public abstract class ChecksumBase extends DigestBase {
    private final long initialValue;
    private long currentValue;

    protected ChecksumBase(long seed) {
        // The seed must be stored before reset runs, because reset copies initialValue into
        // currentValue.
        this.initialValue = seed;
        reset();
    }

    public final long computeChecksum(byte[] data, int offset, int size) {
        return BitConverter2.readUInt32(computeHash(data, offset, size), 0);
    }

    public final boolean matchesChecksum(byte[] data, int offset, int size, long checksum) {
        return computeChecksum(data, offset, size) == checksum;
    }

    @Override
    public final void reset() {
        currentValue = initialValue;
    }

    @Override
    protected final void update(byte[] data, int offset, int size) {
        currentValue = updateCore(data, offset, size, currentValue);
    }

    @Override
    protected final byte[] finish() {
        return toBytes(transformValue(currentValue));
    }

    protected abstract long updateCore(byte[] data, int offset, int size, long state);

    protected long transformValue(long value) {
        return value;
    }

    private static byte[] toBytes(long longValue) {
        return BitConverter2.getBytes(longValue);
    }
}
