/*
 * Media feature that matches when the context's resolution equals the resolution given in the
 * query.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.features;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.services.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.mediaqueries.MediaFeature;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.ResolutionValue;

public class ResolutionEquals extends MediaFeature {

    private final float dpi;

    public ResolutionEquals(String name, CSSValue value) {
        super(name, value);
        // The value must be a ResolutionValue, otherwise the cast throws ClassCastException.
        dpi = ((ResolutionValue) value).getFloatValue(28);
    }

    @Override
    public boolean matches(BrowsingContext context) {
        // Unequal horizontal and vertical resolutions never match; otherwise the horizontal DPI,
        // which then stands for both, must equal the query value exactly.
        if (Resolution.op_Equality(context.getHorizontalResolution(), context.getVerticalResolution())) {
            return (context.getHorizontalResolution().getValue(UnitType.DPI) == dpi);
        }
        return false;
    }
}
