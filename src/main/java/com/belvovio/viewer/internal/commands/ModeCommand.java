/*
 * Represents "(3@" and its ")3@" form. parse only checks the leading bracket to set the sign, and
 * applying selects the Courier New font style, passing that sign flag.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.pcl5.render.FontStyle;
import com.belvovio.viewer.internal.labels.Label;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class ModeCommand extends SignedCommand {
    @Override
    public String code() {
        return "(3@";
    }

    @Override
    public int parse(String commandCode) {
        // A code that opens with neither '(' nor ')' is rejected by throwing Label.
        if (!Strings.startsWith(commandCode, "(") && !Strings.startsWith(commandCode, ")"))
            throw new Label(Strings.substring(commandCode, 0, 0));
        // positive is only ever cleared here, so a '(' code keeps the default true.
        if (commandCode.charAt(0) == ')')
            positive = false;
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        contentHost.setFontStyle(FontStyle.COURIER_NEW, positive);
    }

    @Override
    public String toString() {
        return applySign(Strings.concatAll(new String[]{AbstractToken.emptyText, "(3@"}));
    }
}
