/*
 * Parses one integer from "&k…G" and, when applied, passes it to setLineTermination only if it
 * lies between 0 and 3. toString echoes the number.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class IndexGCode extends AbstractToken {
    private int index;

    public IndexGCode() {
        // -1 lies outside 0..3, so a token that was never parsed is never applied.
        this.index = -1;
    }

    @Override
    public String getText() {
        return "&kG";
    }

    @Override
    public int matchLength(final String text) {
        this.index = IntFormatter.parse(Strings.substring(text, 2, text.length() - 1 - 2));
        return 0;
    }

    @Override
    public void applyTo(final ContentHost host) {
        // For example, 2 is applied, while 4 or -1 is ignored.
        if (this.index > -1 && this.index < 4) {
            host.setLineTermination(this.index);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&k#G", "#", IntFormatter.toString(this.index))});
    }
}
