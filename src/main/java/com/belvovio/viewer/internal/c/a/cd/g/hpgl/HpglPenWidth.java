/*
 * Parses a width and an optional pen number and passes both to the context's setPenWidth. The
 * third argument tells it whether the width was absent. The absent case is marked by a value below
 * -32768, so any parsed width, even a negative one, counts as present.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglPenWidth extends AbstractToken {
    // Below -32768 when no width was given
    private float width = -32769.0F;

    /**
     * A value of -1 means no pen was named. It is passed through to setPenWidth as is.
     */
    private int pen = -1;

    @Override
    public String getText() {
        return "PW";
    }

    @Override
    public int matchLength(String operation) {
        if (operation.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(operation, 2), ", +");
            // The first token is always read as the width once parameters exist. For example,
            // "PW0.35,2" gives width 0.35 for pen 2.
            this.width = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            if (tokenizer.hasMoreTokens())
                this.pen = IntFormatter.parseInt(tokenizer.nextToken());
            this.enabled = true;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Parsed widths reach here with false as the third argument. The unset default of -32769
        // gets true.
        if (this.width >= -32768.0F) {
            contentHost.getContext().setPenWidth(this.width, this.pen, false);
        } else {
            contentHost.getContext().setPenWidth(this.width, this.pen, true);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("PW");
        if (this.enabled) {
            sb.appendString(formatNumber(this.width, null));
            // The pen is printed only when it was given, so "PW0.35;" does not gain a trailing
            // pen.
            if (this.pen > -1) {
                sb.append(',');
                sb.appendInt(this.pen);
            }
        }
        sb.append(';');
        return sb.toString();
    }
}
