/*
 * Reads an integer tilt value and stores it in the host's state when it is zero or more. It writes
 * the command back with the stored value.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * Command for setting the tilt value.
 */
public class Tilt extends AbstractToken {

    /**
     * No constructor sets a sentinel, so the field starts at 0, and applyTo would store 0 even if
     * parse never ran.
     */
    private int tilt;

    @Override
    public String getPrefix() {
        return "*rT";
    }

    @Override
    public int parse(String token) {
        // Takes the digits between the two lead characters and the final letter. For example,
        // "*r2T" yields "2".
        String intString = Strings.substring(token, 2, token.length() - 1 - 2);
        tilt = IntFormatter.parseInt(intString);
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Negative tilt values are ignored and leave the host state unchanged.
        if (tilt > -1) {
            host.getState().setTilt(tilt);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*r#T", "#", IntFormatter.format(tilt))});
    }
}
