/*
 * A base for named style selectors whose value matcher combines the default matcher with a
 * CssValue type matcher.
 */
package com.belvovio.viewer.internal.layout7;

abstract class StyleProperty extends ChildSelectorBase {
    protected StyleProperty(String name) {
        super(name, false, null, ValueMatchers.combine(ValueMatchers.DEFAULT_MATCHER, ValueMatchers.ofType(CssValue.MATCH_TYPE)));
    }
}
