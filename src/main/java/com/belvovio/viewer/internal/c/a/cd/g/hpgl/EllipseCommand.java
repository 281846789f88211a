/*
 * Parses the AA command's three required numbers and optional fourth, passes them to the plotter's
 * plotRectangle with the flag false, and writes them back as AA text. RotatedEllipseCommand
 * follows the same path with the flag true and a different default for the fourth value.
 * matchLength has to run before applyTo for parsed values to be used.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class EllipseCommand extends AbstractToken {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public EllipseCommand() {
        super();
        // The first two fields start at a large negative value, while the third and fourth start
        // at -32768 and 0; with a bare "AA" these defaults reach the plotter.
        this.left = -1.07374182E9F;
        this.top = -1.07374182E9F;
        this.right = -32768;
        this.bottom = 0;
    }

    @Override
    public String getText() {
        return "AA";
    }

    @Override
    public int matchLength(String text) {
        // For "AA100,200,90" left, top and right take 100, 200 and 90, and bottom stays 0.
        if (text.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.substring(text, 2), ", +");
            this.left = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            this.top = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            this.right = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            if (tokenizer.hasMoreTokens()) {
                this.bottom = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // The false flag distinguishes this call from the one in RotatedEllipseCommand.
        contentHost.getPlotter().plotRectangle(this.left, this.top, this.right, this.bottom, false);
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("AA");
        builder.appendString(formatNumber(this.left, null));
        builder.appendChar(',');
        builder.appendString(formatNumber(this.top, null));
        builder.appendChar(',');
        // The third value goes through appendFloat, while its neighbours use the inherited
        // formatNumber.
        builder.appendFloat(this.right);
        // The default bottom of 0 passes this test, so a fourth value is written even when none
        // was parsed.
        if (this.bottom > -1.0F) {
            builder.appendChar(',');
            builder.appendString(formatNumber(this.bottom, null));
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
