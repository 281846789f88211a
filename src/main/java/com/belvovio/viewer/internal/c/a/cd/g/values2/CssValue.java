/*
 * Base for the CSS value tokens here; scale and describe throw DomException(15) unless a subclass
 * overrides them, so callers get a failure rather than a default.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.dom.exceptions.DomException;

public abstract class CssValue extends ValueToken {

    protected CssValue(short code) {
        super(code);
    }

    @Override
    public float scale(short toType) {
        throw new DomException(15);
    }

    @Override
    public String describe() {
        throw new DomException(15);
    }
}
