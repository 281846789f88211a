/*
 * Parses any number of values from an "IP" command into a float array, sends them to the drawer's
 * inputPoints with false as the second argument, and writes them back comma-separated. The "IR"
 * token uses the same parsing and passes true instead.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglInputPoints extends AbstractToken {

    private float[] values;

    @Override
    public String getText() {
        return "IP";
    }

    public float[] getValues() {
        return values;
    }

    @Override
    public int matchLength(String str) {
        // For a bare "IP", values stays null, and applyTo then passes null to the drawer.
        if (str.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(str, 2), ", +");
            // The array is sized from the token count before any token is consumed, so every token
            // gets a slot; for example "IP0,0,100,100" yields four values.
            values = new float[tokenizer.remainingTokens()];
            int index = 0;
            while (tokenizer.hasMoreTokens()) {
                String numStr = tokenizer.nextToken();
                values[index++] = FloatUtils.parseFloat(numStr, plainStyle);
            }
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // The only difference from the "IR" token is the false passed here.
        host.getDrawer().inputPoints(values, false);
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper("IP");

        if (this.getValues() != null) {
            for (float value : getValues()) {
                result.appendString(formatNumber(value, null));
                result.appendChar(',');
            }
            // Drops the comma written after the last value before ';' is added.
            result.remove(result.length() - 1, 1);
        }
        result.appendChar(';');

        return result.toString();
    }
}
