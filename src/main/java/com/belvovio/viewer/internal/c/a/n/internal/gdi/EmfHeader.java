/*
 * Reads the EMF header record and derives the picture's bounds and physical size from it.
 * readHeader must run first, because it fills the two rectangles and the four size fields before
 * seeking to the end of the record. getBounds and the millimetre getters then compute from those
 * fields.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.common.imaging.net.internal.io.StreamReader;

public class EmfHeader {

    private IntRectangle transform = IntRectangle.EMPTY.copy();
    private IntRectangle viewTransform = IntRectangle.EMPTY.copy();
    private int widthUnits;
    private int heightUnits;
    private int xUnitsPerInch;
    private int yUnitsPerInch;

    public void readHeader(StreamReader sr) {
        sr.readUInt32();
        // Header size in bytes, and because the caller seeks to offset 0 before reading, it is
        // also the absolute offset where the header ends.
        long recordSize = sr.readUInt32();
        IntRectangle.fromLTRB(sr.readInt32(), sr.readInt32(), sr.readInt32(), sr.readInt32()).copyTo(this.transform);
        IntRectangle.fromLTRB(sr.readInt32(), sr.readInt32(), sr.readInt32(), sr.readInt32()).copyTo(this.viewTransform);
        // Skips the fields between the second rectangle and the four size values.
        sr.readUInt32();
        sr.readUInt32();
        sr.readUInt32();
        sr.readUInt32();
        sr.readUInt16();
        sr.readUInt16();
        sr.readUInt32();
        sr.readUInt32();
        sr.readUInt32();
        this.widthUnits = sr.readInt32();
        this.heightUnits = sr.readInt32();
        this.xUnitsPerInch = sr.readInt32();
        this.yUnitsPerInch = sr.readInt32();
        // Skip the rest of the header record.
        sr.getStream().seek(recordSize);
    }

    public IntRectangle getTransform() {
        return transform;
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(
                this.scaleCoordinate(viewTransform.getX(), this.widthUnits, this.xUnitsPerInch),
                this.scaleCoordinate(viewTransform.getY(), this.heightUnits, this.yUnitsPerInch),
                this.scaleCoordinate(viewTransform.getWidth(), this.widthUnits, this.xUnitsPerInch),
                this.scaleCoordinate(viewTransform.getHeight(), this.heightUnits, this.yUnitsPerInch));
    }

    private int scaleCoordinate(float coord, int units, int unitsPerInch) {
        // Scales by units over unitsPerInch times 100, so coord 2100 with 1920 units at 320 per
        // inch gives 2100*1920/32000 = 126.
        float scaled = coord * units / (unitsPerInch * 100.0f);
        return TypeCast.convert(MathUtils.roundToEven(scaled), 14);
    }

    public float getWidthMm() {
        // Divides by units per millimetre, so 1920 units at 96 per inch give 1920/(96/25.4), about
        // 508 mm. A zero xUnitsPerInch gives infinity or NaN.
        return (float) (widthUnits / (xUnitsPerInch / 25.4));
    }

    public float getHeightMm() {
        return (float) (heightUnits / (yUnitsPerInch / 25.4));
    }
}
