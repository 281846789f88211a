/*
 * Parses an integer from a command ending in L and, on execution, turns the host's perforation
 * skip off for 0 and on for any other value.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class ToggleDirective extends AbstractToken {
    private int toggle;

    @Override
    public String getCommand() {
        return "&lL";
    }

    @Override
    public int parse(String data) {
        toggle = IntFormatter.parse(Strings.substring(data, 2, data.length() - 1 - 2));
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        // Every nonzero value enables skipping, including negatives and values such as 2, so only
        // an exact 0 disables it. toString still prints the raw integer.
        if (toggle == 0) {
            host.setPerforationSkip(false);
        } else {
            host.setPerforationSkip(true);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&l#L", "#", IntFormatter.format(toggle))});
    }
}
