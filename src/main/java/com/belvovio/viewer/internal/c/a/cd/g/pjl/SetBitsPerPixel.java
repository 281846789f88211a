/*
 * Parses the value after '=' in a PJL "SET BITSPERPIXEL" line and, for 1 or 2, installs a new
 * palette on both the pen context's draw style and its path state. A value of 1 selects a
 * MonochromePalette and 2 a FourColorPalette; any other value leaves both untouched. toString
 * rebuilds the line from the stored integer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pjl;

import com.belvovio.viewer.internal.c.a.cd.g.palette.DrawStyle;
import com.belvovio.viewer.internal.c.a.cd.g.palette.FourColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.palette.MonochromePalette;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class SetBitsPerPixel extends AbstractToken {

    private int bitsPerPixel;

    @Override
    public String getText() {
        return "SET BITSPERPIXEL";
    }

    @Override
    public int matchLength(String content) {
        bitsPerPixel = IntFormatter.parseInt(Strings.trim(Strings.substringFrom(content, Strings.indexOfChar(content, '=') + 1)));
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // The bounds admit only 1 and 2, so exactly one branch below assigns value and it is not
        // null when used.
        if (bitsPerPixel <= 2 && bitsPerPixel >= 1) {
            DrawStyle drawStyle = host.getPenContext().getDrawStyle();
            PathSegments value = null;
            if (bitsPerPixel == 1) {
                value = new MonochromePalette();
            }

            if (bitsPerPixel == 2) {
                value = new FourColorPalette();
            }

            // The same palette instance goes to both holders, so they share one table.
            drawStyle.setTable(value);
            host.getPenContext().getPathState().setTable(value);
        }
    }

    @Override
    public String toString() {
        return Strings.replacePlaceholder("@PJL SET BITSPERPIXEL=#", "#", IntFormatter.formatInt(bitsPerPixel));
    }
}
