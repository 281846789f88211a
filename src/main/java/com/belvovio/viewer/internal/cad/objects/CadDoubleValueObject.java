/*
 * Reads a record holding a single double and tags it as object type 25, the code the graphic data
 * reader maps to this class.
 */
package com.belvovio.viewer.internal.cad.objects;

class CadDoubleValueObject extends ObjectReader {
    private double value;

    public CadDoubleValueObject(byte[] data) {
        super(data);
        setObjectType(25);
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public void parse() {
        setValue(readDouble());
    }
}
