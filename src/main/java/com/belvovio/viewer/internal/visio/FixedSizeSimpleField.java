/*
 * A field record read from a byte array offset that differs from AbstractFieldRecord only in
 * reporting key 20.
 */
package com.belvovio.viewer.internal.visio;

class FixedSizeSimpleField extends AbstractFieldRecord {
    public FixedSizeSimpleField(byte[] src, int startIndex, SimpleFieldsFactory factory) {
        super(src, startIndex, factory);
    }

    @Override
    protected int getKey() {
        return 20;
    }
}
