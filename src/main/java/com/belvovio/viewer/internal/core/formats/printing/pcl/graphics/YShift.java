/*
 * Reads an integer vertical shift and stores it in the host's state when it lies in 0..32767. It
 * writes the command back with the stored value.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class YShift extends AbstractToken {

    /**
     * No sentinel is set, so the field starts at 0, and applyTo would store 0 even if parse never
     * ran.
     */
    private int shift;

    @Override
    public String getPrefix() {
        return "*bY";
    }

    @Override
    public int parse(String token) {
        // Takes the digits between the two lead characters and the final letter. For example,
        // "*b30Y" yields "30".
        String intString = Strings.substring(token, 2, token.length() - 1 - 2);
        shift = IntFormatter.parseInt(intString);
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Uses the same 0..32767 range as the y pair of ImageAdjustment. Values outside it are
        // ignored.
        if (shift >= 0 && shift <= 32767) {
            host.getState().setYShift(shift);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*b#Y", "#", IntFormatter.format(shift))});
    }
}
