/*
 * Reads one long from the underlying reader when loadValue runs and exposes it through getValue,
 * which returns 0 until then.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class LongValueReader
        extends BaseReader {

    private long value;

    @Override
    protected final void loadValue() throws Exception {
        long temp = this.getReader().readLong();
        this.value = temp;
    }

    public final long getValue() {
        return value;
    }
}
