/*
 * Parses an integer from a command ending in O and sets it as the host's orientation when it lies
 * between 0 and 3 inclusive. Values outside that range are stored and printed by toString but
 * ignored on execution.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class LevelDirective extends AbstractToken {
    private int level;

    @Override
    public String getCommand() {
        return "&lO";
    }

    @Override
    public int parse(String data) {
        level = IntFormatter.parse(Strings.substring(data, 2, data.length() - 1 - 2));
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        // For example, 1 is applied, while 4 or -1 leaves the host's orientation unchanged.
        if (level >= 0 && level <= 3) {
            host.setOrientation(level);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&l#O", "#", IntFormatter.format(level))});
    }
}
