/*
 * Parses every parameter as a float coordinate and hands them, with a pen-down flag of false, to
 * the context's setPenValues. HpglPenDown does the same with true. Without parameters the array
 * stays null, and that null is what setPenValues receives. toString joins the formatted values
 * with commas.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglPenUp extends AbstractToken {
    /**
     * Holds the values in parse order. It stays null when the operation has no parameters.
     */
    float[] values;

    @Override
    public String getText() {
        return "PU";
    }

    public float[] getValues() {
        return this.values;
    }

    @Override
    public int matchLength(String operation) {
        if (operation.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(operation, 2), ", +");
            // The array is sized from the token count before parsing, so each token fills exactly
            // one slot.
            this.values = new float[tokenizer.remainingTokens()];
            int counter = 0;
            while (tokenizer.hasMoreTokens())
                this.values[counter++] = FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle);
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // false marks the pen as up for the values passed. The values may be null.
        contentHost.getContext().setPenValues(false, this.values);
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("PU");
        if (this.values != null) {
            float[] penValues = getValues();
            for (float value : penValues) {
                sb.appendString(formatNumber(value, null));
                sb.append(',');
            }
            // Removes the comma written after the final value. For {5, 7} this gives the two
            // formatted numbers joined by a single comma.
            sb.deleteRange(sb.length() - 1, 1);
        }
        sb.append(';');
        return sb.toString();
    }
}
