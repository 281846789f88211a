/*
 * Holds a byte array with its text encoding; getData returns the stored array itself, while copy
 * duplicates the bytes and rebuilds the encoding from its code page.
 */
package com.belvovio.viewer.internal.shapes;

class BinaryBlock {
    private byte[] data;
    private Encoding2 context;
    private boolean dirty = false;
    private byte[] cachedKey = null;
    private byte[] cachedValue = null;

    BinaryBlock(byte[] data, Encoding2 context) {
        this.data = data;
        this.context = context;
    }

    byte[] getData() {
        return this.data;
    }

    public Object copy() {
        byte[] new_data = new byte[data.length];
        System.arraycopy(data, 0, new_data, 0, data.length);
        return new BinaryBlock(new_data, Encoding2.fromCodePage(context.getCodePage()));
    }
}
