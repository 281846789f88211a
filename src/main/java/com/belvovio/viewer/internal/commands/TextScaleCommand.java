/*
 * Handles "&kS", where a single-digit mode picks a horizontal size for the host's active side: 10
 * for mode 0, 16.66 for mode 2 and 12 for mode 4. That side is then made visible, and other modes
 * are ignored.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class TextScaleCommand extends AbstractToken {
    private int size;

    @Override
    public String code() {
        return "&kS";
    }

    @Override
    public int parse(String commandCode) {
        // Only the one character at index 2 is read, so "&k2S" yields 2.
        size = IntFormatter.parseWithStyle(Strings.substring(commandCode, 2, 1), plainStyle);
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Modes other than 0, 2 and 4 change neither the size nor the visibility.
        if (size == 0 || size == 2 || size == 4) {
            float unitSize = 10;
            if (size == 2)
                unitSize = 16.66f;
            else if (size == 4)
                unitSize = 12;
            // The side comes from the host's active side, not from a parsed bracket as in the
            // signed commands.
            boolean side = contentHost.getActiveSide();
            contentHost.getFontSelection().setHorizontalSize(unitSize, side);
            contentHost.setVisible(side);
        }
    }

    @Override
    public String toString() {
        String sizeString = formatNumber(size, AbstractToken.twoDigitStyle);
        return Strings.concatAll(new String[]{AbstractToken.emptyText,
                Strings.replace("&k#S", "#", sizeString)});
    }
}
