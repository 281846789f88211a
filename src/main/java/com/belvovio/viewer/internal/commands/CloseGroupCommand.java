/*
 * Handles the ")" token. The rest of the code after the bracket names a code page, which is looked
 * up in FontTables and applied as the font style with the flag false; OpenGroupCommand does the
 * same with true.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.FontTables;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class CloseGroupCommand extends AbstractToken {
    private String argument;

    @Override
    public String code() {
        return ")";
    }

    @Override
    public int parse(String commandCode) {
        // Everything after the leading ')' is kept as it is, so toString can put it back
        // unchanged.
        this.argument = Strings.substringFrom(commandCode, 1);
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        contentHost.setFontStyle(FontTables.getCodePage(argument), false);
    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{AbstractToken.emptyText, ")", argument});
    }
}
