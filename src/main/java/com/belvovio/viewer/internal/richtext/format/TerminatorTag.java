/*
 * Represents the fixed "*vP" command, which has no value. parse ignores args and returns 0,
 * execute leaves the host unchanged, and toString only appends the code to emptyText.
 */
package com.belvovio.viewer.internal.richtext.format;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class TerminatorTag extends AbstractToken {
    @Override
    public String getCode() {
        return "*vP";
    }

    @Override
    public int parse(String args) {
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{emptyText, "*vP"});
    }
}
