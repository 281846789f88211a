/*
 * Wraps a two-dimensional int pixel matrix with value equality through GeometryHelper.arraysEqual,
 * a hash taken from a SystemArray wrapper of the matrix, and a constant serialized size.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PixelData extends ArrayBase {

    private int[][] pixelMatrix;

    /**
     * set pixel data
     *
     * @param value
     */
    public final void setPixelMatrix(int[][] value) {
        this.pixelMatrix = value;
    }

    protected final boolean samePixels(PixelData obj) {
        return GeometryHelper.arraysEqual(this.pixelMatrix, obj.pixelMatrix);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return samePixels((PixelData) obj);
    }

    @Override
    public int hashCode() {
        // A null matrix hashes to 0; otherwise the hash comes from the hashCode of the wrapper
        // built by SystemArray.wrap, not from the int[][] object itself.
        return this.pixelMatrix != null ? SystemArray.wrap(this.pixelMatrix, 1, true).hashCode() : 0;
    }

    @Override
    public int getSerializedSize() {
        return 100;
    }
}
