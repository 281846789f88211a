/*
 * Represents "&d@", which takes no arguments and, when applied, clears the host's flag through
 * setFlag(false).
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class ResetFlagCommand extends SignedCommand {
    @Override
    public String code() {
        return "&d@";
    }

    @Override
    public int parse(String commandCode) {
        // Nothing is read from the code, so the sign keeps its default and toString always writes
        // the same text.
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        contentHost.setFlag(false);
    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{AbstractToken.emptyText, "&d@"});
    }
}
