/*
 * Parses any number of values after BR into one float array, passes it to the plotter's
 * plotPolyline with the relative flag set, and writes it back as BR text. The code matches
 * BezierCommand except for the mnemonic and that flag. The values field stays null until
 * matchLength sees parameters.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class BezierRelativeCommand extends AbstractToken {
    private float[] values;

    public BezierRelativeCommand() {
        super();
    }

    @Override
    public String getText() {
        return "BR";
    }

    @Override
    public int matchLength(String text) {
        if (text.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.substring(text, 2), ", +");
            // Sizing the array from the remaining token count gives one slot per token;
            // "BR5,-5,10,0" fills four slots in order.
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
        // The true flag selects relative mode; when nothing was parsed, a null array is passed on.
        contentHost.getPlotter().plotPolyline(this.values, true);
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("BR");
        if (this.values != null) {
            for(float value : this.values) {
                builder.appendString(formatNumber(value, null));
                builder.appendChar(',');
            }

            // Strips the trailing comma left by the loop before the closing semicolon is added.
            builder.removeRange(builder.length() - 1, 1);
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
