/*
 * Base for counter formatters bound to one CounterStyle. The static factory picks the subclass
 * from the style's counter type value, and subclasses read symbols, values and the fallback
 * through getStyle.
 */
package com.belvovio.viewer.internal.pdf.internal.counterformatting;

import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterStyle;
import com.belvovio.viewer.internal.pdf.internal.counterstyles.ICounterFormatter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.NotSupportedException3;

public abstract class CounterFormatter implements ICounterFormatter {
    private CounterStyle style;

    protected CounterFormatter(CounterStyle style) {
        this.style = style;
    }

    public static CounterFormatter createFormatter(CounterStyle style) {
        // Values 0 to 5 map to the cyclic, symbol, alphabetic, symbol-repeat, additive and other
        // formatters; 6 and any other value throw NotSupportedException3.
        switch (style.getCounterType().getValue()) {
            case 0:
                return new CyclicFormatter(style);
            case 1:
                return new SymbolFormatter(style);
            case 2:
                return new AlphabeticFormatter(style);
            case 3:
                return new SymbolRepeatFormatter(style);
            case 4:
                return new AdditiveFormatter(style);
            case 5:
                return new OtherFormatter(style);
            default:
                throw new NotSupportedException3();
        }
    }

    protected CounterStyle getStyle() {
        return style;
    }

    @Override
    public abstract String format(int counter);
}
