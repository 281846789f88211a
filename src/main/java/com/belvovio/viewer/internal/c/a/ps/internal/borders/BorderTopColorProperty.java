/*
 * Defines the `border-top-color` longhand. It is not inherited and defaults to `CURRENT_COLOR`.
 * When resolving, it takes over missing, current-color and initial values itself, and leaves
 * explicit colors to the base color parser.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.css.internal.color2.ColorParser;
import com.belvovio.viewer.internal.c.a.ps.internal.model.CssPropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.units.ResolveContext;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.StyleNode;
import com.belvovio.viewer.internal.c.a.ps.internal.values.keywords.NamedColors;

public class BorderTopColorProperty extends ColorParser {

    @Override
    public String getName() {
        return "border-top-color";
    }

    @Override
    public CssPropertyId getPropertyId() {
        return CssPropertyId.BORDER_TOP_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * The default `CURRENT_COLOR` is one of the values that `resolveValue` replaces with the
     * element's color.
     */
    @Override
    public Color2 getDefaultValue() {
        return NamedColors.CURRENT_COLOR;
    }

    @Override
    public Color2 resolveValue(StyleNode element, StyleResolver resolver, String propertyName, ResolveContext context,
                               Color2 value, int index) {

        // Without an own color the border takes the element's color
        if (value == null || NamedColors.CURRENT_COLOR == value || NamedColors.INITIAL == value) {
            // A null value, `CURRENT_COLOR` or `INITIAL` is replaced by the resolver's computed
            // value at the `COLOR` key's index for the same element. The border therefore follows
            // whatever `color` resolves to.
            return resolver.getComputedValue(element, propertyName, resolver.getIndexOfKey(CssPropertyId.COLOR));
        }

        return super.resolveValue(element, resolver, propertyName, context, value, index);
    }
}
