/*
 * Handles "*cF", where a parsed integer picks an action against the font manager. Only value 6
 * does anything: it stores the font descriptor of the host's active side under the manager's
 * current id, and every other value is ignored.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class FontCommand extends SignedCommand {
    /**
     * Stays -1 until parse runs, which falls into the default branch, so an unparsed command does
     * nothing.
     */
    private int value = -1;

    @Override
    public String code() {
        return "*cF";
    }

    @Override
    public int parse(String commandCode) {
        value = IntFormatter.parse(Strings.substring(commandCode, 2, commandCode.length() - 1 - 2));
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // The descriptor is fetched before the switch, even when the value leads to no action.
        FontDescriptor desc = contentHost.getFont(contentHost.getActiveSide());
        switch (value) {
            case 6:
                // stores the active font under the current id
                contentHost.getFontManager().putFont(contentHost.getFontManager().getCurrentId(), desc);
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{AbstractToken.emptyText,
                Strings.replace("*c#F", "#", IntFormatter.format(value))});
    }
}
