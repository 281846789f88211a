/*
 * Handles the parameterless SS command: applying it switches the host's graphics to standard mode,
 * and it always prints as "SS;".
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * SS command - an item of setting standard mode.
 * SS;Select standard mode.
 */
public class SetStandardCommand extends AbstractToken {
    @Override
    public String getText() {
        return "SS";
    }

    /**
     * Any text after the name is discarded, so the output never echoes it.
     */
    @Override
    public int matchLength(String line) {
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        host.getGraphics().setStandardMode();
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("SS");
        sb.append(';');
        return sb.toString();
    }
}
