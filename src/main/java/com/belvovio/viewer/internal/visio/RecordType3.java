/*
 * Field record that reports key 3, leaving reading to AbstractFieldRecord with the given factory.
 */
package com.belvovio.viewer.internal.visio;

class RecordType3 extends AbstractFieldRecord {
    public RecordType3(byte[] data, int offset, SimpleFieldsFactory factory) {
        super(data, offset, factory);
    }

    @Override
    protected int getKey() {
        return 3;
    }
}
