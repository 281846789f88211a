/*
 * A reader that takes one long from the inherited stream in readValue and exposes it through
 * getValue.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class LongValueReader extends ValueReader
{
    private long value;

    @Override
    protected final void readValue() throws Exception
    {
        value = getStream().readLong();
    }

    public final long getValue()
    {
        return value;
    }
}
