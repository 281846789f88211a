/*
 * Defines the non-inherited border-left-style keyword property. A fixed table maps ten style names
 * to shared NamedColors constants, and resolution turns initial into none before deferring to the
 * inherited keyword resolver. The left width property reads this property's resolved value to
 * decide whether the border has any width.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.render.ps.internal.context.ResolveContext;
import com.belvovio.viewer.internal.core.render.ps.internal.values.Color2;
import com.belvovio.viewer.internal.core.render.ps.internal.values.StyleNode;
import com.belvovio.viewer.internal.core.render.ps.internal.values.constants.NamedColors;
import com.belvovio.viewer.internal.core.render.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.core.render.ps.internal.model.PropertyId;

/**
 * A general, non-shorthand way to specify the CSS border-left-style property in a stylesheet.
 * <p>
 * <p>This style defines the style of the left border of an element.</p>
 */
public class BorderLeftStyleProperty extends ValueParser {
    /**
     * Shared static table, filled once by the static block and returned as is by getKeywords, so
     * every instance sees the same entries.
     */
    private static Dictionary2<Color2> keywords = new Dictionary2<Color2>();

    static {
        keywords.add("none", NamedColors.NONE);
        keywords.add("hidden", NamedColors.HIDDEN);
        keywords.add("dotted", NamedColors.DOTTED);
        keywords.add("dashed", NamedColors.DASHED);
        keywords.add("solid", NamedColors.SOLID);
        keywords.add("double", NamedColors.DOUBLE);
        keywords.add("groove", NamedColors.GROOVE);
        keywords.add("ridge", NamedColors.RIDGE);
        keywords.add("inset", NamedColors.INSET);
        keywords.add("outset", NamedColors.OUTSET);
    }

    @Override
    public String getName() {
        return "border-left-style";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_LEFT_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // None is both the default and the result for initial. An unset left border therefore
        // draws nothing and, through BorderLeftWidthProperty, gets zero width.
        return NamedColors.NONE;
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
        // Reference comparison against the shared INITIAL constant. Every other value, including
        // null, goes to the inherited resolver.
        if (value == NamedColors.INITIAL) {
            return NamedColors.NONE;
        }

        return super.resolveValue(node, resolver, source, context, value, source2);
    }
}
