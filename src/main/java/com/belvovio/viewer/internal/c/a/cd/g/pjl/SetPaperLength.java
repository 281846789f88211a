/*
 * Parses the value after '=' in a PJL "SET PAPERLENGTH" line and, when positive, sets the host
 * paper's height to a tenth of it, moves the inner height by the same amount, and gives the host a
 * size scaled for the device resolution. toString rebuilds the line.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pjl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.imaging.PaperFormat;
import com.belvovio.viewer.internal.imaging.PaperSize;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class SetPaperLength extends AbstractToken {

    private int paperLength;

    @Override
    public String getText() {
        return "SET PAPERLENGTH";
    }

    @Override
    public int matchLength(String content) {
        paperLength = IntFormatter.parseInt(Strings.trim(Strings.substringFrom(content, Strings.indexOfChar(content, '=') + 1)));
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Zero and negative values are ignored.
        if (paperLength > 0) {
            PaperFormat paper = host.getPaper();
            // delta makes the height equal paperLength / 10; e.g. 2970 with a height of 210 gives
            // delta 87, height 297, and an inner height of 200 becoming 287, so the gap between
            // them is kept.
            float delta = (float) paperLength / 10.0F - paper.getHeight();
            paper.setHeight(paper.getHeight() + delta);
            paper.setInnerHeight(paper.getInnerHeight() + delta);
            // The scale follows the resolution current when this runs, and the scaled result is
            // cast to PaperSize.
            host.setPaperSize((PaperSize)paper.scale(TypeHelper.toScale(host.getDevice().getResolution())));
        }
    }

    @Override
    public String toString() {
        return Strings.replacePlaceholder("@PJL SET PAPERLENGTH=#", "#", IntFormatter.formatInt(paperLength));
    }
}
