/*
 * Holds one dashed flag and writes the matching smoothing mode, dash cap and stroke alignment into
 * a GraphicsContext. BaseGraphics copies it and applies it to each new context. Equality and
 * hashing both depend only on the flag.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.core.shared.lib.common.conversion.TypeConverter;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.core.shared.lib.common.drawing.GraphicsContext;
import com.belvovio.viewer.internal.c.a.a.c.misc.BooleanHelper;

public class StrokeStyle {
    protected boolean dashed;

    public boolean isDashed() {
        return dashed;
    }

    public StrokeStyle(boolean dashStyle) {
        this.dashed = dashStyle;
    }

    public StrokeStyle(StrokeStyle style) {
        this.dashed = style.dashed;
    }

    public void apply(GraphicsContext graphics) {
        applyStyle(graphics, this.dashed);
    }

    /**
     * Smoothing mode 3 is always set. Dashed picks cap 5 and alignment 7; solid picks cap 1 and
     * alignment 5.
     */
    protected static void applyStyle(GraphicsContext graphics, boolean dashed) {
        DebugLog.check(graphics != null);
        graphics.setSmoothingMode(3);
        if (dashed) {
            graphics.setDashCap(5);
            graphics.setStrokeAlignment(7);
        } else {
            graphics.setDashCap(1);
            graphics.setStrokeAlignment(5);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal; any other object is compared through castTo.
        if (null != obj) {
            return this.dashed == TypeConverter.castTo(obj, StrokeStyle.class).isDashed();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return BooleanHelper.hashBoolean(this.dashed);
    }
}
