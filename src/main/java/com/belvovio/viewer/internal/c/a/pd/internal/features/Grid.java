/*
 * Media feature that matches on whether the browsing context is a grid.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.features;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.identifiers.CssIdentifiers;
import com.belvovio.viewer.internal.html.services.BrowsingContext;

public class Grid extends IntegerFeature {

    public Grid(String name, CSSValue value) {
        super(name, value);
    }

    public Grid(String name) {
        super(name, CssIdentifiers.UNSPECIFIED);
    }

    @Override
    public boolean matches(BrowsingContext context) {
        // Value 1 matches only a grid context and value 0 only a non-grid one; any other value
        // never matches.
        return (getIntValue() == 1) && context.isGrid()
                || (getIntValue() == 0) && (!context.isGrid());
    }
}
