/*
 * Parses the first parameter as an integer line type and hands it to the context's line state in
 * applyTo. applyTo runs whether or not a parameter was given, so a bare command applies the
 * default value 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglLineType extends AbstractToken {
    /**
     * Stays 1 unless matchLength finds a parameter.
     */
    private int lineType = 1;

    @Override
    public String getText() {
        return "LO";
    }

    @Override
    public int matchLength(String operation) {
        if (operation.length() > 2) {
            // Only the first token is read. Any further tokens are ignored.
            Tokenizer tokenizer = new Tokenizer(Strings.substring(operation, 2), ", +");
            this.lineType = IntFormatter.parseInt(tokenizer.nextToken());
            this.enabled = true;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // This is not guarded by enabled, so the default 1 is applied too.
        contentHost.getContext().getLineState().setValue(this.lineType);
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("LO");
        // The value is printed only when it was parsed, so a bare command round-trips as "LO;".
        if (this.enabled)
            sb.appendInt(this.lineType);
        sb.append(';');
        return sb.toString();
    }
}
