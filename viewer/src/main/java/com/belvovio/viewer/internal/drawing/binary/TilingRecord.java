/*
 * Holds an int tiling value, created from a header or, with no arguments, from a fixed constant
 * passed to Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class TilingRecord extends Element2 {
	private int tiling;

    public TilingRecord(Element2 header) {
        super(header);
    }

    public TilingRecord() {
        super(40);
    }

    public int getTiling() {
        return tiling;
    }

    public void setTiling(int value) {
        tiling = value;
    }
}
