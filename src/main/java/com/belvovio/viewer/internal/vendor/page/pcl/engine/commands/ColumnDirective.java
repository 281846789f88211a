/*
 * Parses a decimal number from a command ending in C and, when it lies in range, stores it as the
 * page state's vertical motion index. toString prints the number back in the four-digit number
 * style.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class ColumnDirective extends AbstractToken {

    private float column;

    @Override
    public String getCommand() {
        return "&lC";
    }

    @Override
    public int parse(String data) {
        // Keeps only the characters between the two-character prefix and the closing letter, so
        // "&l7.5C" becomes "7.5".
        data = Strings.substring(data, 2, data.length() - 1 - 2);
        column = FloatUtils.parseFloat(data, plainStyle);
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        // only values within 0..32767 are applied
        if (column >= 0.0F && column <= 32767.0F) {
            host.getPageState().setVerticalMotionIndex(column);
        }
    }

    @Override
    public String toString() {
        // Out-of-range values are still stored and printed here, even though execute skips them.
        String s = formatNumber(column, fourDigitStyle);
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&l#C", "#", s)});
    }
}
