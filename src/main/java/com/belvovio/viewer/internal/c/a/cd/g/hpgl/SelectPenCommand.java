/*
 * Reads a pen number from an SP command and selects that pen in the host graphics' pen set when
 * applied.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * SP command - an item of pen selection.
 * <p/>
 * SP pen;Selecting a pen.
 */
public class SelectPenCommand extends AbstractToken {
    /**
     * Defaults to 1, so a bare "SP" still selects pen 1 when applied.
     */
    int pen = 1;

    @Override
    public String getText() {
        return "SP";
    }

    @Override
    public int matchLength(String line) {
        // "SP3" sets pen 3 and marks the command enabled, which toString needs before it writes
        // the number; without it the output is "SP;".
        if (line.length() > 2) {
            pen = IntFormatter.parse(Strings.substring(line, 2));
            enabled = true;
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        host.getGraphics().getPens().select(pen);
    }

    @Override
    public String toString() {
        if (enabled) {
            return Strings.concat(new String[]{"SP", IntFormatter.format(pen), ";"});
        } else {
            return Strings.concat(new String[]{"SP", ";"});
        }
    }

}
