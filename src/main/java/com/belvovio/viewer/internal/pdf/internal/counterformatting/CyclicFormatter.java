/*
 * Cycles through the style's symbols: with three symbols, counters 1, 2 and 3 give the first,
 * second and third, and 4 starts over.
 */
package com.belvovio.viewer.internal.pdf.internal.counterformatting;

import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterStyle;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

public class CyclicFormatter extends CounterFormatter {
    private int count;

    public CyclicFormatter(CounterStyle style) {
        super(style);
        // The symbol count is read once here, so symbols added to the style later are not seen by
        // this formatter.
        count = getStyle().getSymbols().size();
    }

    @Override
    public String format(int counter) {
        if (count == 0)
            return StringHelper.EMPTY;
        // Counter values are 1-based
        int idx = counter % count;
        if (idx == 0)
            idx = count - 1;
        else
            idx--;
        return getStyle().getSymbols().get_Item(idx);
    }
}
