/*
 * Declares the font-variant-east-asian longhand: it is inherited, starts as normal, and is limited
 * to the ten identifiers in its keyword table, with parsing left to ValueParser.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.engine.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.constants.NamedColors;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.PropertyId;

public class FontVariantEastAsianProperty extends ValueParser {
    /**
     * Filled once in the static block; the font-variant shorthand checks this table third, after
     * alternates and caps, so an identifier that an earlier table lists never reaches this
     * longhand through the shorthand.
     */
    private static Dictionary2<Color2> eastAsianKeywords = new Dictionary2<Color2>();

    static {
        eastAsianKeywords.put("normal", NamedColors.NORMAL);
        eastAsianKeywords.put("jis78", NamedColors.JIS78);
        eastAsianKeywords.put("jis83", NamedColors.JIS83);
        eastAsianKeywords.put("jis90", NamedColors.JIS90);
        eastAsianKeywords.put("jis04", NamedColors.JIS04);
        eastAsianKeywords.put("simplified", NamedColors.SIMPLIFIED);
        eastAsianKeywords.put("traditional", NamedColors.TRADITIONAL);
        eastAsianKeywords.put("full-width", NamedColors.FULL_WIDTH);
        eastAsianKeywords.put("proportional-width", NamedColors.PROPORTIONAL_WIDTH);
        eastAsianKeywords.put("ruby", NamedColors.RUBY);
    }

    @Override
    public String getName() {
        return "font-variant-east-asian";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_VARIANT_EAST_ASIAN;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Color2 getInitialValue() {
        // The initial value is the same NamedColors.NORMAL constant stored under normal, so the
        // default and an explicit normal share one object.
        return NamedColors.NORMAL;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return eastAsianKeywords;
    }
}
