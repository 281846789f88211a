/*
 * Tallies data volume in megabytes and a block count, passing every increment to a UsageMeter as
 * well. Each record method does nothing while UsageMeter reports metering disabled.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.layout4.internal.metering.UsageMeter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

class ResourceUsageCounter {
    private double megabytes;

    final double getMegabytes() {
        return this.megabytes;
    }

    private void setMegabytes(double value) {
        this.megabytes = value;
    }

    private long blockCount;

    final long getBlockCount() {
        return this.blockCount;
    }

    private void setBlockCount(long value) {
        this.blockCount = value;
    }

    private final UsageMeter throttle = new UsageMeter();

    final void recordLength(long streamLength) {
        if (!isActive())
            return;

        if (streamLength <= 0)
            throw new InvalidOperationException("Stream cannot be read. Stream length is less or equal to zero.");

        // Bytes are divided by 1048576, so 5242880 bytes add 5.0 MB. The non-positive length check
        // above throws only when metering is active.
        double value = streamLength * 1.0 / (1024 * 1024);
        setMegabytes(getMegabytes() + value);

        throttle.addMegabytes(Decimal.ofDouble(value));
    }

    final void recordStream(ByteStream stream) {
        if (!isActive())
            return;

        recordLength(stream.getLength());

        // one extra block for every full 20 MB beyond the first
        long amount = MathUtils.maxLong(1, stream.getLength() / (20 * 1024 * 1024)) - 1;
        setBlockCount(getBlockCount() + amount);

        throttle.addBlocks(amount);
    }

    final void recordBlock() {
        if (!isActive())
            return;

        setBlockCount(getBlockCount() + 1);
        throttle.addBlocks(1L);
    }

    /**
     * Not final, unlike the record methods, and the enabled flag is read on every call rather than
     * cached.
     */
    boolean isActive() {
        return UsageMeter.isEnabled();
    }
}
