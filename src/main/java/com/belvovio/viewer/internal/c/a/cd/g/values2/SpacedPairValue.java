/*
 * Holds one or two tokens under code 31 and renders them separated by a single space, with of as a
 * factory.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class SpacedPairValue extends CssValue {

    ValueToken first;
    ValueToken second;

    public SpacedPairValue(ValueToken first, ValueToken second) {
        super((short) 31);
        this.first = first;
        this.second = second;
    }

    public static SpacedPairValue of(ValueToken first, ValueToken second) {
        return new SpacedPairValue(first, second);
    }

    @Override
    public String render() {
        final StringBuilderWrapper builder = new StringBuilderWrapper();
        builder.append(first.render());
        // With no second token the output is only the first token's text; otherwise a space and
        // the second token's text follow.
        if (second != null)
            builder.append(Strings.concat(new String[]{" ", second.render()}));
        return builder.toString();
    }
}
