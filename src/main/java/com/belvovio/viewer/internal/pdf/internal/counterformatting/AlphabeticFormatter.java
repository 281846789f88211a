/*
 * Formats positive counters in bijective base-n over the style's symbols, with no zero digit;
 * counters of 0 or less use the fallback formatter.
 */
package com.belvovio.viewer.internal.pdf.internal.counterformatting;

import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class AlphabeticFormatter extends CounterFormatter {
    public AlphabeticFormatter(CounterStyle style) {
        super(style);
    }

    @Override
    public String format(int counter) {
        if (counter <= 0)
            return getStyle().createFallbackFormatter().format(counter);
        TextBuilder sb = new TextBuilder();
        int cnt = getStyle().getSymbols().size();
        int carry = counter;
        while (carry != 0) {
            // Decrementing first maps 1 to symbol 0; with 26 symbols, 28 prepends symbol 1 and
            // then symbol 0.
            int rest = --carry % cnt;
            sb.insert(0, getStyle().getSymbols().get_Item(rest));
            carry /= cnt;
        }
        return sb.toString();
    }
}
