/*
 * Parses the two numbers of an RA command and, when applied, asks the host's graphics to fill a
 * rectangle with them taken as absolute values. toString rebuilds the command text from the same
 * two fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * RA command - an item of rectangle filling using absolute coordinates.
 * <p/>
 * RA x, y;Rectangle filling.
 */
public class FillRectAbsoluteCommand extends AbstractToken {
    /**
     * Both fields start here, and applyTo draws only when each is strictly greater, so an RA
     * without parameters has no effect.
     */
    private float x = -1073741824;
    private float y = -1073741824;

    @Override
    public String getText() {
        return "RA";
    }

    /**
     * Skips the two-letter name and splits the rest on commas, spaces and plus signs; "RA100,200"
     * gives x 100 and y 200.
     */
    @Override
    public int matchLength(String line) {
        if (line.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(line, 2), ", +");
            x = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            y = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
        }

        return 0;
    }

    /**
     * The third argument is false here and true in the RR command, which is the only difference
     * between the two.
     */
    @Override
    public void applyTo(ContentHost host) {
        if (x > -1073741824 && y > -1073741824) {
            host.getGraphics().fillRect(x, y, false, true);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("RA");
        sb.append(formatNumber(x, null));
        sb.append(',');
        sb.append(formatNumber(y, null));
        sb.append(';');
        return sb.toString();
    }
}
