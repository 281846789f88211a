/*
 * Reader tagged type 26 whose parse reads two consecutive 4-byte signed ints, the first into first
 * and the next into second.
 */
package com.belvovio.viewer.internal.cad.objects;

class TwoIntObject extends ObjectReader {
    private int first;
    private int second;

    public TwoIntObject(byte[] blob) {
        super(blob);
        setObjectType(26);
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    @Override
    public void parse() {
        setFirst(readInt());
        setSecond(readInt());
    }
}
