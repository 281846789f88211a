/*
 * Reader tagged type 14 whose parse reads a single 4-byte signed int as its count.
 */
package com.belvovio.viewer.internal.cad.objects;

class RefCountObject extends ObjectReader {
    private int count;

    public RefCountObject(byte[] blob) {
        super(blob);
        setObjectType(14);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void parse() {
        setCount(readInt());
    }
}
