/*
 * Describes a pen by a packed style code, a width point and a colour-table entry, and builds a
 * drawing Pen from them. createPen returns null for style code 5. Otherwise it reads four fields
 * out of the style: pen type from bits 16-19, line style from bits 0-3, end cap from bits 8-11 and
 * line join from bits 12-15, each mapped onto the pen by its own switch. Widths are taken from the
 * point's x value.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.PenStyle;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.path.Matrix;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class LogPen extends AbstractRecord implements Cloneable {
    private long penStyle;
    private Point2 width;
    private ColorTableEntry colorRef;

    public long getPenStyle() {
        return penStyle;
    }

    public void setPenStyle(long value) {
        penStyle = value;
    }

    public final Point2 getWidth() {
        return width;
    }

    public final void setWidth(Point2 value) {
        width = value;
    }

    /**
     * Returns only the x component. The width must be set, and toString calls this method too.
     */
    public int getActualWidth() {
        return width.getX();
    }

    public ColorTableEntry getColorRef() {
        return colorRef;
    }

    public void setColorRef(ColorTableEntry value) {
        colorRef = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("PenStyle: {0}, Width: {1}, ActualWidth: {2}, ColorRef: {3}", EnumConverter.getName(PenStyle.class, getPenStyle()), getWidth(), getActualWidth(), getColorRef());
    }

    protected final boolean equalsFields(LogPen other) {
        return penStyle == other.penStyle && ObjectUtils.equalsValue(width, other.width) &&
                ObjectUtils.equalsValue(colorRef, other.colorRef);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((LogPen) obj);
    }

    @Override
    public int hashCode() {
        return ((((int) penStyle * 397) ^ (width != null ? width.hashCode() : 0)) * 397) ^
                (colorRef != null ? colorRef.hashCode() : 0);
    }

    public Pen createPen(GraphicsState state) {
        // Only the exact code 5 is rejected here. A code such as 0x105, whose line-style bits are
        // also 5, goes on, and no line-style case matches it.
        if (getPenStyle() == 5L) {
            return null;
        }

        // The colour entry must be set. This pen keeps its default width unless a pen-type case
        // below changes it.
        Pen pen = new Pen(getColorRef().getColor().toDrawingColor());
        // Pen type
        switch ((int) ((int) getPenStyle() & 0xF0000 & 0xFFFFFFFFL)) {
            case 0:
                if (getWidth().getX() == 1) {
                    // Keep a one-unit cosmetic pen thin regardless of the current scale.
                    Matrix transform = state.getCombinedMatrix();

                    // Example: with a combined scale of 2 on both axes the width is 2 / (2 + 2) =
                    // 0.5, which the transform scales back to one unit.
                    float width = (float) (2 / (MathUtils.absFloat(transform.getElements()[0]) +
                            MathUtils.absFloat(transform.getElements()[3])));
                    pen = new Pen(getColorRef().getColor().toDrawingColor(), width);
                } else {
                    pen.setWidth(getWidth().getX());
                }

                break;
            // Pen type 0x10000 always uses the x width directly; other pen types keep the default
            // width.
            case 0x10000:
                pen.setWidth(getWidth().getX());
                break;
        }
        // Line style
        switch ((int) ((int) getPenStyle() & 0xF & 0xFFFFFFFFL)) {
            case 0:
                pen.setDashStyle(0);
                break;
            case 1:
                pen.setDashStyle(1);
                break;
            case 2:
                pen.setDashStyle(2);
                break;
            case 3:
                pen.setDashStyle(3);
                break;
            case 4:
                pen.setDashStyle(4);
                break;
            case 6:
                pen.setDashStyle(0);
                break;
            case 7:
                Diagnostics.writeLog("Warning: EmfPenStyle.PS_USERSTYLE for EmfLogPen");
                pen.setDashStyle(0);
                break;
            case 8:
                // Style 8 dashes with style 2 only for pen type 0; for other types the dash style
                // is left unchanged.
                if (((int) getPenStyle() & 0xF0000 & 0xFFFFFFFFL) == 0) {
                    pen.setDashStyle(2);
                }
                break;
        }
        // End caps
        switch ((int) ((int) getPenStyle() & 0xF00 & 0xFFFFFFFFL)) {
            // Cap bits of 0 set both the start and end caps, 0x100 and 0x200 set only the end cap,
            // and other values change neither.
            case 0:
                pen.setEndCap(2);
                pen.setStartCap(2);
                break;
            case 0x100:
                pen.setEndCap(1);
                break;
            case 0x200:
                pen.setEndCap(0);
                break;
        }
        // Line join
        switch ((int) ((int) getPenStyle() & 0xF000 & 0xFFFFFFFFL)) {
            case 0:
                pen.setLineJoin(2);
                break;
            case 0x1000:
                pen.setLineJoin(1);
                break;
            case 0x2000:
                pen.setLineJoin(0);
                break;
        }
        // The miter limit comes from the state's line width, not from this pen's width.
        pen.setMiterLimit(state.getLineWidth());
        return pen;
    }
}
