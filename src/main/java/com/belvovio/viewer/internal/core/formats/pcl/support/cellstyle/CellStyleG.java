/*
 * Reads the number of a *c#G command and, if it lies in 1..32767, applies it as the style's font
 * size.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

/**
 * Handles the {@code *c#G} command.
 */
public class CellStyleG extends AbstractToken {
    private int fontSize;

    @Override
    public String getText() {
        return "*cG";
    }

    @Override
    public int matchLength(String str) {
        // Takes the characters between the two-character prefix and the closing letter, so "*c12G"
        // yields "12" and a font size of 12.
        this.fontSize = IntFormatter.parse(Strings.substring(str, 2, (str.length() - 1) - 2));
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Sizes that are zero, negative or above Short.MAX_VALUE are ignored.
        if (this.fontSize > 0 && this.fontSize <= Short.MAX_VALUE) {
            contentHost.getStyle().setFontSize(this.fontSize);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*c#G", "#", IntFormatter.format(this.fontSize))});
    }
}
