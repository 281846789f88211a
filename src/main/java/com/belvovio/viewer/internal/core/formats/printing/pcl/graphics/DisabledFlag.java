/*
 * Switches the host's enabled setting off. The command takes no argument, so parsing does nothing
 * and the written form is always the bare command.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class DisabledFlag extends AbstractToken {

    @Override
    public String getPrefix() {
        return "*rC";
    }

    @Override
    public int parse(String token) {
        // The token text is ignored because the command carries no value.
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        host.setEnabled(false);
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, "*rC"});
    }
}
