/*
 * Parses the AC command's two offsets and sets the plotter's last point from them, or to the
 * origin when the command has no parameters. The inherited enabled flag, which only matchLength
 * sets here, decides both what applyTo sets and whether toString writes the offsets.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class CenterCommand extends AbstractToken {
    private float offsetX;
    private float offsetY;

    public CenterCommand() {
        super();
        // Both offsets start at a large negative value, but applyTo never uses them unless enabled
        // is set.
        this.offsetX = -1.07374182E9F;
        this.offsetY = -1.07374182E9F;
    }

    @Override
    public String getText() {
        return "AC";
    }

    @Override
    public int matchLength(String text) {
        // For "AC5,7" the offsets become 5 and 7 and enabled turns true; a bare "AC" leaves
        // enabled as inherited.
        if (text.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.substring(text, 2), ", +");
            this.offsetX = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            this.offsetY = com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils.parseFloat(tokenizer.nextToken(), this.plainStyle);
            this.enabled = true;
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Without parsed offsets the point goes to 0,0 instead of the constructor defaults.
        if (this.enabled) {
            contentHost.getPlotter().setLastPoint(this.offsetX, this.offsetY);
        } else {
            contentHost.getPlotter().setLastPoint(0.0F, 0.0F);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("AC");
        // When enabled is not set, the output is the bare "AC;".
        if (this.enabled) {
            builder.appendString(formatNumber(this.offsetX, null));
            builder.appendChar(',');
            builder.appendString(formatNumber(this.offsetY, null));
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
