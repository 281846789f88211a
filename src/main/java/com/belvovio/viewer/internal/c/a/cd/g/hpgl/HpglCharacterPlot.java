/*
 * Parses the "CP" command's space and line counts and, in applyTo, either moves the drawer by that
 * many character cells or starts a new line when no counts were given. toString writes the command
 * back with its counts only if they were parsed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglCharacterPlot extends AbstractToken {

    /**
     * -32769 is only a starting value; applyTo and toString read these fields only after
     * matchLength has set enabled.
     */
    private float spaces = -32769;
    private float lines = -32769;

    @Override
    public String getText() {
        return "CP";
    }

    @Override
    public int matchLength(String str) {
        if (str.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(str, 2), ", +");
            // The two tokens are read in order, spaces first and lines second, split on comma,
            // space or plus.
            spaces = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            lines = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            enabled = true;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // A bare "CP" with no parameters calls newLine instead of plotting a zero offset, so the
        // two cases produce different drawer calls.
        if (!enabled) {
            host.getDrawer().newLine();
        } else {
            host.getDrawer().characterPlot(spaces, lines);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper("CP");

        // Without parsed counts, the output is just "CP;".
        if (enabled) {
            result.appendString(formatNumber(spaces, null));
            result.appendChar(',');
            result.appendString(formatNumber(lines, null));
        }

        result.appendChar(';');

        return result.toString();
    }
}
