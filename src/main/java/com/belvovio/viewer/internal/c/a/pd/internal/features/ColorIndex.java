/*
 * Media feature that tests the color index reported by the browsing context's color information.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.features;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.identifiers.CssIdentifiers;
import com.belvovio.viewer.internal.html.services.BrowsingContext;

public class ColorIndex extends IntegerFeature {

    public ColorIndex(String name, CSSValue value) {
        super(name, value);
    }

    /**
     * Used for a feature written without a value, with the unspecified identifier passed on as its
     * value.
     */
    public ColorIndex(String name) {
        super(name, CssIdentifiers.UNSPECIFIED);
    }

    @Override
    public boolean matches(BrowsingContext context) {
        // With 0 it matches any context whose color index is above 0; any other value, such as
        // 256, matches only exactly 256.
        if (getIntValue() == 0) {
            return context.getColorInfo().getColorIndex() > getIntValue();
        } else {
            return context.getColorInfo().getColorIndex() == getIntValue();
        }
    }
}
