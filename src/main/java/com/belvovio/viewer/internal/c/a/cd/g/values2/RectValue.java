/*
 * Stores four side tokens under code 26 and renders them as rect(top, right, bottom, left); the
 * package-private fields let InsetRectValue reuse them under its own name.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.ValueToken;

public class RectValue extends CssValue {

    ValueToken top;
    ValueToken right;
    ValueToken bottom;
    ValueToken left;

    public RectValue(ValueToken top, ValueToken right, ValueToken bottom, ValueToken left) {
        super((short) 26);
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public String render() {
        return Strings.concat(new Object[]{"rect(", top.render(), ", ", right.render(), ", ", bottom.render(), ", ", left.render(), ')'});
    }
}
