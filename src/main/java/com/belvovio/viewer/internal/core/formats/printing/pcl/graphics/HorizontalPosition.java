/*
 * Reads an integer horizontal position and, when applied, hands it to the host together with the
 * token's data. It passes true as the last argument, where VerticalPosition passes false. parse
 * returns the position itself instead of 0.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HorizontalPosition extends AbstractToken {

    private int position;

    @Override
    public String getPrefix() {
        return "*bW";
    }

    @Override
    public int parse(String token) {
        String intString = Strings.substring(token, 2, token.length() - 1 - 2);
        position = IntFormatter.parseInt(intString);
        // Returns the parsed value to the caller; most other commands here return 0.
        return position;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Only values 0..32767 reach the host. Anything else is silently dropped.
        if (position >= 0 && position <= 32767) {
            host.setValue(getData(), position, true);
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper(Strings.concat(new String[]{emptyText,
                Strings.replace("*b#W", "#", IntFormatter.format(position))}));
        return sb.toString();
    }
}
