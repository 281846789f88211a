/*
 * Reader tagged type 19 whose parse reads a full 4-byte signed int into its int value field.
 */
package com.belvovio.viewer.internal.cad.objects;

class ShortValueObject extends ObjectReader {
    private int value;

    public ShortValueObject(byte[] blob) {
        super(blob);
        setObjectType(19);
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void parse() {
        setValue(readInt());
    }
}
