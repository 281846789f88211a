/*
 * Handles the "(" token. The rest of the code after the bracket names a code page, which is looked
 * up in FontTables and applied as the font style with the flag true; CloseGroupCommand does the
 * same with false.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.FontTables;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class OpenGroupCommand extends AbstractToken {
    private String argument;

    @Override
    public String code() {
        return "(";
    }

    @Override
    public int parse(String commandCode) {
        // Everything after the leading '(' is kept verbatim so toString can reproduce the token.
        this.argument = Strings.substringFrom(commandCode, 1);
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        contentHost.setFontStyle(FontTables.getCodePage(argument), true);
    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{AbstractToken.emptyText, "(", argument});
    }
}
