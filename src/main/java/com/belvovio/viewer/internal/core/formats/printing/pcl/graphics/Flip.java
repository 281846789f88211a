/*
 * Reads an optional integer flip value, stores it in the host's state when applied, and writes the
 * command back with that value. A token with no digits means 0.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class Flip extends AbstractToken {

    private int flip;

    @Override
    public String getPrefix() {
        return "*rF";
    }

    @Override
    public int parse(String token) {
        // A three-character token such as "*rF" carries no number, so the value is 0.
        if (token.length() == 3) {
            flip = 0;
        } else {
            String intString = Strings.substring(token, 2, token.length() - 1 - 2);
            flip = IntFormatter.parseInt(intString);
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Unlike most commands here, the value is passed on with no range check.
        host.getState().setFlip(flip);
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*r#F", "#", IntFormatter.format(flip))});
    }
}
