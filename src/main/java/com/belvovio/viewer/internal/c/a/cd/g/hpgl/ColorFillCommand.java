/*
 * Parses the CF command's one or two integers, passes them to the plotter's setCommand, and writes
 * them back as CF text. Parsing uses IntFormatter rather than the float parser used by most
 * commands here, and it sets the inherited enabled flag that toString checks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ColorFillCommand extends AbstractToken {
    private int firstValue;
    private int secondValue;

    public ColorFillCommand() {
        super();
        this.firstValue = -1;
        // The second value's default is below the threshold toString tests, which marks it as not
        // given.
        this.secondValue = -1073741826;
    }

    @Override
    public String getText() {
        return "CF";
    }

    @Override
    public int matchLength(String text) {
        if (text.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.substring(text, 2), ", +");
            // The first integer is read as soon as parameters exist; for "CF3" firstValue is 3 and
            // secondValue keeps its default.
            this.firstValue = IntFormatter.parseInt(tokenizer.nextToken());
            this.enabled = true;
            if (tokenizer.hasMoreTokens()) {
                this.secondValue = IntFormatter.parseInt(tokenizer.nextToken());
            }
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Both values are passed even when unparsed, so the plotter can receive -1 and the second
        // default.
        contentHost.getPlotter().setCommand(this.firstValue, this.secondValue);
    }

    @Override
    public String toString() {
        StringBuilderWrapper builder = new StringBuilderWrapper("CF");
        if (this.enabled) {
            builder.appendInt(this.firstValue);
            // A parsed second value above this threshold is written; the default below it is
            // omitted.
            if (this.secondValue > -1073741825) {
                builder.appendChar(',');
                builder.appendInt(this.secondValue);
            }
        }

        builder.appendChar(';');
        return builder.toString();
    }
}
