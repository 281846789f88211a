/*
 * Passes the data array, offset and field factory straight to the parent record, and getKey
 * reports the constant 0x12.
 */
package com.belvovio.viewer.internal.visio;

class FixedSizeRecord extends AbstractFieldRecord {

    public FixedSizeRecord(byte[] data, int offset, SimpleFieldsFactory objectsListToFill) {
        super(data, offset, objectsListToFill);
    }

    @Override
    protected int getKey() {
        return 0x12;
    }
}
