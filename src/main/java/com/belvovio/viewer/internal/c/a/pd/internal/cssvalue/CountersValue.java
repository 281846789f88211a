/*
 * Stores a counter name, an optional separator and a list style, all as primitive values.
 * getCSSText writes them as counters(...) text, and getCounterValue packs them into a Counter. The
 * value cannot be changed through setCSSText, which always throws an invalid-access error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Counter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class CountersValue extends PrimitiveValueBase {
    private CSSPrimitiveValue counterName;
    private CSSPrimitiveValue separator;
    private CSSPrimitiveValue listStyle;

    public CountersValue(CSSPrimitiveValue counterName, CSSPrimitiveValue separator, CSSPrimitiveValue listStyle) {
        super(25);
        this.counterName = counterName;
        this.separator = separator;
        this.listStyle = listStyle;
    }

    @Override
    public String getCSSText() {
        TextBuilder sb = new TextBuilder();
        sb.append("counters(");
        sb.append(counterName.getStringValue());
        sb.append(", ");
        // listStyle is read here without a null check, so it must be non-null for both getCSSText
        // and getCounterValue.
        sb.append(listStyle.getStringValue());

        // The separator is written after the list style. Name "c", style "decimal" and separator
        // "." give counters(c, decimal, .).
        if (separator != null) {
            sb.append(", ");
            sb.append(separator.getStringValue());
        }

        sb.append(")");
        return sb.toString();
    }

    @Override
    public void setCSSText(String value) {
        throw DomExceptions.invalidAccessError();
    }

	@Override
	public Counter getCounterValue() {
		// In the Counter the separator takes the second argument, passed as null when absent, and
		// the list style takes the third, the reverse of the text order above.
		return new Counter(counterName.getStringValue(), separator != null ? separator.getStringValue() : null, listStyle.getStringValue());
	}
}
