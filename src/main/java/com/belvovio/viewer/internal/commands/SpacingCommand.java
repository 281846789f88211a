/*
 * Implements "(sB" and ")sB". parse reads the sign and a signed integer weight offset. Applying
 * clamps the offset to -7 to 7, sets the has-weight flag from whether it is positive, then sets
 * the weight on the signed side.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class SpacingCommand extends SignedCommand {
    private int offset;

    @Override
    public String code() {
        return "(sB";
    }

    @Override
    public int parse(String commandCode) {
        parseSign(commandCode);
        String number = Strings.substring(commandCode, 2, commandCode.length() - 1 - 2);
        // An empty number, as in "(sB", counts as 0.
        if (number.length() == 0)
            offset = 0;
        else {
            // A '+' is removed before parsing, so "(s+3B" gives 3.
            if (Strings.indexOf(number, '+') > -1)
                number = Strings.replace(number, "+", Strings.EMPTY);
            offset = IntFormatter.parse(number);
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // The clamp writes back into the field, so toString after applyTo shows the clamped value;
        // for example 9 becomes 7 and -12 becomes -7.
        if (offset < -7)
            offset = -7;
        else if (offset > 7)
            offset = 7;
        // Only positive offsets set the flag; 0 and negative offsets clear it.
        if (offset > 0)
            contentHost.getFontSelection().setHasWeight(true, positive);
        else
            contentHost.getFontSelection().setHasWeight(false, positive);
        contentHost.getFontSelection().setWeight(offset, isPositive());
    }

    @Override
    public String toString() {
        return applySign(Strings.concatAll(new String[]{AbstractToken.emptyText,
                Strings.replace("(s#B", "#", IntFormatter.format(offset))}));
    }
}
