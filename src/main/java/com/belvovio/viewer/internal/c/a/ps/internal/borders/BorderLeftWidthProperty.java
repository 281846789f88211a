/*
 * Defines the non-inherited border-left-width length property, with the thin, medium and thick
 * keywords and medium as the default. Its resolution depends on border-left-style, which is
 * resolved first for the same node. A none or hidden style forces the width to zero, whatever was
 * specified.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.render.ps.internal.context.ResolveContext;
import com.belvovio.viewer.internal.core.render.ps.internal.values.Color2;
import com.belvovio.viewer.internal.core.render.ps.internal.values.StyleNode;
import com.belvovio.viewer.internal.core.render.ps.internal.values.constants.NamedColors;
import com.belvovio.viewer.internal.core.render.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.render.ps.internal.properties.LengthProperty;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.core.render.ps.internal.model.PropertyId;

public class BorderLeftWidthProperty extends LengthProperty {
    private static Dictionary2<Color2> keywords = new Dictionary2<Color2>();

    static {
        keywords.add("thin", NamedColors.THIN);
        keywords.add("medium", NamedColors.MEDIUM);
        keywords.add("thick", NamedColors.THICK);
    }

    @Override
    public String getName() {
        return "border-left-width";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_LEFT_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        return NamedColors.MEDIUM;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return keywords;
    }

    @Override
    public Color2 resolveValue(StyleNode node,
                                                   StyleResolver resolver,
                                                   String source, ResolveContext context,
                                                   Color2 value,
                                                   int source2) {
        // If the style is not visible, the width is zero.
        Color2 style =
                resolver.resolveValue(node, source, resolver.getIndexOfKey(PropertyId.BORDER_LEFT_STYLE));

        // Style wins over value: with "5px" specified and a style of none, the result is ZERO and
        // the inherited length resolver is never called.
        if (NamedColors.NONE == style || NamedColors.HIDDEN == style) {
            value = NamedColors.ZERO;
        } else if (value == NamedColors.INITIAL) {
            // Initial maps directly to MEDIUM, the same value that getDefaultValue returns.
            value = NamedColors.MEDIUM;
        } else {
            value = super.resolveValue(node, resolver, source, context, value, source2);
        }

        return value;
    }
}
