/*
 * Parses the values of a "D" command into a float array, passes them to the drawer's
 * initEdgeSettings with true as the first argument, and writes them back comma-separated. The text
 * is read from the second character on, because the mnemonic here is a single letter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class IntArrayCommand extends AbstractToken {

    float[] values;

    @Override
    public String getText() {
        return "D";
    }

    public float[] getValues() {
        return values;
    }

    @Override
    public int matchLength(String str) {
        // The length check still requires more than two characters, so a body of one character
        // such as "D5" is not parsed and values stays null.
        if (str.length() > 2) {
            // The offset is 1, where the two-letter tokens use 2, so the body starts right after
            // the single "D".
            Tokenizer tokenizer = new Tokenizer(Strings.substring(str, 1), ", +");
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
        // The array goes to the drawer as parsed, or as null when nothing was parsed.
        host.getDrawer().initEdgeSettings(true, values);
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper("D");

        if (this.values != null) {
            for (float value : getValues()) {
                result.appendString(formatNumber(value, null));
                result.appendChar(',');
            }
            // Drops the comma written after the last value before ';' is added; a bare "D" gives
            // "D;".
            result.remove(result.length() - 1, 1);
        }

        result.appendChar(';');

        return result.toString();
    }
}
