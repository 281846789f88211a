/*
 * Groups a pen AffineMatrix, a BarcodeSymbology fill style and a PointRecord under BaseRecord.
 * Each accessor stores or returns the reference directly, so mutating a returned object changes
 * this record's state. Any of the three fields may be null until it is set.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

import com.belvovio.viewer.internal.buffers.AffineMatrix;

public class BrushRecord extends BaseRecord {

    private AffineMatrix pen;


    public final AffineMatrix getPen() {
        return this.pen;
    }

    public final void setPen(AffineMatrix value) {
        this.pen = value;
    }

    private BarcodeSymbology fillStyle;


    public final BarcodeSymbology getFillStyle() {
        return this.fillStyle;
    }

    public final void setFillStyle(BarcodeSymbology value) {
        this.fillStyle = value;
    }

    private PointRecord point;


    public final PointRecord getPoint() {
        return this.point;
    }

    public final void setPoint(PointRecord value) {
        this.point = value;
    }

}
