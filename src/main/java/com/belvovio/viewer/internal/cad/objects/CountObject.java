/*
 * Reader tagged type 20 whose parse reads one 4-byte signed int at the current position as its
 * count.
 */
package com.belvovio.viewer.internal.cad.objects;

class CountObject extends ObjectReader {
    private int count;

    public CountObject(byte[] blob) {
        super(blob);
        setObjectType(20);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void parse() {
        setCount(readInt());
    }
}
