/*
 * Implements "*cE": the integer parsed from the code is stored, passed to the font manager's
 * setFill when applied, and written back into the "*c#E" template by toString.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class FillCommand extends SignedCommand {
    private int value = 0;

    @Override
    public String code() {
        return "*cE";
    }

    @Override
    public int parse(String commandCode) {
        // The parsed value is kept but not returned; parse always returns 0, and value stays 0
        // until parse runs.
        value = IntFormatter.parse(Strings.substring(commandCode, 2, commandCode.length() - 1 - 2));
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        contentHost.getFontManager().setFill(value);
    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{AbstractToken.emptyText,
                Strings.replace("*c#E", "#", IntFormatter.format(value))});
    }
}
