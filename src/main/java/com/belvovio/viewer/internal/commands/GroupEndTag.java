/*
 * Represents the "(-" command, which takes no value. parse ignores its input and returns 0,
 * execute leaves the host unchanged, and toString joins emptyText, the code and label.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class GroupEndTag extends AbstractToken {
    private String label;

    @Override
    public String getCode() {
        return "(-";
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
        return Strings.concatAll(new String[]{emptyText, "(-", this.label});
    }
}
