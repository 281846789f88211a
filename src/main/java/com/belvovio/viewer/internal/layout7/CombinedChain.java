/*
 * Wraps up to three CSS values in a container, adding the non-null ones in argument order to a
 * list that is finished before it is handed to the base class.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Groups up to three values, skipping null ones.
 */
final class CombinedChain extends CssValueContainer {
    CombinedChain(CssValue val1, CssValue val2, CssValue val3) {
        super(build(val1, val2, val3));
    }

    private static CssValueList build(CssValue val1, CssValue val2, CssValue val3) {
        var expression = new CssValueList();
        if (val1 != null) {
            expression.add(val1);
        }
        if (val2 != null) {
            expression.add(val2);
        }
        if (val3 != null) {
            expression.add(val3);
        }
        expression.finish();
        return expression;
    }
}
