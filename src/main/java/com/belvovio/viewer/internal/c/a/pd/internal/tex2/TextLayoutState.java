/*
 * Stores its own values for two slots of the FamilyCounter indexed store: index 0 maps to
 * dataValue and index 7 maps to styleValue. Every other index goes to the base class. get and set
 * use the same mapping, so a value set at index 0 or 7 is read back from these fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class TextLayoutState extends FamilyCounter {
    private int dataValue;
    private int styleValue;

    @Override
    int get(byte index) {
        switch (index) {
            case 0:
                return this.dataValue;
            case 7:
                return this.styleValue;
            default:
                return super.get(index);
        }
    }

    @Override
    void set(byte index, int value) {
        switch (index) {
            case 0:
                this.dataValue = value;
                break;
            case 7:
                this.styleValue = value;
                break;
            default:
                super.set(index, value);
                break;
        }
    }
}
