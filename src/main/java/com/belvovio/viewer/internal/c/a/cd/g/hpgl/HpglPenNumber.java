/*
 * Parses the whole parameter text as one integer and rebuilds the pen palette from it in applyTo.
 * The new table goes onto both the draw style and the path target. When a number is given, a
 * palette of that depth is generated within the draw style's color ranges. Without a number, the
 * current draw style is copied into a fresh palette.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.palette.DrawStyle;
import com.belvovio.viewer.internal.c.a.cd.g.palette.PaletteFactory;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglPenNumber extends AbstractToken {
    /**
     * A value of -1 means no number was given, which selects the copy path in applyTo.
     */
    int penNumber = -1;

    @Override
    public String getText() {
        return "NP";
    }

    @Override
    public int matchLength(String operation) {
        if (operation.length() > 2)
            this.penNumber = IntFormatter.parseInt(Strings.substring(operation, 2));
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        DrawStyle drawStyle = contentHost.getContext().getDrawStyle();
        if (this.penNumber > -1) {
            int fillCount = this.penNumber;
            // Depths below 2 are raised to 2. NP0 and NP1 both produce a two-entry palette, while
            // NP8 produces eight.
            if (this.penNumber < 2)
                fillCount = 2;
            // The depth is bounded by the minimum and maximum of each channel, read from the
            // current draw style.
            PathSegments table = PaletteFactory.createPaletteByDepth(fillCount, drawStyle.getMinR(), drawStyle.getMaxR(), drawStyle.getMinG(), drawStyle.getMaxG(), drawStyle.getMinB(), drawStyle.getMaxB());
            drawStyle.setTable(table);
            contentHost.getContext().getPathTarget().setPath(table);
        } else {
            PathSegments table = PaletteFactory.copyPalette(drawStyle);
            drawStyle.setTable(table);
            contentHost.getContext().getPathTarget().setPath(table);
        }
    }

    @Override
    public String toString() {
        if (this.penNumber > -1)
            return Strings.concat(new String[] { "NP", IntFormatter.toString(this.penNumber), ";" });
        return Strings.concat(new String[] { "NP", ";" });
    }
}
