/*
 * Handles the SA command, which takes no parameters: applying it resets alignment on the host's
 * graphics, and its text is always "SA;".
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * SA command - an item of setting alignment mode.
 * <p/>
 * SA;Select alignment mode.
 */
public class SetAlignmentCommand extends AbstractToken {
    @Override
    public String getText() {
        return "SA";
    }

    /**
     * Ignores the line, so trailing text after SA is neither stored nor written back out.
     */
    @Override
    public int matchLength(String line) {
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        host.getGraphics().resetAlignment();
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("SA");
        sb.append(';');
        return sb.toString();
    }
}
