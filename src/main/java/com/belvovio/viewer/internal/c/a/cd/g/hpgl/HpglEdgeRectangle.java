/*
 * Reads two coordinates from an "ER" command and asks the drawer to edge a rectangle with them,
 * passing true as the third argument. The "EA" token differs from this one only in passing false
 * there. Coordinates that were never parsed keep a start value that applyTo treats as missing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglEdgeRectangle extends AbstractToken {

    /**
     * -1073741824 marks a coordinate as not given; applyTo draws nothing while either coordinate
     * still holds it.
     */
    private float xCoord = -1073741824f;
    private float yCoord = -1073741824f;

    @Override
    public String getText() {
        return "ER";
    }

    @Override
    public int matchLength(String str) {
        if (str.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(str, 2), ", +");
            // The two tokens are read in order, split on comma, space or plus, and any tokens
            // after them are ignored.
            xCoord = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            yCoord = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // The test is strictly greater-than, so a coordinate equal to the start value counts as
        // missing and no rectangle is drawn.
        if (xCoord > -1073741824 && yCoord > -1073741824) {
            host.getDrawer().edgeRectangle(xCoord, yCoord, true, false);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper("ER");

        // Both coordinates are written whether or not they were parsed, so a bare "ER" is written
        // back with the start value in both places.
        result.appendString(formatNumber(xCoord, null));
        result.appendChar(',');
        result.appendString(formatNumber(yCoord, null));
        result.appendChar(';');

        return result.toString();
    }
}
