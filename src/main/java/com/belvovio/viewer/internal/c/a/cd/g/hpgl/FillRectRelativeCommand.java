/*
 * Parses the two numbers of an RR command and, when applied, fills a rectangle on the host's
 * graphics with them treated as relative values or a size. toString writes the command back from
 * the stored numbers.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * RR command - an item of rectangle filling using relative coordinates or size.
 * <p/>
 * RR x, y;Rectangle filling using relative coordinates or size.
 */
public class FillRectRelativeCommand extends AbstractToken {
    /**
     * applyTo skips drawing unless x and y have both risen above this starting value, so a bare
     * "RR" draws nothing.
     */
    private float x = -1073741824;
    private float y = -1073741824;

    @Override
    public String getText() {
        return "RR";
    }

    /**
     * Reads exactly two values after the name; "RR50 20" gives x 50 and y 20, since spaces also
     * separate values.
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
     * Passes true as the third argument, where the RA command passes false.
     */
    @Override
    public void applyTo(ContentHost host) {
        if (x > -1073741824 && y > -1073741824) {
            host.getGraphics().fillRect(x, y, true, true);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("RR");
        sb.append(formatNumber(x, null));
        sb.append(',');
        sb.append(formatNumber(y, null));
        sb.append(';');
        return sb.toString();
    }
}
