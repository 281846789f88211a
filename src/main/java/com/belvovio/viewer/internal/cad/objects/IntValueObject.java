/*
 * Reader tagged type 23 whose parse reads a single 4-byte signed int into its value.
 */
package com.belvovio.viewer.internal.cad.objects;

class IntValueObject extends ObjectReader {
    private int value;

    public IntValueObject(byte[] blob) {
        super(blob);
        setObjectType(23);
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void parse() {
        setValue(readInt());
    }
}
