/*
 * Parses the values of an "IW" command into a float array and sends that array to the drawer's
 * inputWindow. toString writes the values back only when there were exactly four of them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglInputWindow extends AbstractToken {

    private float[] values;

    @Override
    public String getText() {
        return "IW";
    }

    public float[] getValues() {
        return values;
    }

    @Override
    public int matchLength(String str) {
        if (str.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(str, 2), ", +");
            // The array is sized from the token count before any token is consumed, so every token
            // gets a slot whatever the count.
            values = new float[tokenizer.remainingTokens()];
            int index = 0;
            while (tokenizer.hasMoreTokens()) {
                String numStr = tokenizer.nextToken();
                values[index++] = FloatUtils.parseFloat(numStr, plainStyle);
            }
            // Only a count of exactly four sets enabled. With three values the array is still kept
            // and passed to the drawer, but toString writes only "IW;".
            if (values.length == 4) {
                enabled = true;
            }
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // The array goes to the drawer whatever its length, and it is null for a bare "IW".
        host.getDrawer().inputWindow(values);
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper("IW");

        if (enabled) {
            if (this.values != null) {
                for (float value : getValues()) {
                    result.appendString(formatNumber(value, null));
                    result.appendChar(',');
                }
                // The comma check guards the removal, so no character is dropped when no value was
                // written.
                if (result.charAt(result.length() - 1) == ',') {
                    result.remove(result.length() - 1, 1);
                }
            }
        }

        result.appendChar(';');

        return result.toString();
    }
}
