/*
 * A shape variant of ActiveXControl that reports type 4 and resolves each flag bit through
 * FormatFlags.
 */
package com.belvovio.viewer.internal.visio;

public class GeometryShape extends ActiveXControl {
    GeometryShape(final Shape shape) {
        super(shape);
        this.formatFlags = new FormatFlags();
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    int flagBit(final int code) {
        return FormatFlags.bitForCode(code);
    }
}
