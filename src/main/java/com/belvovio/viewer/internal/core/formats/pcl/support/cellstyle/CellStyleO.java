/*
 * Reads the value of a *v#O command and sets the style's enabled flag from it.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

/**
 * Handles the {@code *v#O} command: 0 enables, any other value disables.
 */
public class CellStyleO extends AbstractToken {
    private int value;

    @Override
    public String getText() {
        return "*vO";
    }

    @Override
    public int matchLength(String str) {
        // No bare form is special-cased here: the digits between "*v" and the final letter go
        // straight to IntFormatter.parse, e.g. "*v0O" gives 0.
        this.value = IntFormatter.parse(Strings.substring(str, 2, (str.length() - 1) - 2));
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Unlike the combined *v handler, values such as 2 or -1 are not ignored here; they
        // disable the style.
        if (this.value == 0) {
            contentHost.getStyle().setEnabled(true);
        } else {
            contentHost.getStyle().setEnabled(false);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*v#O", "#", IntFormatter.format(this.value))});
    }
}
