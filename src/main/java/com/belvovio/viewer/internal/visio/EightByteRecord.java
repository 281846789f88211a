/*
 * A field record whose getKey always returns 8; everything else comes from AbstractFieldRecord.
 */
package com.belvovio.viewer.internal.visio;

class EightByteRecord extends AbstractFieldRecord {
    public EightByteRecord(byte[] data, int index, SimpleFieldsFactory factory) {
        super(data, index, factory);
    }

    @Override
    protected int getKey() {
        return 8;
    }
}
