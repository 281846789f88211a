/*
 * Implements "(#X" and its ")#X" form. parse reads the bracket as the sign and the number between
 * the bracket and the final letter as a resource index. Applying copies the font descriptor stored
 * under that index in the font manager and applies it to the signed side.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.labels.Label;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class ResourceCommand extends SignedCommand {
    /**
     * Stays -1 until parsed, which the range check in applyTo rejects.
     */
    private int index = -1;

    @Override
    public String code() {
        return "(X";
    }

    @Override
    public int parse(String commandCode) {
        // A code that opens with neither '(' nor ')' is rejected by throwing Label.
        if (!Strings.startsWith(commandCode, "(") && !Strings.startsWith(commandCode, ")"))
            throw new Label(Strings.substring(commandCode, 0, 0));
        if (commandCode.charAt(0) == ')')
            positive = false;
        // Offset 1 skips only the bracket, unlike the "(s" commands that skip two characters, so
        // "(10X" gives index 10.
        index = IntFormatter.parse(Strings.substring(commandCode, 1, commandCode.length() - 1 - 1));
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Indices outside 0 to 32767 are ignored without error.
        if (index >= 0 && index <= 32767) {
            FontDescriptor desc = contentHost.getFontManager().getResource(index).copy();
            contentHost.getFontSelection().applyFont(desc, positive);
        }
    }

    @Override
    public String toString() {
        return applySign(Strings.concatAll(new String[]{AbstractToken.emptyText,
                Strings.replace("(#X", "#", IntFormatter.format(index))}));
    }
}
