/*
 * Parses an integer from a command ending in F and, on execution, passes it to the page state as
 * the text length. toString rebuilds the command text from that integer.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class FontDirective extends AbstractToken {
    private int font;

    @Override
    public boolean isEof() {
        return false;
    }

    @Override
    public String getCommand() {
        return "&lF";
    }

    @Override
    public int parse(String data) {
        // There is no empty-value case here, unlike the top-margin command, so a bare "&lF" hands
        // an empty string to the integer parser.
        font = IntFormatter.parse(Strings.substring(data, 2, data.length() - 1 - 2));
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        host.getPageState().setTextLength(font);
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&l#F", "#", IntFormatter.format(font))});
    }
}
