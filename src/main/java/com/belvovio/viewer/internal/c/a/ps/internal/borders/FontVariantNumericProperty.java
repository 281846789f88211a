/*
 * Declares the font-variant-numeric longhand: it is inherited, starts as normal, and accepts the
 * nine identifiers of its keyword table, which ValueParser parses.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.engine.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.constants.NamedColors;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.PropertyId;

public class FontVariantNumericProperty extends ValueParser {
    /**
     * Filled once in the static block; the font-variant shorthand checks this table fifth, after
     * alternates, caps, east-asian and ligatures, so an identifier such as slashed-zero reaches
     * this longhand only when no earlier table lists it.
     */
    private static Dictionary2<Color2> numericKeywords = new Dictionary2<Color2>();

    static {
        numericKeywords.put("normal", NamedColors.NORMAL);
        numericKeywords.put("lining-nums", NamedColors.LINING_NUMS);
        numericKeywords.put("oldstyle-nums", NamedColors.OLDSTYLE_NUMS);
        numericKeywords.put("proportional-nums", NamedColors.PROPORTIONAL_NUMS);
        numericKeywords.put("tabular-nums", NamedColors.TABULAR_NUMS);
        numericKeywords.put("diagonal-fractions", NamedColors.DIAGONAL_FRACTIONS);
        numericKeywords.put("stacked-fractions", NamedColors.STACKED_FRACTIONS);
        numericKeywords.put("ordinal", NamedColors.ORDINAL);
        numericKeywords.put("slashed-zero", NamedColors.SLASHED_ZERO);
    }

    @Override
    public String getName() {
        return "font-variant-numeric";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_VARIANT_NUMERIC;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Color2 getInitialValue() {
        // The initial value is the same constant stored under normal, so the default and an
        // explicit normal share one object.
        return NamedColors.NORMAL;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return numericKeywords;
    }
}
