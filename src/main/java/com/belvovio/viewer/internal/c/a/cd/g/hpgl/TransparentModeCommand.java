/*
 * Reads a one-digit flag from a TR command and, when applied, turns transparent mode on the host's
 * graphics on or off.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * TR command - an item of transparent mode selection.
 * <p/>
 * TR digit;Transparent data mode selection, any non-zero digit turns it on.
 */
public class TransparentModeCommand extends AbstractToken {
    /**
     * Defaults to 1, so a bare "TR" turns transparent mode on when applied and prints as "TR;".
     */
    int transparency = 1;


    @Override
    public String getText() {
        return "TR";
    }

    /**
     * Only the character after the name is parsed; "TR0" stores 0 and enables output, and in
     * "TR10" the 0 is never read.
     */
    @Override
    public int matchLength(String line) {
        if (line.length() > 2) {
            transparency = IntFormatter.parse(CharHelper.charToString(line.charAt(2)));
            enabled = true;
        }

        return 0;
    }

    /**
     * The flag becomes a boolean here, so the stored digit matters only as zero or nonzero.
     */
    @Override
    public void applyTo(ContentHost host) {
        host.getGraphics().setTransparent(transparency != 0);
    }

    @Override
    public String toString() {
        if (enabled) {
            return Strings.concat(new String[]{"TR", IntFormatter.format(transparency), ";"});
        } else {
            return Strings.concat(new String[]{"TR", ";"});
        }
    }

}
