/*
 * Mutable holder for a sampled image's size, bit depth, component count, data sources,
 * multiple-sources flag and image matrix, plus one check, hasInvertedDecode, that compares matrix
 * entries against the height.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageparams;

import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;

public class ImageParams {
    private int width;
    private int height;
    private int bitsPerComponent;
    private boolean multipleDataSources;
    private int componentCount;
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

    public boolean hasInvertedDecode() {

        // imageMatrix must be set and convert to at least six elements, since index 5 is read
        // below; a null matrix throws NullPointerException.
        Double[] decodeParams = this.imageMatrix.toArray(Double.class);
        // True when entry 3 equals minus the height and entry 5 equals the height; for height 100,
        // the matrix [w 0 0 -100 0 100] gives true.
        return decodeParams[3] == (double)-this.height && decodeParams[5] == (double)this.height;
    }

}
