/*
 * Immutable pairing of a float array with a byte; getColors returns the very array given to the
 * constructor, and getColorCount returns the byte rather than the array length.
 */
package com.belvovio.viewer.internal.shapes3;

public final class ValueArrayPair implements ColorPalette2 {
    private final float[] values;
    private final byte kind;

    @Override
    public final float[] getColors() {
        return values;
    }

    @Override
    public final byte getColorCount() {
        return kind;
    }

    ValueArrayPair(byte kind, float[] values) {
        this.kind = kind;
        this.values = values;
    }
}
