/*
 * Reuses the four sides stored by RectValue and changes only the rendered function name to
 * inset-rect, keeping the top, right, bottom, left order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.ValueToken;

public class InsetRectValue extends RectValue {

    public InsetRectValue(ValueToken top, ValueToken right, ValueToken bottom, ValueToken left) {
        super(top, right, bottom, left);
    }

    @Override
    public String render() {
        return Strings.concat(new Object[]{"inset-rect(", top.render(), ", ", right.render(), ", ", bottom.render(), ", ", left.render(), ')'});
    }
}
