/*
 * Turns the two values of the YCbCrSubsampling tag into three ScanComponent entries, giving the
 * subsampling factors to the first entry and fixed factors of 1 to the other two.
 */
package com.belvovio.viewer.internal.c.a.t.b.ycbcr;

import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;

/**
 * The available components subsampling tables.
 */
public class YcbcrSubsamplingTable {
    /**
     * Creates section of components subsampling.
     *
     * @param ycbcrSubSampling Values of the YCbCrSubsampling tag.
     * @return Section of components subsampling.
     */
    public static ScanComponent[] createYcbcrSubsampling(int[] ycbcrSubSampling) {
        // Anything other than exactly two values is rejected with XmpException; a null array fails
        // with NullPointerException on length.
        if (ycbcrSubSampling.length != 2) {
            throw new XmpException("Invalid value of TIFF Tag YCbCrSubsampling.");
        }
        // The narrowing cast keeps small factors such as 1, 2 or 4 unchanged but wraps 200 to -56.
        byte fh = (byte) ycbcrSubSampling[0];
        byte fv = (byte) ycbcrSubSampling[1];

        ScanComponent[] scanComponents = new ScanComponent[3];

        // For tag values [2, 1] this first entry receives fh 2 and fv 1, while entries two and
        // three below keep 1 and 1; the fifth argument steps 0, 1, 2 across the three.
        scanComponents[0] = new ScanComponent((byte) 1, fh, fv,
                (byte) 0,
                (byte) 0,
                (byte) 0);

        scanComponents[1] = new ScanComponent((byte) 2, (byte) 1, (byte) 1,
                (byte) 0,
                (byte) 1,
                (byte) 0);

        scanComponents[2] = new ScanComponent((byte) 3, (byte) 1, (byte) 1,
                (byte) 0,
                (byte) 2,
                (byte) 0);

        return scanComponents;
    }
}
