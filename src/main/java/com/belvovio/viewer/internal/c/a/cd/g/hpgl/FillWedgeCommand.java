/*
 * Parses a WG command's center, radius and optional fourth value, and when applied asks the host's
 * graphics to fill a wedge from the first three. The fourth value only affects the text rebuilt by
 * toString.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * WG command - an item of pie.
 * <p/>
 * WG x, y, radius[, sweep angle];The optional fourth value is only kept for output.
 */
public class FillWedgeCommand extends AbstractToken {
    /**
     * The geometry fields start at different values, and applyTo passes them on without a check,
     * so a WG applied before matchLength has read parameters uses these starting values.
     */
    private float centerX = -1073741824;
    private float centerY = Short.MIN_VALUE;
    private float radius = -361;
    private float sweepAngle = 5;

    @Override
    public String getText() {
        return "WG";
    }

    @Override
    public int matchLength(String line) {
        // The first three values are read without checking hasMoreTokens; only the fourth is
        // guarded.
        if (line.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(line, 2), ", +");
            centerX = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            centerY = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            radius = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);

            if (tokenizer.hasMoreTokens()) {
                sweepAngle = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            }
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        host.getGraphics().fillWedge(centerX, centerY, radius, true);
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("WG");
        sb.append(formatNumber(centerX, null));
        sb.append(',');
        sb.append(formatNumber(centerY, null));
        sb.append(',');
        sb.append(formatNumber(radius, null));

        // The default of 5 passes this test, so a fourth value is written whether or not one was
        // parsed; only a parsed value of -1 or below is left out.
        if (sweepAngle > -1) {
            sb.append(',');
            sb.append(formatNumber(sweepAngle, null));
        }

        sb.append(';');
        return sb.toString();
    }
}
