/*
 * Reads an integer zoom percentage and stores it in the host's state only when it is one of a
 * fixed set of values. It writes the command back with the parsed number.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ZoomPercent extends AbstractToken {

    /**
     * Starts at 0, which is not in the accepted set, so applying before parse changes nothing.
     */
    private int percent;

    @Override
    public String getPrefix() {
        return "*tR";
    }

    @Override
    public int parse(String token) {
        // Takes the digits between the two lead characters and the final letter. For example,
        // "*t150R" yields "150".
        String intString = Strings.substring(token, 2, token.length() - 1 - 2);
        percent = IntFormatter.parseInt(intString);
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Only 75, 100, 150, 200, 300 and 600 are accepted, matching the r pair of ViewSettings.
        // For example, 120 is ignored and the host's zoom stays as it was.
        if (percent == 75 || percent == 100 || percent == 150 || percent == 200 ||
            percent == 300 || percent == 600) {
            host.getState().setZoom(percent);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*t#R", "#", IntFormatter.format(percent))});
    }
}
