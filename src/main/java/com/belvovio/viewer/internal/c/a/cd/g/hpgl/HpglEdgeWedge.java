/*
 * Parses an "EW" command of three required values and an optional fourth. applyTo sends the first
 * three to the drawer's edgeWedge. toString writes all three back and adds the fourth when it is
 * above -1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglEdgeWedge extends AbstractToken {

    /**
     * These start values stay in place when the command has no parameters, and applyTo then sends
     * them as they are.
     */
    private float xCoord = -32768f;
    private float yCoord = -32768f;
    private float startAngle = -361f;
    private float sweepAngle = 5f;

    @Override
    public String getText() {
        return "EW";
    }

    @Override
    public int matchLength(String str) {
        if (str.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(str, 2), ", +");
            // The first three tokens are read in a fixed order, split on comma, space or plus: x,
            // y, then start angle.
            xCoord = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            yCoord = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            startAngle = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            // The fourth value is optional; without it, sweepAngle keeps its start value of 5.
            if (tokenizer.hasMoreTokens()) {
                sweepAngle = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            }
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // The fourth value is not among the arguments sent here.
        host.getDrawer().edgeWedge(xCoord, yCoord, startAngle, false);
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper("EW");

        result.appendString(formatNumber(xCoord, null));
        result.appendChar(',');
        result.appendString(formatNumber(yCoord, null));
        result.appendChar(',');
        result.appendString(formatNumber(startAngle, null));

        // The start value 5 passes this test, so the fourth value is written even when the input
        // had only three values. A parsed value of -1 or less, for example -5, is left out.
        if (sweepAngle > -1) {
            result.appendChar(',');
            result.appendString(formatNumber(sweepAngle, null));
        }

        result.appendChar(';');

        return result.toString();
    }
}
