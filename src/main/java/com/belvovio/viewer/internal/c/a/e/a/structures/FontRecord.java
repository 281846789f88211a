/*
 * ExtendedRecord pairing a 4-byte count with a PointF2 array. The two are set independently, so
 * nothing here keeps count equal to the array length, and code that walks the array should rely on
 * families.length.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class FontRecord extends ExtendedRecord {
    private int count;
    private com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2[] families;

    public final int getCount() {
        return count;
    }

    /**
     * 4 bytes.
     */
    public final void setCount(int value) {
        count = value;
    }

    public final com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2[] getFamilies() {
        return families;
    }

    public final void setFamilies(com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2[] value) {
        families = value;
    }

}
