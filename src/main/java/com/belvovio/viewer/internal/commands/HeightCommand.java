/*
 * Implements "(sH" and its ")sH" form. parseSign sets the side, and the float after the prefix
 * becomes a horizontal size. Applying sets that size on the chosen side when it is in range, then
 * sets visibility from the sign.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class HeightCommand extends SignedCommand {
    private float size;

    @Override
    public String code() {
        return "(sH";
    }

    @Override
    public int parse(String commandCode) {
        parseSign(commandCode);
        // The float is read after the two-character prefix and before the final letter, so "(s10H"
        // gives 10.
        size = FloatUtils.parseFloat(Strings.substring(commandCode, 2, commandCode.length() - 1 - 2), plainStyle);
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Sizes below 0.1 or above 576 are skipped; for example 10 is applied and 600 is not.
        if (size >= 0.1f && size <= 576) {
            contentHost.getFontSelection().setHorizontalSize(size, isPositive());
        }
        // Visibility is updated even when the size was rejected.
        contentHost.setVisible(isPositive());
    }

    @Override
    public String toString() {
        String sizeNotation = formatNumber(size, AbstractToken.twoDigitStyle);
        return applySign(Strings.concatAll(new String[]{AbstractToken.emptyText,
                Strings.replace("(s#H", "#", sizeNotation)}));
    }
}
