/*
 * Parses the integer of a "*cP" command and passes it to the host as the fill pattern when it lies
 * between 0 and 5; toString writes the integer back into "*cP".
 */
package com.belvovio.viewer.internal.c.a.cd.g.pcl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class SelectFillPattern extends AbstractToken {

    private int fillPattern;

    @Override
    public String getText() {
        return "*cP";
    }

    @Override
    public int matchLength(String content) {
        fillPattern = IntFormatter.parseInt(Strings.substring(content, 2, content.length() - 1 - 2));
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Out-of-range numbers such as 6 or -1 are dropped, leaving the host's current pattern in
        // place.
        if (fillPattern >= 0 && fillPattern <= 5) {
            host.setFillPattern(fillPattern);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replacePlaceholder("*c#P", "#", IntFormatter.formatInt(fillPattern))});
    }
}
