/*
 * Reader tagged type 18 that reads four bytes as an unsigned 32-bit number, widened to a long so
 * that values above Integer.MAX_VALUE stay positive.
 */
package com.belvovio.viewer.internal.cad.objects;

public class LongValueObject extends ObjectReader {
    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public LongValueObject(byte[] blob) {
        super(blob);
        setObjectType(18);
    }

    @Override
    public void parse() {
        setValue(readLong());
    }
}
