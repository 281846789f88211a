/*
 * Reads the data length of a *c#W command, hands it back from matchLength, and applies the
 * attached data as the style's font name.
 */
package com.belvovio.viewer.internal.core.formats.pcl.support.cellstyle;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

/**
 * Handles the {@code *c#W} command; the parsed number is returned as the length of the following data.
 */
public class CellStyleW extends AbstractToken {
    private int dataLength;

    @Override
    public String getText() {
        return "*cW";
    }

    @Override
    public int matchLength(String str) {
        // Parses the digits between "*c" and the closing letter, e.g. "*c8W" gives a length of 8.
        this.dataLength = IntFormatter.parse(Strings.substring(str, 2, (str.length() - 1) - 2));
        return this.dataLength;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Lengths that are 0, negative or above 32767 leave the font name unchanged.
        if (this.dataLength > 0 && this.dataLength <= Short.MAX_VALUE) {
            contentHost.getStyle().setFontName(getData());
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper stringBuilderWrapper = new StringBuilderWrapper(emptyText);
        // The result is the inherited emptyText followed by the command text, e.g. "*c8W".
        stringBuilderWrapper.appendString(Strings.replace("*c#W", "#", IntFormatter.format(this.dataLength)));
        return stringBuilderWrapper.toString();
    }
}
