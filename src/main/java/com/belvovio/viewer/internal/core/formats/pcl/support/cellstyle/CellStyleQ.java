/*
 * Reads the number of a *c#Q command and applies it to the host's style as a text alignment or a
 * bold switch.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

/**
 * Handles the {@code *c#Q} command.
 */
public class CellStyleQ extends AbstractToken {
    private int alignment;

    @Override
    public String getText() {
        return "*cQ";
    }

    @Override
    public int matchLength(String str) {
        // Parses the digits between "*c" and the closing letter, e.g. "*c2Q" gives 2.
        this.alignment = IntFormatter.parse(Strings.substring(str, 2, (str.length() - 1) - 2));
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // 0, 1 and 2 align left, centre and right; 4 turns bold on and 5 turns it off; 3 and any
        // other value change nothing. The mapping matches the q parameter of the combined *c
        // handler.
        switch (this.alignment) {
            case 0:
                contentHost.getStyle().alignLeft();
                return;
            case 1:
                contentHost.getStyle().alignCenter();
                return;
            case 2:
                contentHost.getStyle().alignRight();
                return;
            case 4:
                contentHost.getStyle().setBold(true);
                return;
            case 5:
                contentHost.getStyle().setBold(false);
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*c#Q", "#", IntFormatter.format(this.alignment))});
    }
}
