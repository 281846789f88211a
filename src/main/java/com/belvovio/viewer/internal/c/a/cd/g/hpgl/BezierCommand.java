/*
 * Parses any number of values after BZ into one float array, passes it to the plotter's
 * plotPolyline in absolute mode, and writes it back as BZ text. The array exists only after
 * matchLength has seen parameters; before that, values is null and toString prints only "BZ;".
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class BezierCommand extends AbstractToken {
    private float[] values;

    public BezierCommand() {
        super();
    }

    @Override
    public String getText() {
        return "BZ";
    }

    @Override
    public int matchLength(String text) {
        if (text.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.substring(text, 2), ", +");
            // The array is sized from the remaining token count before the loop, so each token
            // gets exactly one slot; "BZ1,2,3,4" yields a four-element array.
            this.values = new float[tokenizer.remainingTokens()];

            int i = 0;

            while (tokenizer.hasMoreTokens()) {
                this.values[i++] = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // The false flag selects absolute mode, whereas BezierRelativeCommand passes true for the
        // same call.
        contentHost.getPlotter().plotPolyline(this.values, false);
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("BZ");
        if (this.values != null) {
            for(float value : this.values) {
                builder.appendString(formatNumber(value, null));
                builder.appendChar(',');
            }

            // Removes the comma written after the last value, so four values come out as 1,2,3,4
            // instead of ending in a comma.
            builder.removeRange(builder.length() - 1, 1);
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
