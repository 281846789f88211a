/*
 * Reads a left-margin value from a command ending in L, treating a bare command as zero. The value
 * is applied on execution only when it is zero or greater.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class IndentDirective extends AbstractToken {
    /**
     * -10 marks a value that was never parsed. Because execute ignores anything below zero, an
     * unparsed or negative margin leaves the page state untouched, and toString would print -10 as
     * the number.
     */
    private int indent = -10;

    @Override
    public String getCommand() {
        return "&aL";
    }

    @Override
    public int parse(String data) {
        // "&aL" has length 3 and carries no number, so it means a margin of zero.
        if (data.length() == 3) {
            indent = 0;
        } else {
            indent = IntFormatter.parse(Strings.substring(data, 2, data.length() - 1 - 2));
        }
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        if (indent > -1) {
            host.getPageState().setLeftMargin(indent);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&a#L", "#", IntFormatter.format(indent))});
    }
}
