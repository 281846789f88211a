/*
 * Parses the AR command's three required numbers and optional fourth, passes them to the plotter's
 * plotRectangle with the flag true, and writes them back as AR text. It differs from
 * EllipseCommand in the mnemonic, that flag and the fourth value's default of 5. Parsed values
 * reach applyTo and toString only after matchLength has run.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class RotatedEllipseCommand extends AbstractToken {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public RotatedEllipseCommand() {
        super();
        // The first two fields start at a large negative value, the third at -32768 and the fourth
        // at 5; with a bare "AR" these are what the plotter gets.
        this.left = -1.07374182E9F;
        this.top = -1.07374182E9F;
        this.right = -32768;
        this.bottom = 5;
    }

    @Override
    public String getText() {
        return "AR";
    }

    @Override
    public int matchLength(String text) {
        // For "AR10,20,30" left, top and right become 10, 20 and 30, and bottom keeps 5.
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
        // Passes true as the final flag, while EllipseCommand passes false for the same call.
        contentHost.getPlotter().plotRectangle(this.left, this.top, this.right, this.bottom, true);
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("AR");
        builder.appendString(formatNumber(this.left, null));
        builder.appendChar(',');
        builder.appendString(formatNumber(this.top, null));
        builder.appendChar(',');
        // The third value uses appendFloat, while the values around it use formatNumber.
        builder.appendFloat(this.right);
        // The default of 5 passes this test, so a fourth value is written even when the command
        // text had none.
        if (this.bottom > -1.0F) {
            builder.appendChar(',');
            builder.appendString(formatNumber(this.bottom, null));
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
