/*
 * Writes a positive counter as copies of one symbol. The index cycles through the symbols and each
 * full cycle adds one copy; 0 or less uses the fallback.
 */
package com.belvovio.viewer.internal.pdf.internal.counterformatting;

import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class SymbolRepeatFormatter extends CounterFormatter {
    public SymbolRepeatFormatter(CounterStyle style) {
        super(style);
    }

    @Override
    public String format(int counter) {
        if (counter <= 0)
            return getStyle().createFallbackFormatter().format(counter);
        TextBuilder sb = new TextBuilder();
        int cnt = getStyle().getSymbols().size();
        int idx = (counter - 1) % cnt;
        int repeat = (counter - 1) / cnt;
        // With three symbols, 5 gives index 1 and repeat 1, so the do-while appends symbol 1
        // twice.
        do {
            sb.append(getStyle().getSymbols().get_Item(idx));
            repeat--;
        } while (repeat >= 0);
        return sb.toString();
    }
}
