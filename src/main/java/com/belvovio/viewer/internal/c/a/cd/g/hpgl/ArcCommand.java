/*
 * Parses the AT command's four required numbers and optional fifth, passes them to the plotter's
 * plotBezier in absolute mode, and writes them back as AT text. matchLength fills the fields from
 * the parameter text, applyTo reads them and toString rebuilds the command. matchLength must
 * therefore run before the other two for parsed values to be used instead of the constructor
 * defaults.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ArcCommand extends AbstractToken {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float weight;

    /**
     * The four coordinates start at a large negative value and weight at 0; when the text carries
     * no parameters, these defaults are what applyTo and toString use.
     */
    public ArcCommand() {
        super();
        this.left = -1.07374182E9F;
        this.top = -1.07374182E9F;
        this.right = -1.07374182E9F;
        this.bottom = -1.07374182E9F;
        this.weight = 0;
    }

    @Override
    public String getText() {
        return "AT";
    }

    @Override
    public int matchLength(String text) {
        // A length above 2 means parameters follow the two-letter mnemonic. For "AT10,20,30,40"
        // the substring "10,20,30,40" gives left 10, top 20, right 30 and bottom 40, and weight
        // stays 0.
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

        // Always returns 0, whether or not parameters were parsed.
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // The final false selects absolute mode; RotatedArcCommand makes the same call with true.
        contentHost.getPlotter().plotBezier(this.left, this.top, this.right, this.bottom, this.weight, false);
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("AT");
        builder.appendString(formatNumber(this.left, null));
        builder.appendChar(',');
        builder.appendString(formatNumber(this.top, null));
        builder.appendChar(',');
        builder.appendString(formatNumber(this.right, null));
        builder.appendChar(',');
        builder.appendString(formatNumber(this.bottom, null));
        // The default weight of 0 passes this test, so a fifth value is written unless the parsed
        // weight is -1 or lower.
        if (this.weight > -1.0F) {
            builder.appendChar(',');
            builder.appendString(formatNumber(this.weight, null));
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
