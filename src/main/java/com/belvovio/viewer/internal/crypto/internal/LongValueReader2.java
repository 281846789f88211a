/*
 * readFields takes one long from the inherited reader; getCachedValue returns 0 until readFields
 * has run.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Reads and keeps a single long value.
 */
final class LongValueReader2 extends ValueReader {
    private long cachedValue;

    @Override
    protected final void readFields() throws Exception {
        long value = getReader().readLong();
        this.cachedValue = value;
    }

    public final long getCachedValue() {
        return cachedValue;
    }
}
