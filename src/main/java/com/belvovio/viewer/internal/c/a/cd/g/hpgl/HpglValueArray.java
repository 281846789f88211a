/*
 * Parses at most two integers from the parameters and prints them back in toString. applyTo has no
 * effect on rendering. For example, "NR10,20,30" keeps {10, 20} and prints them back as "NR"
 * followed by the two formatted numbers.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglValueArray extends AbstractToken {
    /**
     * Holds at most two values. It stays null when no parameters were given.
     */
    private int[] values;

    @Override
    public String getText() {
        return "NR";
    }

    @Override
    public int matchLength(String operation) {
        if (operation.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(operation, 2), ", +");
            // Only the first two values are kept
            this.values = new int[(tokenizer.remainingTokens() > 2) ? 2 : tokenizer.remainingTokens()];
            int counter = 0;
            while (tokenizer.hasMoreTokens()) {
                // Parses with the plain number style, unlike the other integer fields here.
                this.values[counter++] = IntFormatter.parseIntStyled(tokenizer.nextToken(), plainStyle);
                // Stops after the second value so that writes stay within the two-slot array.
                if (counter > 1)
                    break;
            }
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {}

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper("NR");
        if (this.values != null) {
            int[] valueArray = this.values;
            for (int value : valueArray) {
                sb.appendString(formatNumber(value, null));
                sb.append(',');
            }
            // Removes the comma written after the last value.
            sb.deleteRange(sb.length() - 1, 1);
        }
        sb.append(';');
        return sb.toString();
    }
}
