/*
 * Record read from a byte buffer at a given position, identified by type code 9.
 */
package com.belvovio.viewer.internal.visio;

class DataRecord2 extends AbstractFieldRecord {
    public DataRecord2(byte[] buffer, int position, SimpleFieldsFactory factory) {
        super(buffer, position, factory);
    }

    @Override
    protected int getTypeCode() {
        return 9;
    }
}
