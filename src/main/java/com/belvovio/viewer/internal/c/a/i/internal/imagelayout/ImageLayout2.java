/*
 * Mutable holder for the description of a sampled image: width, height, bits per component,
 * component count, data sources, a multiple-sources flag and the image matrix operand, plus one
 * derived value, the byte size of one row. Setters store values without checks, so each field
 * keeps its Java default (0, false or null) until set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagelayout;

import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;

public class ImageLayout2 {
    private int width;
    private int height;
    private int bitsPerComponent;
    private boolean multipleDataSources;
    private int componentCount;
    /**
     * The array is kept and returned by reference, so changes a caller makes to it after
     * setDataSources show through getDataSources.
     */
    private Object[] dataSources;
    private ArrayOperand imageMatrix;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public final void setBitsPerComponent(int value) {
        bitsPerComponent = value;
    }

    public final boolean isMultipleDataSources() {
        return multipleDataSources;
    }

    public final void setMultipleDataSources(boolean value) {
        multipleDataSources = value;
    }

    public final int getComponentCount() {
        return componentCount;
    }

    public final void setComponentCount(int value) {
        componentCount = value;
    }

    public final Object[] getDataSources() {
        return dataSources;
    }

    public final void setDataSources(Object[] value) {
        dataSources = value;
    }

    public final ArrayOperand getImageMatrix() {
        return this.imageMatrix;
    }

    public final void setImageMatrix(ArrayOperand value) {
        imageMatrix = value;
    }

    /**
     * The bit count of a row rounds up to whole bytes. For example, a width of 5 with 3 components
     * at 4 bits gives 60 bits, so 60 / 8 = 7 plus 1 for the remainder, which is 8 bytes.
     */
    public int getRowByteCount() {
        // All three factors must be set first; a layout whose componentCount was never set yields
        // 0 bits and so 0 bytes.
        int bitCount = width * componentCount * bitsPerComponent;
        // For a non-negative count, bitCount & 7 is the remainder modulo 8, so any leftover bits
        // add one partial byte.
        return bitCount / 8 + ((bitCount & 7) > 0 ? 1 : 0);
    }
}
