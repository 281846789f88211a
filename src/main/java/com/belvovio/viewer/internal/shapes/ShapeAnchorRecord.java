/*
 * Builds a 20-byte record of type 4175 holding a shape's anchor: a flag byte at offset 0, a mode
 * byte at offset 2, then 4-byte ints for x, y, width and height at offsets 4, 8, 12 and 16. Each
 * write method fills these slots from a different kind of shape. Grouped or embedded shapes get
 * positions relative to their origin, scaled to thousandths of the enclosing chart or sheet size.
 * Before reading coordinates, several methods recalculate the sheet when the workbook's file
 * format extension differs from the extension for target i.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.lang.ByteConverter2;
import com.belvovio.viewer.internal.shapes.platform.lang.StringUtils;

class ShapeAnchorRecord extends DataRecord2 {

    // region CONSTRUCTOR
    ShapeAnchorRecord(boolean altAnchor) {
        // Byte 0 is 5 for the alternate anchor and 2 otherwise; byte 2 starts at 2, and
        // computeAnchorOffsets sets it to 1 when it writes a size.
        setTypeFromInt(4175);
        setDataLengthFromInt(20);
        data = new byte[20];
        if (altAnchor) {
            this.data[0] = 5;
        } else {
            this.data[0] = 2;
        }
        this.data[2] = 2;
    }
    // endregion

    // region METHODS
    void writePictureAnchor(BaseShapeNode d, int i) throws Exception {
        // A zero-size picture is recalculated only when the target extension differs from the
        // workbook's own.
        if (d.getWidth() + d.getHeight() == 0 && !StringUtils.areEqual(FileExtensions.forFormat(d.getSheet().getHost().getWorkbookSettings().getFileFormat(), ""), FileExtensions.forTarget(i))) {
            d.getSheet().recalculate(false, false);
        }

        System.arraycopy(ByteConverter2.getBytes(d.getX()), 0, this.data, 4, 4);
        System.arraycopy(ByteConverter2.getBytes(d.getY()), 0, this.data, 8, 4);
        System.arraycopy(ByteConverter2.getBytes(d.getWidth()), 0, this.data, 12, 4);
        System.arraycopy(ByteConverter2.getBytes(d.getHeight()), 0, this.data, 16, 4);
    }

    /**
     * Always writes x and y; when the size is fixed it returns {0, 0} and leaves the size slots
     * and byte 2 untouched.
     */
    int[] computeAnchorOffsets(ChartSeries c) {
        int[] aint = new int[2];
        System.arraycopy(ByteConverter2.getBytes(c.getX()), 0, this.data, 4, 4);
        System.arraycopy(ByteConverter2.getBytes(c.getY()), 0, this.data, 8, 4);
        if (!c.isSizeFixed()) {
            // Width is divided by 4000, multiplied by the horizontal unit, and the left index is
            // subtracted; width 8000 with unit 10 and left index 3 gives 17.
            aint[0] = (int) (c.getWidth() / 4000.0F * c.getSheet().getScale().getHorizontalUnit() - (float) c.getLeftIndex());
            aint[1] = (int) (c.getHeight() / 4000.0F * c.getSheet().getScale().getVerticalUnit() - (float) c.getTopIndex());
            // A nonzero right index within 5 of the computed value, or a nonzero bottom index
            // within 2, replaces it; a computed 17 snaps to a right index of 20.
            if (c.getRightIndex() != 0 && Math.abs(c.getRightIndex() - aint[0]) < 5) {
                aint[0] = c.getRightIndex();
            }

            if (c.getBottomIndex() != 0 && Math.abs(c.getBottomIndex() - aint[1]) < 2) {
                aint[1] = c.getBottomIndex();
            }

            System.arraycopy(ByteConverter2.getBytes(aint[0]), 0, this.data, 12, 4);
            System.arraycopy(ByteConverter2.getBytes(aint[1]), 0, this.data, 16, 4);
            this.data[2] = 1;
        }

        return aint;
    }

    void writeShapeAnchor(TextElement5 t, int i) throws Exception {
        int i1;
        int i2;
        // Anchor type 3 in a group or embedded writes raw offsets from the origin; anchor type 4
        // with a ChartAxis writes per-mille offsets oriented by the axis precision; every other
        // case writes the stored anchor x and y.
        if (t.getAnchorType() == 3 && (t.isGrouped() || t.isEmbedded())) {
            if (!StringUtils.areEqual(FileExtensions.forFormat(t.getSheet().getHost().getWorkbookSettings().getFileFormat(), ""), FileExtensions.forTarget(i))) {
                t.getSheet().recalculate(false, false);
            }

            i1 = t.getX() - t.getOriginX();
            i2 = t.getY() - t.getOriginY();
            System.arraycopy(ByteConverter2.getBytes(i1), 0, this.data, 4, 4);
            System.arraycopy(ByteConverter2.getBytes(i2), 0, this.data, 8, 4);
        } else if (t.getAnchorType() == 4 && (t.isGrouped() || t.isEmbedded()) && t.source2 != null && t.source2 instanceof ChartAxis) {
            if (!StringUtils.areEqual(FileExtensions.forFormat(t.getSheet().getHost().getWorkbookSettings().getFileFormat(), ""), FileExtensions.forTarget(i))) {
                t.getSheet().recalculate(false, false);
            }

            i1 = t.getX() - t.getOriginX();
            i2 = t.getY() - t.getOriginY();
            ChartAxis c = t.source2;
            // Offset and base size are both multiplied by scale/4000, so k reduces to the offset
            // in thousandths of the base size, rounded by adding 0.5; offset 250 on base width
            // 1000 gives 250.
            float f = (float) (i1 * c.getChart().getScale().getWidth()) / 4000.0F;
            float f1 = (float) (i2 * c.getChart().getScale().getHeight()) / 4000.0F;
            float f2 = (float) (c.getChart().getBaseSize().getWidth() * c.getChart().getScale().getWidth()) / 4000.0F;
            float f3 = (float) (c.getChart().getBaseSize().getHeight() * c.getChart().getScale().getHeight()) / 4000.0F;
            int k = (int) ((double) (f * 1000.0F / f2) + 0.5D);
            int l = (int) ((double) (f1 * 1000.0F / f3) + 0.5D);
            int i3 = 0;
            int i4 = 0;

            // Precision 0 keeps x and negates y, 1 negates both, 2 swaps them, and 3 swaps them
            // and negates the new x; any other value writes 0 for both.
            if (c.getPrecision() == 0) {
                i3 = k;
                i4 = -l;
            } else if (c.getPrecision() == 1) {
                i3 = -k;
                i4 = -l;
            } else if (c.getPrecision() == 3) {
                i3 = -l;
                i4 = k;
            } else if (c.getPrecision() == 2) {
                i3 = l;
                i4 = k;
            }

            System.arraycopy(ByteConverter2.getBytes(i3), 0, this.data, 4, 4);
            System.arraycopy(ByteConverter2.getBytes(i4), 0, this.data, 8, 4);
        } else {
            System.arraycopy(ByteConverter2.getBytes(t.getAnchorX()), 0, this.data, 4, 4);
            System.arraycopy(ByteConverter2.getBytes(t.getAnchorY()), 0, this.data, 8, 4);
        }

        // A zero width writes 25 and 23 into the first byte of the width and height slots in place
        // of a measured size.
        if (t.getAnchorWidth() == 0) {
            this.data[12] = 25;
            this.data[16] = 23;
        } else {
            i1 = t.getAnchorWidth();
            i2 = t.getAnchorHeight();
            // Only a zero height can reach this point, since width is already nonzero; the sheet
            // is recalculated whatever the format and the size is read again.
            if (i1 == 0 || i2 == 0) {
                t.getSheet().recalculate(false, false);
                i1 = t.getAnchorWidth();
                i2 = t.getAnchorHeight();
            }

            System.arraycopy(ByteConverter2.getBytes(i1), 0, this.data, 12, 4);
            System.arraycopy(ByteConverter2.getBytes(i2), 0, this.data, 16, 4);
        }

    }

    void writeTextBoxAnchor(ShapeOptions3 s, int i) throws Exception {
        int i1;
        int i2;

        // Text boxes that are neither grouped nor embedded keep their anchor x and y; the others
        // get per-mille offsets against the sheet's base size, negated when the anchor kind is 6.
        if (!s.isGrouped() && !s.isEmbedded()) {
            System.arraycopy(ByteConverter2.getBytes(s.getAnchorX()), 0, this.data, 4, 4);
            System.arraycopy(ByteConverter2.getBytes(s.getAnchorY()), 0, this.data, 8, 4);
        } else {
            if (!StringUtils.areEqual(FileExtensions.forFormat(s.getSheet().getHost().getWorkbookSettings().getFileFormat(), ""), FileExtensions.forTarget(i))) {
                s.getSheet().recalculate(false, false);
            }

            i1 = s.getX() - s.getOriginX();
            i2 = s.getY() - s.getOriginY();
            float f = (float) (i1 * s.getSheet().getScale().getWidth()) / 4000.0F;
            float f1 = (float) (i2 * s.getSheet().getScale().getHeight()) / 4000.0F;
            float f2 = (float) (s.getSheet().getBaseSize().getWidth() * s.getSheet().getScale().getWidth()) / 4000.0F;
            float f3 = (float) (s.getSheet().getBaseSize().getHeight() * s.getSheet().getScale().getHeight()) / 4000.0F;
            int i3 = (int) ((double) (f * 1000.0F / f2) + 0.5D);
            int i4 = (int) ((double) (f1 * 1000.0F / f3) + 0.5D);

            if (s.getAnchorKind() == 6) {
                i3 = -i3;
                i4 = -i4;
            }

            System.arraycopy(ByteConverter2.getBytes(i3), 0, this.data, 4, 4);
            System.arraycopy(ByteConverter2.getBytes(i4), 0, this.data, 8, 4);
        }

        i1 = s.getAnchorWidth();
        i2 = s.getAnchorHeight();
        // The sheet is recalculated only when the formats differ, so a zero width or height can
        // still be written.
        if (i1 == 0 || i2 == 0) {
            if (!StringUtils.areEqual(FileExtensions.forFormat(s.getSheet().getHost().getWorkbookSettings().getFileFormat(), ""), FileExtensions.forTarget(i))) {
                s.getSheet().recalculate(false, false);
            }

            i1 = s.getAnchorWidth();
            i2 = s.getAnchorHeight();
        }

        System.arraycopy(ByteConverter2.getBytes(i1), 0, this.data, 12, 4);
        System.arraycopy(ByteConverter2.getBytes(i2), 0, this.data, 16, 4);
    }

    void writeGroupAnchor(LabelNode g, int i) throws Exception {
        int i1;
        int i2;

        // Same steps as writeTextBoxAnchor, but offsets are scaled against the chart of the node's
        // ChartAxis element and never negated.
        if (!g.isGrouped() && !g.isEmbedded()) {
            System.arraycopy(ByteConverter2.getBytes(g.getAnchorX()), 0, this.data, 4, 4);
            System.arraycopy(ByteConverter2.getBytes(g.getAnchorY()), 0, this.data, 8, 4);
        } else {
            if (!StringUtils.areEqual(FileExtensions.forFormat(g.getSheet().getHost().getWorkbookSettings().getFileFormat(), ""), FileExtensions.forTarget(i))) {
                g.getSheet().recalculate(false, false);
            }

            i1 = g.getX() - g.getOriginX();
            i2 = g.getY() - g.getOriginY();
            ChartAxis c = g.getElement();
            float f = (float) (i1 * c.getChart().getScale().getWidth()) / 4000.0F;
            float f1 = (float) (i2 * c.getChart().getScale().getHeight()) / 4000.0F;
            float f2 = (float) (c.getChart().getBaseSize().getWidth() * c.getChart().getScale().getWidth()) / 4000.0F;
            float f3 = (float) (c.getChart().getBaseSize().getHeight() * c.getChart().getScale().getHeight()) / 4000.0F;
            int i3 = (int) ((double) (f * 1000.0F / f2) + 0.5D);
            int i4 = (int) ((double) (f1 * 1000.0F / f3) + 0.5D);
            System.arraycopy(ByteConverter2.getBytes(i3), 0, this.data, 4, 4);
            System.arraycopy(ByteConverter2.getBytes(i4), 0, this.data, 8, 4);
        }

        i1 = g.getAnchorWidth();
        i2 = g.getAnchorHeight();
        if (i1 == 0 || i2 == 0) {
            if (!StringUtils.areEqual(FileExtensions.forFormat(g.getSheet().getHost().getWorkbookSettings().getFileFormat(), ""), FileExtensions.forTarget(i))) {
                g.getSheet().recalculate(false, false);
            }

            i1 = g.getAnchorWidth();
            i2 = g.getAnchorHeight();
        }

        // These slots are filled from fresh getAnchorWidth and getAnchorHeight calls, not from i1
        // and i2.
        System.arraycopy(ByteConverter2.getBytes(g.getAnchorWidth()), 0, this.data, 12, 4);
        System.arraycopy(ByteConverter2.getBytes(g.getAnchorHeight()), 0, this.data, 16, 4);
    }
    // endregion
}
