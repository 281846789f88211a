/*
 * Reads the number of a *v#T command and applies it as the style's mode when it lies in 0..4.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

/**
 * Handles the {@code *v#T} command.
 */
public class CellStyleT extends AbstractToken {
    private int mode;

    @Override
    public String getText() {
        return "*vT";
    }

    @Override
    public int matchLength(String str) {
        // For "*vT" the length is (3-1)-2 = 0, so the substring is empty and the mode falls back
        // to 0; "*v3T" yields "3".
        String substring = Strings.substring(str, 2, (str.length() - 1) - 2);
        if (substring.length() > 0) {
            this.mode = IntFormatter.parse(substring);
        } else {
            this.mode = 0;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Values outside 0..4, such as 5 or negative ones, are ignored.
        if (this.mode >= 0 && this.mode <= 4) {
            contentHost.getStyle().setMode(this.mode);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*v#T", "#", IntFormatter.format(this.mode))});
    }
}
