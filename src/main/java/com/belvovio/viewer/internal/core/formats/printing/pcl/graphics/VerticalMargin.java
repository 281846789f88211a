/*
 * Reads a decimal vertical margin from its token and, when applied, stores it in the host's state
 * after converting it with mmToCm. A value of -1 or less is treated as unset and is not applied.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class VerticalMargin extends AbstractToken {

    private float margin;

    public VerticalMargin() {
        // -1 marks "nothing parsed", and applyTo acts only on values strictly above it.
        margin = -1f;
    }

    @Override
    public String getPrefix() {
        return "*tV";
    }

    @Override
    public int parse(String token) {
        // Takes the characters between the two lead characters and the final letter. For example,
        // "*t8V" yields "8", which is then read using plainStyle.
        String floatString = Strings.substring(token, 2, token.length() - 1 - 2);
        margin = FloatUtils.parseFloat(floatString, plainStyle);
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        if (margin > -1f) {
            // The host receives the mmToCm result, not the raw parsed number.
            host.getState().setVerticalMargin(PageLayoutUtils.mmToCm(margin));
        }
    }

    @Override
    public String toString() {
        // Formatting uses fourDigitStyle, while parse reads with plainStyle, so the written text
        // can differ from the text that was read.
        String floatString = FloatUtils.toString(margin, fourDigitStyle);
        return Strings.concat(new String[]{emptyText, Strings.replace("*t#V", "#", floatString)});
    }
}
