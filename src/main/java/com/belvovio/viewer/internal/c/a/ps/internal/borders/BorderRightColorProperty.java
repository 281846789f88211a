/*
 * Defines the non-inherited border-right-color property over the shared color parser. It mirrors
 * the left-side color property, so a right border with no explicit color takes the element's
 * resolved color property.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.render.ps.internal.context.ResolveContext;
import com.belvovio.viewer.internal.core.render.ps.internal.values.Color2;
import com.belvovio.viewer.internal.core.render.ps.internal.values.StyleNode;
import com.belvovio.viewer.internal.core.render.ps.internal.values.constants.NamedColors;
import com.belvovio.viewer.internal.css.internal.color2.ColorParser;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.core.render.ps.internal.model.PropertyId;

/**
 * Цвет правой границы.
 */
public class BorderRightColorProperty extends ColorParser {
    @Override
    public String getName() {
        return "border-right-color";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_RIGHT_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // The default CURRENT_COLOR falls into the fallback branch of resolveValue, not into the
        // inherited color resolver.
        return NamedColors.CURRENT_COLOR;
    }

    @Override
    public Color2 resolveValue(StyleNode node,
                                                   StyleResolver resolver,
                                                   String source, ResolveContext context,
                                                   Color2 value,
                                                   int source2) {
        // Null, CURRENT_COLOR and INITIAL are matched by identity, and only other values reach the
        // inherited resolver.
        if (value != null && NamedColors.CURRENT_COLOR != value && NamedColors.INITIAL != value) {
            return super.resolveValue(node, resolver, source, context, value, source2);
        }

        // Resolves the color property by its index for the same node and source. For example, an
        // element whose color resolves to red gets a red right border unless another value is
        // given.
        return resolver.resolveValue(node, source, resolver.getIndexOfKey(PropertyId.COLOR));
    }
}
