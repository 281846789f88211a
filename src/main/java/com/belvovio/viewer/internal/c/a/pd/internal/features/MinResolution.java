/*
 * Media feature that matches when the context's resolution on both axes is at least the resolution
 * given in the query.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.features;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.services.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.mediaqueries.MediaFeature;

public class MinResolution extends MediaFeature {

    private final float dpi;

    public MinResolution(String name, CSSValue value) {
        super(name, value);
        // The value must be a CSSPrimitiveValue, otherwise the cast throws ClassCastException.
        dpi = ((CSSPrimitiveValue) value).getFloatValue(28);
    }

    @Override
    public boolean matches(BrowsingContext context) {
        // Both axes must pass: with a minimum of 150, a 300x96 context fails because its
        // horizontal DPI is below it.
        return (context.getVerticalResolution().getValue(UnitType.DPI) >= dpi)
                && (context.getHorizontalResolution().getValue(UnitType.DPI) >= dpi);
    }
}
