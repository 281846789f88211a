/*
 * Declares the font-variant-ligatures longhand: it is inherited, starts as normal, and accepts the
 * ten identifiers of its keyword table, which ValueParser parses.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.engine.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.constants.NamedColors;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.PropertyId;

public class FontVariantLigaturesProperty extends ValueParser {
    /**
     * Holds paired on and off identifiers, such as contextual and no-contextual, plus normal and
     * none; it is filled once in the static block and read fourth by the font-variant shorthand.
     */
    private static Dictionary2<Color2> ligaturesKeywords = new Dictionary2<Color2>();

    static {
        ligaturesKeywords.put("normal", NamedColors.NORMAL);
        // No other font-variant table lists none, so inside the shorthand a none identifier is
        // always routed to this longhand.
        ligaturesKeywords.put("none", NamedColors.NONE);
        ligaturesKeywords.put("common-ligatures", NamedColors.COMMON_LIGATURES);
        ligaturesKeywords.put("no-common-ligatures", NamedColors.NO_COMMON_LIGATURES);
        ligaturesKeywords.put("discretionary-ligatures", NamedColors.DISCRETIONARY_LIGATURES);
        ligaturesKeywords.put("no-discretionary-ligatures", NamedColors.NO_DISCRETIONARY_LIGATURES);
        ligaturesKeywords.put("historical-ligatures", NamedColors.HISTORICAL_LIGATURES);
        ligaturesKeywords.put("no-historical-ligatures", NamedColors.NO_HISTORICAL_LIGATURES);
        ligaturesKeywords.put("contextual", NamedColors.CONTEXTUAL);
        ligaturesKeywords.put("no-contextual", NamedColors.NO_CONTEXTUAL);
    }

    @Override
    public String getName() {
        return "font-variant-ligatures";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_VARIANT_LIGATURES;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Color2 getInitialValue() {
        // Returns the shared normal constant that is also stored in the table.
        return NamedColors.NORMAL;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return ligaturesKeywords;
    }
}
