/*
 * Represents the "(fW" command. It parses an integer count from the command text and, when
 * applied, hands the attached data to the font manager's clip setting. toString rebuilds the text
 * from that count followed by the data.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class ClipCommand extends SignedCommand {
    private int value;

    @Override
    public String code() {
        return "(fW";
    }

    @Override
    public int parse(String commandCode) {
        // The number is read from index 2 onward, leaving out the final letter. It is stored for
        // toString and also returned, unlike the commands that always return 0.
        value = IntFormatter.parse(Strings.substring(commandCode, 2, commandCode.length() - 1 - 2));
        return value;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Null or empty data leaves the clip as it was.
        if (getData() != null && getData().length > 0) {
            contentHost.getFontManager().setClip(getData());
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper str = new StringBuilderWrapper(AbstractToken.emptyText);
        str.append(Strings.replace("(f#W", "#", IntFormatter.format(value)));
        str.appendData(getData());
        return str.toString();
    }
}
