/*
 * Represents a counters() value built from name, separator and style tokens, and renders it as a
 * function call from their describe text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class CountersValue extends CssValue {

    private ValueToken name;
    private ValueToken separator;
    private ValueToken style;

    public CountersValue(ValueToken name, ValueToken separator, ValueToken style) {
        super((short) 25);
        this.name = name;
        this.separator = separator;
        this.style = style;
    }

    @Override
    public String render() {
        final StringBuilderWrapper builder = new StringBuilderWrapper();
        builder.append("counters(");
        builder.append(name.describe());
        builder.append(", ");
        // The style is appended with no null check, so it must be set; the separator is added last
        // and only when it is non-null.
        builder.append(style.describe());
        if (separator != null) {
            builder.append(", ");
            builder.append(separator.describe());
        }
        builder.append(")");
        return builder.toString();
    }
}
