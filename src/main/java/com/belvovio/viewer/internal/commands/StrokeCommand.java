/*
 * Represents "(sW". parse stores and returns an integer count, applying hands the attached data to
 * the font manager's addStroke, and toString writes the count followed by the data.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class StrokeCommand extends SignedCommand {
    private int value;

    @Override
    public String code() {
        return "(sW";
    }

    @Override
    public int parse(String commandCode) {
        // No parseSign call is made, so a ")sW" code is not marked negative, and toString always
        // writes the '(' form.
        value = IntFormatter.parse(Strings.substring(commandCode, 2, commandCode.length() - 1 - 2));
        return value;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // The data is passed to addStroke as it is, with no null or empty check.
        contentHost.getFontManager().addStroke(getData());
    }

    @Override
    public String toString() {
        StringBuilderWrapper str = new StringBuilderWrapper(AbstractToken.emptyText);
        str.append(Strings.replace("(s#W", "#", IntFormatter.format(value)));
        str.appendData(getData());
        return str.toString();
    }
}
