/*
 * Defines border-bottom-color on top of ColorParser, with current-color as the default.
 * computeValue redirects a missing, current-color or inherit value to the element's resolved color
 * property. Every other value goes to ColorParser's own computation.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.context.ResolveContext;
import com.belvovio.viewer.internal.css.internal.color2.ColorParser;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.StyleNode;
import com.belvovio.viewer.internal.c.a.ps.internal.values.named.NamedColors;

public class BorderBottomColorProperty extends ColorParser {
    @Override
    public String getName() {
        return "border-bottom-color";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_BOTTOM_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        return NamedColors.CURRENT_COLOR;
    }

    @Override
    public Color2 computeValue(StyleNode element, StyleResolver resolver, String key, ResolveContext context, Color2 value, int index) {
        // Missing or current-color values fall back to the element's color property
        if (value == null || NamedColors.CURRENT_COLOR == value || NamedColors.INHERIT == value) {
            // The lookup passes the index of the COLOR property, so the result is that property's
            // value for the same element and key. Inherit is handled the same way here.
            return resolver.resolveValue(element, key, resolver.getIndexOfKey(PropertyId.COLOR));
        }
        // Explicit colors use the inherited ColorParser computation.
        return super.computeValue(element, resolver, key, context, value, index);
    }
}
