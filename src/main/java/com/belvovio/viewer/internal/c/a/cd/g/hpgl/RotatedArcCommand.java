/*
 * Parses the RT command's four required numbers and optional fifth, passes them to the plotter's
 * plotBezier with the flag true, and writes them back as RT text. It matches ArcCommand except for
 * the mnemonic and that flag. matchLength fills the fields that applyTo and toString later read,
 * so it must run first for parsed values to be used.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class RotatedArcCommand extends AbstractToken {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float weight;

    /**
     * When no parameters are parsed, the four coordinates keep a large negative default and weight
     * keeps 0.
     */
    public RotatedArcCommand() {
        super();
        this.left = -1.07374182E9F;
        this.top = -1.07374182E9F;
        this.right = -1.07374182E9F;
        this.bottom = -1.07374182E9F;
        this.weight = 0;
    }

    @Override
    public String getText() {
        return "RT";
    }

    @Override
    public int matchLength(String text) {
        // Parameters start after the two-letter mnemonic; "RT1,2,3,4,5" gives left 1, top 2, right
        // 3, bottom 4 and weight 5.
        if (text.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.substring(text, 2), ", +");
            this.left = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            this.top = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            this.right = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            this.bottom = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            if (tokenizer.hasMoreTokens()) {
                this.weight = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }
        }

        // Returns 0 in every case.
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // The true flag is the only difference from the call ArcCommand makes.
        contentHost.getPlotter().plotBezier(this.left, this.top, this.right, this.bottom, this.weight, true);
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("RT");
        builder.appendString(formatNumber(this.left, null));
        builder.appendChar(',');
        builder.appendString(formatNumber(this.top, null));
        builder.appendChar(',');
        builder.appendString(formatNumber(this.right, null));
        builder.appendChar(',');
        builder.appendString(formatNumber(this.bottom, null));
        // A weight of -1 or below is left out, but the default 0 is always written.
        if (this.weight > -1.0F) {
            builder.appendChar(',');
            builder.appendString(formatNumber(this.weight, null));
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
