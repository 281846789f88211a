/*
 * Reads a single-digit fill pattern from an FP command and, when applied, sets it on the host's
 * graphics with the first argument fixed to true.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * FP command - an item of fill pattern selection.
 * <p/>
 * FP digit;Select a fill pattern.
 */
public class PolygonFillCommand extends AbstractToken {
    /**
     * Set to 0 by reset in the constructor, so an FP without a digit applies and prints pattern 0.
     */
    private int pattern;

    public PolygonFillCommand() {
        reset();
    }

    private void reset() {
        pattern = 0;
    }

    @Override
    public String getText() {
        return "FP";
    }

    /**
     * Only the character right after the name is parsed, so "FP12" gives pattern 1.
     */
    @Override
    public int matchLength(String line) {
        if (line.length() > 2) {
            pattern = IntFormatter.parse(CharHelper.charToString(line.charAt(2)));
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        host.getGraphics().setFillPattern(true, pattern);
    }

    /**
     * The pattern is always written, for example "FP0;" when none was parsed.
     */
    @Override
    public String toString() {
        return Strings.concat(new String[]{"FP", IntFormatter.format(pattern), ";"});
    }
}
