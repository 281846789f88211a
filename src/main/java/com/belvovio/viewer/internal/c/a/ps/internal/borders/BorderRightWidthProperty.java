/*
 * Defines the `border-right-width` longhand, with keywords `thin`, `medium` and `thick` and a
 * default of `MEDIUM`. Resolution depends on another property: it first reads the computed
 * `border-right-style` of the same element. Only when that style is visible does it handle
 * `INITIAL` itself or defer to the base parser.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.color2.WidthParser;
import com.belvovio.viewer.internal.c.a.ps.internal.model.CssPropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.units.ResolveContext;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.StyleNode;
import com.belvovio.viewer.internal.c.a.ps.internal.values.keywords.NamedColors;

public class BorderRightWidthProperty extends WidthParser {
    /**
     * This static table is shared by all instances and handed out as is by `getKeywordValues`.
     */
    private static Dictionary2<Color2> keywordValues = new Dictionary2<Color2>();

    static {
        keywordValues.add("thin", NamedColors.THIN);
        keywordValues.add("medium", NamedColors.MEDIUM);
        keywordValues.add("thick", NamedColors.THICK);
    }

    @Override
    public String getName() {
        return "border-right-width";
    }

    @Override
    public CssPropertyId getPropertyId() {
        return CssPropertyId.BORDER_RIGHT_WIDTH;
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
    public Dictionary2<Color2> getKeywordValues() {
        return keywordValues;
    }

    @Override
    public Color2 resolveValue(StyleNode element, StyleResolver resolver, String propertyName, ResolveContext context,
                               Color2 value, int index) {

        // A border without a visible style has no width
        Color2 other = resolver.getComputedValue(element, propertyName,
                resolver.getIndexOfKey(CssPropertyId.BORDER_RIGHT_STYLE));
        // The style check comes before any look at the width value. A style of `NONE` or `HIDDEN`
        // therefore forces `ZERO` even for an explicit length, and also for `INITIAL`. Because the
        // style default is `NONE`, a border with no style set resolves to zero width.
        if (NamedColors.NONE == other || NamedColors.HIDDEN == other) {
            return NamedColors.ZERO;
        }

        // With a visible style, `INITIAL` maps to `MEDIUM`, the same as `getDefaultValue`.
        if (value == NamedColors.INITIAL) {
            return NamedColors.MEDIUM;
        }

        return super.resolveValue(element, resolver, propertyName, context, value, index);
    }
}
