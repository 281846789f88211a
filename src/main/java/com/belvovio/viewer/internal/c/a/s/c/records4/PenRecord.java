package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.Pen;

public class PenRecord extends DeepCopyable {

    /**
     * Gets or sets the style of the pen.
     */
    private int style;
    /**
     * Gets or sets the size of the pen.
     */
    private Point16 ratio;
    /**
     * Gets or sets the pen color.
     */
    private ColorTableEntry source;

    /**
     * Gets the pen style.
     */
    public final int getStyle() {
        return this.style;
    }

    public final void setStyle(int value) {
        this.style = value;
    }

    /**
     * Gets the pen size.
     */
    public final Point16 getRatio() {
        return this.ratio;
    }

    public final void setRatio(Point16 value) {
        this.ratio = value;
    }

    /**
     * Gets the pen color.
     */
    public final ColorTableEntry getSource() {
        return this.source;
    }

    public final void setSource(ColorTableEntry value) {
        this.source = value;
    }


    /**
     * Creates a pen object from the data contained in the pen structure.
     *
     * @return The pen.
     */
    public final Pen createPen() {
        // Style 5 produces no pen at all, so callers must handle a null result before using it.
        if (getStyle() == 0x5) {
            return null;
        }

        // The source entry and its color must be set, otherwise this line throws.
        Pen pen = new Pen(getSource().getColor().duplicate());
        pen.setStartCap(2);

        // Style 8 is logged here. The dash switch below falls back to the dot style for it.
        if (getStyle() == 0x8) {
            Diagnostics.writeLog("Implement support for PS_ALTERNATE");
        }

        // Low four bits: dash style.
        switch (getStyle() & 0xffff & 0xf & 0xffff) {
            case 0:
            case 6:
                pen.setDashStyle(0);
                break;
            case 0x1:
                pen.setDashStyle(1);
                break;
            case 0x2:
            case 0x8:
                pen.setDashStyle(2);
                break;
            case 0x3:
                pen.setDashStyle(3);
                break;
            case 0x4:
                pen.setDashStyle(4);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

        // Bits 0x0F00: end cap.
        switch (getStyle() & 0xffff & 0xf00 & 0xffff) {
            case 0:
                pen.setEndCap(2);
                break;
            case 0x100:
                pen.setEndCap(1);
                break;
            case 0x200:
                pen.setEndCap(0);
                break;
        }

        // Bits 0xF000: line join.
        switch (getStyle() & 0xffff & 0xf000 & 0xffff) {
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

        // Only X of the ratio sets the width, and Y is ignored. A zero X becomes width 1, while a
        // negative X passes through as is.
        pen.setWidth(getRatio().getX() == 0 ? 1 : (float) getRatio().getX());

        return pen;
    }

}
