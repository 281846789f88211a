/*
 * Declares the font-variant-position longhand: it is inherited, starts as normal, and accepts only
 * normal, sub and super, which ValueParser parses.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.engine.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.constants.NamedColors;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.PropertyId;

public class FontVariantPositionProperty extends ValueParser {
    /**
     * Filled once in the static block; the font-variant shorthand checks this table last, so an
     * identifier reaches it only after every other font-variant table has missed, and a miss here
     * makes the shorthand throw invalidKeyword.
     */
    private static Dictionary2<Color2> positionKeywords = new Dictionary2<Color2>();

    static {
        positionKeywords.put("normal", NamedColors.NORMAL);
        positionKeywords.put("sub", NamedColors.SUB);
        positionKeywords.put("super", NamedColors.SUPER);
    }

    @Override
    public String getName() {
        return "font-variant-position";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_VARIANT_POSITION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Color2 getInitialValue() {
        return NamedColors.NORMAL;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return positionKeywords;
    }
}
