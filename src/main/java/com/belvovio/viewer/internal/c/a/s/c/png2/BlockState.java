/*
 * Carries a blocks-per-row count, a pixel byte array and a coefficient array, and gives the type a
 * shallow copy and a value equality over these three fields. copy, clone and Clone each build a
 * new instance and fill it through copyTo. equals returns false for null or a non-BlockState and
 * true for the same reference. Otherwise it compares the count directly and both arrays through
 * ObjectUtils.equalsValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.png2;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

/// Holds the blocks per row, the pixel bytes and the coefficients of a block.
public class BlockState extends AbstractValueProvider {
    private int blocksPerRow;
    private byte[] pixels;
    private short[] coefficients;

    public final int getBlocksPerRow() {
        return blocksPerRow;
    }

    public final void setBlocksPerRow(int value) {
        blocksPerRow = value;
    }

    public final byte[] getPixels() {
        return pixels;
    }

    public final void setPixels(byte[] value) {
        pixels = value;
    }

    public final short[] getCoefficients() {
        return coefficients;
    }

    public final void setCoefficients(short[] value) {
        coefficients = value;
    }

    public void copyTo(BlockState destination) {
        if (destination == null) {
            destination = new BlockState();
        }

        destination.blocksPerRow = blocksPerRow;
        // Arrays are assigned by reference, so a copy and its source share them, and a change made
        // through one is seen through the other.
        destination.pixels = pixels;
        destination.coefficients = coefficients;

    }

    public BlockState copy() {
        BlockState dest = new BlockState();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(BlockState other) {
        return other.blocksPerRow == this.blocksPerRow
                && ObjectUtils.equalsValue(other.pixels, this.pixels)
                && ObjectUtils.equalsValue(other.coefficients, this.coefficients);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BlockState)) {
            return false;
        }
        return isEqualTo((BlockState) obj);
    }


    @Override
    public Object Clone() {
        return copy();
    }
}
