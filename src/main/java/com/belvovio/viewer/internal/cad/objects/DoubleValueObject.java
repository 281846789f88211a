/*
 * Reader tagged type 24 whose parse reads one 8-byte double at the current position and stores it
 * as its value.
 */
package com.belvovio.viewer.internal.cad.objects;

class DoubleValueObject extends ObjectReader {
    private double value;

    public DoubleValueObject(byte[] blob) {
        super(blob);
        setObjectType(24);
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public void parse() {
        setValue(readDouble());
    }
}
