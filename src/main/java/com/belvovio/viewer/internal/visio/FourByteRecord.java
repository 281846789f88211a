/*
 * Field record read from a byte array and an offset, with a key fixed at 4.
 */
package com.belvovio.viewer.internal.visio;

class FourByteRecord extends AbstractFieldRecord {
    public FourByteRecord(byte[] data, int offset, SimpleFieldsFactory factory) {
        super(data, offset, factory);
    }

    @Override
    protected int getKey() {
        return 4;
    }
}
