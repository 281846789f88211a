/*
 * Media feature that matches when the context's resolution on both axes is at most the resolution
 * given in the query.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.features;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.services.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.ResolutionValue;

public class MaxResolution extends MediaFeature {

    private final float dpi;

    public MaxResolution(String name, CSSValue value) {
        super(name, value);
        // The value must be a ResolutionValue, otherwise the cast throws ClassCastException.
        dpi = ((ResolutionValue) value).getFloatValue(28);
    }

    @Override
    public boolean matches(BrowsingContext context) {
        // Both axes must pass: with a limit of 300, a 300x600 context fails because its vertical
        // DPI is above it.
        return (context.getHorizontalResolution().getValue(UnitType.DPI) <= dpi)
                && (context.getVerticalResolution().getValue(UnitType.DPI) <= dpi);
    }
}
