/*
 * Parses the CI command's required first number and optional second, passes both to the plotter's
 * plotPoint, and writes them back as CI text. An extent of -1 marks a missing second number, so
 * toString leaves it out.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class CircleCommand extends AbstractToken {
    private float positionX;
    private float extent;

    public CircleCommand() {
        super();
        this.positionX = -1.07374182E9F;
        // positionX starts at a large negative value and extent at -1; the -1 is the value
        // toString treats as absent.
        this.extent = -1.0F;
    }

    @Override
    public String getText() {
        return "CI";
    }

    @Override
    public int matchLength(String text) {
        // For "CI5" positionX becomes 5 and extent keeps -1, while "CI5,2" also sets extent to 2.
        if (text.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.substring(text, 2), ", +");
            this.positionX = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            if (tokenizer.hasMoreTokens()) {
                this.extent = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            }
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Runs with the defaults when no parameters were parsed, because nothing here checks for
        // them.
        contentHost.getPlotter().plotPoint(this.positionX, this.extent);
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("CI");
        builder.appendString(this.formatNumber(this.positionX, null));
        // Only an extent above -1 is written, so the default -1 and any parsed value of -1 or
        // lower are omitted.
        if (this.extent > -1.0F) {
            builder.appendChar(',');
            builder.appendString(this.formatNumber(this.extent, null));
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
