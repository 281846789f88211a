/*
 * Holds an ordinal, min and max values, a name and a label under a PivotField parent; copyFrom
 * copies every field except parent, and the ordinal starts at 32765.
 */
package com.belvovio.viewer.internal.shapes;

class FontSettings
{
    PivotField parent;
    short ordinal;
    int minValue;
    int maxValue;
    String name;
    String label;

    FontSettings(final PivotField parent) {
        this.parent = parent;
        this.ordinal = 32765;
    }

    void copyFrom(final FontSettings source) {
        this.ordinal = source.ordinal;
        this.minValue = source.minValue;
        this.maxValue = source.maxValue;
        this.name = source.name;
        this.label = source.label;
    }
}
