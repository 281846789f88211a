/*
 * Carries image layout properties as independent mutable fields: a length, a count, an int array
 * of values, and five format flags. Nothing ties count to the size of values. The array is shared
 * by reference through setValues and getValues, not copied.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagestate;

public class ImageInfo {
    private long length;
    private int count;
    private int[] values;
    /**
     * On a new instance every flag is false and the numbers are zero, so an unset flag reads the
     * same as an explicit false.
     */
    private boolean bigEndian;
    private boolean compressed;
    private boolean tiled;
    private boolean planar;
    private boolean alpha;

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public boolean isBigEndian() {
        return bigEndian;
    }

    public void setBigEndian(boolean bigEndian) {
        this.bigEndian = bigEndian;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isTiled() {
        return tiled;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    public boolean isPlanar() {
        return planar;
    }

    public void setPlanar(boolean planar) {
        this.planar = planar;
    }

    public boolean isAlpha() {
        return alpha;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }
}
