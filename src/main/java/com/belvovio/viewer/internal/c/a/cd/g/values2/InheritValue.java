/*
 * A fixed token with code 0 whose text is always the inherit keyword.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.css.style.values.Token;

public class InheritValue extends Token {

    public InheritValue() {
        super((short) 0);
    }

    @Override
    public String render() {
        return "inherit";
    }
}
