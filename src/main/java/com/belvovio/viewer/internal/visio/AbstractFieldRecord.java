/*
 * Names a field record in a byte array: format ignores its arguments, reads the unsigned byte at
 * offset + 6, and has the factory name it under the subclass's getKey value.
 */
package com.belvovio.viewer.internal.visio;

abstract class AbstractFieldRecord extends Formula {
    private byte[] data;
    private int offset;
    private SimpleFieldsFactory factory;

    public AbstractFieldRecord(byte[] data, int offset, SimpleFieldsFactory factory) {
        super(8);
        this.data = data;
        this.offset = offset;
        this.factory = factory;
    }

    @Override
    public String format(String... args) throws Exception {
        int id = data[offset + 6] & 0xFF;
        return factory.fieldNameFromKey(getKey(), id);
    }

    protected abstract int getKey();
}
