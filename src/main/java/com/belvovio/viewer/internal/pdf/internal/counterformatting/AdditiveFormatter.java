/*
 * Formats a counter additively from the style's weight/symbol pairs, taking weights largest first
 * and appending symbols while the remaining amount is positive. Negative counters go to the
 * style's fallback formatter, as do zero without a zero-weight entry and a weight that fits more
 * than three times.
 */
package com.belvovio.viewer.internal.pdf.internal.counterformatting;

import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Comparer2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IntParser;

public class AdditiveFormatter extends CounterFormatter {
    public AdditiveFormatter(CounterStyle style) {
        super(style);
    }

    private static int compareValues(CounterStyle.CounterValue a, CounterStyle.CounterValue b) {
        return IntParser.compare(a.getValue(), b.getValue()) * -1;
    }

    @Override
    public String format(int counter) {
        if (counter < 0) {
            return getStyle().createFallbackFormatter().format(counter);
        }
        // Largest weight first
        getStyle().getValues().sort(new Comparer2<CounterStyle.CounterValue>() {
            @Override
            public int compare(CounterStyle.CounterValue a, CounterStyle.CounterValue b) {
                return compareValues(a, b);
            }
        });
        if (counter == 0) {
            // After sorting, the last entry has the smallest weight; zero gets its own symbol only
            // if that weight is 0.
            if (getStyle().getValues().get_Item(getStyle().getValues().size() - 1).getValue() == 0)
                return getStyle().getValues().get_Item(getStyle().getValues().size() - 1).getSymbol();
            return getStyle().createFallbackFormatter().format(counter);
        }
        TextBuilder sb = new TextBuilder();
        int cnt = counter;
        Enumerator<CounterStyle.CounterValue> enumerator = getStyle().getValues().iterator();
        while (cnt > 0 && enumerator.hasNext()) {
            int rep = cnt / enumerator.next().getValue();
            // With weights 10, 5, 1 and counter 40, the first weight gives 40 / 10 = 4, so the
            // fallback formats all of 40.
            if (rep > 3)
                return getStyle().createFallbackFormatter().format(counter);
            while (rep > 0) {
                sb.append(enumerator.next().getSymbol());
                cnt -= enumerator.next().getValue();
                rep--;
            }
        }
        return sb.toString();
    }
}
