/*
 * Reads the value of a *v#N command and turns no-wrap on for 0 and off for 1.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

/**
 * Handles the {@code *v#N} command (no-wrap setting).
 */
public class CellStyleN extends AbstractToken {
    private int value;

    @Override
    public String getText() {
        return "*vN";
    }

    @Override
    public int matchLength(String str) {
        // The bare three-character form "*vN" carries no digits and counts as 0, which means
        // no-wrap on.
        if (str.length() == 3) {
            this.value = 0;
        } else {
            // Otherwise the digits between "*v" and the final letter are parsed, e.g. "*v1N" gives
            // 1.
            this.value = IntFormatter.parse(Strings.substring(str, 2, (str.length() - 1) - 2));
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Values other than 0 and 1 leave the no-wrap flag unchanged.
        if (this.value == 0 || this.value == 1) {
            if (this.value == 0) {
                contentHost.setNoWrap(true);
            } else {
                contentHost.setNoWrap(false);
            }
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*v#N", "#", IntFormatter.format(this.value))});
    }
}
