/*
 * Carries the "&nW" command without acting on it. parse stores and returns an integer, applyTo
 * does nothing, and toString rebuilds the command and appends the data when data is present.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class NoOpIntCommand extends SignedCommand {
    private int value = 0;

    @Override
    public String code() {
        return "&nW";
    }

    @Override
    public int parse(String commandCode) {
        value = IntFormatter.parse(Strings.substring(commandCode, 2, commandCode.length() - 1 - 2));
        return value;
    }

    /**
     * Applying this command has no effect on the host.
     */
    @Override
    public void applyTo(ContentHost contentHost) {
    }

    @Override
    public String toString() {
        String command = Strings.concatAll(new String[]{AbstractToken.emptyText,
                Strings.replace("&n#W", "#", IntFormatter.format(value))});
        // The data is appended through its own toString, whereas the other data-carrying commands
        // use appendData.
        if (getData() != null) {
            command = Strings.concat(command, getData().toString());
        }
        return command;
    }
}
