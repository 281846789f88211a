/*
 * Handles TK by ending the current paragraph on the host's graphics; its termination parameter is
 * never read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * TK command - an item of text termination mode selection.
 * <p/>
 * TK termination;Line termination selection.
 */
public class TerminateCommand extends AbstractToken {
    @Override
    public String getText() {
        return "TK";
    }

    /**
     * The line is ignored, so toString writes "TKN;" whatever value the source gave.
     */
    @Override
    public int matchLength(String line) {
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        host.getGraphics().endParagraph();
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{"TK", "N", ";"});
    }
}
