/*
 * Holds a text direction for the "DI" command as a run and a rise, passes them to the drawer's
 * text settings in applyTo, and writes them back in toString. When the command has no parameters,
 * the defaults 1 and 0 are still applied.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglCharacterDirection extends AbstractToken {

    /**
     * The defaults 1 and 0 are what applyTo sends when matchLength found no parameters.
     */
    private float run = 1;
    private float rise = 0;

    @Override
    public String getText() {
        return "DI";
    }

    @Override
    public int matchLength(String str) {
        if (str.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(str, 2), ", +");
            // Exactly two tokens are read, split on comma, space or plus.
            run = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            rise = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
            // enabled records that the values came from the command text, so toString writes them
            // out; for a bare "DI", toString yields just "DI;".
            enabled = true;
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        host.getDrawer().getTextSettings().setDirection(run, rise);
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper("DI");

        if (enabled) {
            result.appendString(formatNumber(run, null));
            result.appendChar(',');
            result.appendString(formatNumber(rise, null));
        }

        result.appendChar(';');

        return result.toString();
    }
}
