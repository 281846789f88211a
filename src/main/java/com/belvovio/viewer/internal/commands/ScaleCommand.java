/*
 * Handles "(sV" and ")sV". A float parsed after the sign prefix becomes a vertical size for the
 * signed side, and toString writes it back with two-digit formatting and the original bracket.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class ScaleCommand extends SignedCommand {
    private float size;

    @Override
    public String code() {
        return "(sV";
    }

    @Override
    public int parse(String commandCode) {
        parseSign(commandCode);
        size = FloatUtils.parseFloat(Strings.substring(commandCode, 2, commandCode.length() - 1 - 2), plainStyle);
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // Accepts 0.25 to 999.75, the same range PageSetupCommand uses for its 'v' value; for
        // example 12 is set and 0.1 is ignored.
        if (size >= 0.25f && size <= 999.75f)
            contentHost.getFontSelection().setVerticalSize(size, isPositive());
    }

    @Override
    public String toString() {
        String sizeNotation = formatNumber(size, AbstractToken.twoDigitStyle);
        return applySign(Strings.concatAll(new String[]{AbstractToken.emptyText,
                Strings.replace("(s#V", "#", sizeNotation)}));
    }
}
