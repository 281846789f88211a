/*
 * Reads the number of a *p#R command and, for 0 or 1, copies the current cell's size into the
 * style; for 0 it also copies the cell's spacing.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

/**
 * Handles the {@code *p#R} command; an unparsable value leaves the mode unchanged.
 */
public class CellStyleR extends AbstractToken {
    /**
     * Starts at 0, so a token whose digits fail to parse still applies mode 0.
     */
    private int mode;

    @Override
    public String getText() {
        return "*pR";
    }

    @Override
    public int matchLength(String str) {
        // tryParse reports success and writes the number into the one-element array, which serves
        // as an out parameter.
        int[] iArr = new int[1];
        boolean tryParse = IntFormatter.tryParse(Strings.substring(str, 2, (str.length() - 1) - 2), iArr);
        int i = iArr[0];
        if (tryParse) {
            this.mode = i;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        if (this.mode == 0 || this.mode == 1) {
            contentHost.getStyle().setDimensions(contentHost.getCell().getSize().getWidth(), contentHost.getCell().getSize().getHeight());
            // A spacing of 0 is not copied, so the style keeps its existing spacing.
            if (this.mode == 0 && contentHost.getCell().getSpacing() != 0) {
                contentHost.getStyle().setSpacing(contentHost.getCell().getSpacing());
            }
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*p#R", "#", IntFormatter.format(this.mode))});
    }
}
