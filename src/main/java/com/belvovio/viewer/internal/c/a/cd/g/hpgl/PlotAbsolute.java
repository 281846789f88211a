/*
 * Holds the coordinate list of a "PA" instruction: matchLength parses every number after the
 * two-letter code, applyTo hands the array to the pen context, and toString writes it back as a
 * comma-separated list ending in ';'. When the instruction has no arguments the array stays null,
 * and applyTo then only clears inversion.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class PlotAbsolute extends AbstractToken {

    /**
     * Null until matchLength sees arguments; sized to the token count so no slot goes unused.
     */
    private float[] values;

    @Override
    public String getText() {
        return "PA";
    }

    /**
     * Returns the stored array itself, so a caller's changes affect this token.
     */
    public float[] getValues() {
        return values;
    }

    @Override
    public int matchLength(String content) {
        if (content.length() > 2) {
            Tokenizer t = new Tokenizer(Strings.substringFrom(content, 2), ", +");
            int i = 0;
            // remainingTokens is read before any token is consumed, so the length equals the
            // number of values, e.g. "PA10,20 30" gives three slots.
            this.values = new float[t.remainingTokens()];
            while(t.hasMoreTokens()) {
                this.values[i++] = FloatUtils.parseFloat(t.nextToken(), plainStyle);
            }
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Inversion is cleared even when there are no coordinates to set.
        host.getPenContext().setInverted(false);
        if (values != null) {
            host.getPenContext().setValues(values);
        }

    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("PA"); 
        if (values != null) {
            // Each value is followed by a comma, and the last comma is removed after the loop.
            for (float x : getValues()) {
                sb.appendString(formatNumber(x, null));
                sb.appendChar(',');
            }
            // remove last comma
            sb.removeChars(sb.length() - 1, 1);
        }
        sb.appendChar(';');
        return sb.toString();
    }

}
