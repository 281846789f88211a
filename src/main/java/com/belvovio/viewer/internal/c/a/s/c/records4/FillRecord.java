/*
 * Describes a fill and turns it into a paint object chosen by its type code.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

public class FillRecord extends DeepCopyable {

    // Backing store for the <see cref="Type"/> property.
    private int type;

    // Backing store for the <see cref="Brush"/> property.
    private ColorTableEntry brush;

    // Backing store for the <see cref="BrushStyle"/> property.
    private int brushStyle;

    public final int getType() {
        return this.type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final ColorTableEntry getBrush() {
        return this.brush;
    }

    public final void setBrush(ColorTableEntry value) {
        this.brush = value;
    }

    public final int getBrushStyle() {
        return this.brushStyle;
    }

    public final void setBrushStyle(int value) {
        this.brushStyle = value;
    }

    /**
     * Type 0 gives a solid brush, and type 2 gives a SymbolPaint with the brush style read as an
     * unsigned 16-bit value; both use the entry's color, so brush must be set. Type 1 returns
     * null, which callers must handle as no paint, and any other type falls back to a solid brush
     * of the default color.
     */
    public final TransformablePaint createBrush() {
        switch (type) {
            case 0:
                return new SolidBrush2(getBrush().getColor().duplicate());
            case 1:
                return null;
            case 2:
                return new SymbolPaint(getBrushStyle() & 0xffff, getBrush().getColor().duplicate());
            default:
                return new SolidBrush2(ArgbColor.defaultColor().duplicate());
        }
    }
}
