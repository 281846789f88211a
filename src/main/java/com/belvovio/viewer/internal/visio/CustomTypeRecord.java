/*
 * A field record whose getKey returns 15; reading the bytes at the offset is left to
 * AbstractFieldRecord.
 */
package com.belvovio.viewer.internal.visio;

class CustomTypeRecord extends AbstractFieldRecord {
    public CustomTypeRecord(byte[] data, int offset, SimpleFieldsFactory factory) {
        super(data, offset, factory);
    }

    @Override
    protected int getKey() {
        return 15;
    }
}
