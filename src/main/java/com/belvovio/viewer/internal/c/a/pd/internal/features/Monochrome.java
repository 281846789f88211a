/*
 * Media feature that tests the monochrome bit count reported by the browsing context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.features;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.identifiers.CssIdentifiers;
import com.belvovio.viewer.internal.html.services.BrowsingContext;

public class Monochrome extends IntegerFeature {

    public Monochrome(String name, CSSValue value) {
        super(name, value);
    }

    /**
     * Used for a feature written without a value, with the unspecified identifier passed on as its
     * value.
     */
    public Monochrome(String name) {
        super(name, CssIdentifiers.UNSPECIFIED);
    }

    @Override
    public boolean matches(BrowsingContext context) {
        // With 0 it matches any context reporting more than 0 monochrome bits; any other value,
        // such as 2, matches only exactly 2.
        if (getIntValue() == 0) {
            return context.getColorInfo().getMonochromeBits() > getIntValue();
        } else {
            return context.getColorInfo().getMonochromeBits() == getIntValue();
        }
    }
}
