/*
 * Represents a counter() value and renders it from the describe text of its name and optional
 * style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class CounterValue extends CssValue {

    private ValueToken name;
    private ValueToken style;

    public CounterValue(ValueToken name, ValueToken style) {
        super((short) 25);
        this.name = name;
        this.style = style;
    }

    @Override
    public String render() {
        final StringBuilderWrapper builder = new StringBuilderWrapper();
        builder.append("counter(");
        builder.append(name.describe());
        // A null style drops the second argument, giving counter(name) instead of counter(name,
        // style).
        if (style != null) {
            builder.append(", ");
            builder.append(style.describe());
        }
        builder.append(")");
        return builder.toString();
    }
}
