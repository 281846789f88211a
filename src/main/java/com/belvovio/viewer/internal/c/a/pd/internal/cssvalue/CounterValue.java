/*
 * Stores a counter reference as a name value plus an optional list-style value. getCSSText
 * rebuilds the counter(...) text from their string values, and getCounterValue turns the same two
 * values into a Counter. The value cannot be changed through setCSSText, which always throws an
 * invalid-access error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Counter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class CounterValue extends PrimitiveValueBase {
    private CSSPrimitiveValue counterName;
    private CSSPrimitiveValue listStyle;

    public CounterValue(CSSPrimitiveValue counterName, CSSPrimitiveValue listStyle) {
        super(25);
        this.counterName = counterName;
        this.listStyle = listStyle;
    }

    public CSSPrimitiveValue getCounterName() {
        return counterName;
    }

    @Override
    public String getCSSText() {
        TextBuilder sb = new TextBuilder();
        sb.append("counter(");
        sb.append(counterName.getStringValue());

        // A null listStyle gives just counter(name). Otherwise name "item" with style
        // "upper-roman" gives counter(item, upper-roman).
        if (listStyle != null) {
            sb.append(", ");
            sb.append(listStyle.getStringValue());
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
		// The list style goes into the Counter's second argument, null if absent, and the third
		// argument is always null.
		return new Counter(counterName.getStringValue(), listStyle != null ? listStyle.getStringValue() : null, null);
	}
}
