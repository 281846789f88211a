/*
 * Parses the value after '=' in a PJL "SET PAPERWIDTH" line and, when positive, sets the host
 * paper's width to a tenth of it, moves the inner width by the same amount, and gives the host a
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

public class SetPaperWidth extends AbstractToken {
    
    private int paperWidth;

    @Override
    public String getText() {
        return "SET PAPERWIDTH";
    }

    @Override
    public int matchLength(String content) {
        paperWidth = IntFormatter.parseInt(Strings.trim(Strings.substringFrom(content, Strings.indexOfChar(content, '=') + 1)));
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Zero and negative values are ignored.
        if (paperWidth > 0) {
            PaperFormat paper = host.getPaper();
            // delta makes the width equal paperWidth / 10; e.g. 2100 with a width of 297 gives
            // delta -87, width 210, and an inner width of 287 becoming 200, keeping the gap
            // between them.
            float delta = (float) paperWidth / 10F - paper.getWidth();
            paper.setWidth(paper.getWidth() + delta);
            paper.setInnerWidth(paper.getInnerWidth() + delta);
            host.setPaperSize((PaperSize) paper.scale(TypeHelper.toScale(host.getDevice().getResolution())));
        }
    }

    @Override
    public String toString() {
        return Strings.replacePlaceholder("@PJL SET PAPERWIDTH=#", "#", IntFormatter.formatInt(paperWidth));
    }
}
