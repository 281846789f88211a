/*
 * Reads a right-margin value from a command ending in M and applies it to the page state only when
 * it is zero or greater. toString prints whatever integer is stored.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class MarginDirective extends AbstractToken {
    /**
     * The starting value -10 fails the check in execute, so a token that was never parsed changes
     * nothing.
     */
    private int margin = -10;

    @Override
    public String getCommand() {
        return "&aM";
    }

    @Override
    public int parse(String data) {
        // Unlike the left-margin command there is no bare-command case, so "&aM" passes an empty
        // string to the integer parser.
        margin = IntFormatter.parse(Strings.substring(data, 2, data.length() - 1 - 2));
        return 0;
    }


    @Override
    public void execute(ContentHost host) {
        if (margin > -1) {
            host.getPageState().setRightMargin(margin);
        }
    }


    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&a#M", "#", IntFormatter.format(margin))});
    }
}
