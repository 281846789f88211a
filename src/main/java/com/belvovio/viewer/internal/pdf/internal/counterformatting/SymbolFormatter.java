/*
 * Writes the counter in positional notation using the style's symbols as digits, with a leading
 * minus for negatives; zero returns the first symbol.
 */
package com.belvovio.viewer.internal.pdf.internal.counterformatting;

import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class SymbolFormatter extends CounterFormatter {
    public SymbolFormatter(CounterStyle style) {
        super(style);
    }

    @Override
    public String format(int counter) {
        if (counter == 0)
            return getStyle().getSymbols().get_Item(0);
        boolean minus = false;
        // Widened to long so that negating Integer.MIN_VALUE does not overflow.
        long val = counter;
        if (val < 0) {
            minus = true;
            val *= -1;
        }
        TextBuilder sb = new TextBuilder();
        int cnt = getStyle().getSymbols().size();
        // Digits are produced least significant first, so each one is prepended
        while (val != 0) {
            // With symbols 0 to 9, -42 becomes 42, giving digit 2 and then 4, and the sign is
            // added last to make -42.
            int idx = (int) (val % cnt);
            sb.insert(0, getStyle().getSymbols().get_Item(idx));
            val = (int) (val / cnt);
        }
        if (minus)
            sb.insert(0, "-");
        return sb.toString();
    }
}
