/*
 * Field record that reports key 11, leaving reading to AbstractFieldRecord with the given factory.
 */
package com.belvovio.viewer.internal.visio;

class RecordType11 extends AbstractFieldRecord {
    public RecordType11(byte[] data, int offset, SimpleFieldsFactory factory) {
        super(data, offset, factory);
    }

    @Override
    protected int getKey() {
        return 11;
    }
}
