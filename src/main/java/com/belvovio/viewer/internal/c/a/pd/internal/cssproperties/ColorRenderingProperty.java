/*
 * Declares the color-rendering property as a keyword-only parser. The base class gets the name,
 * property id, inheritance flag, default and keyword map from the overrides below. The value is
 * inherited and defaults to auto. The four accepted keywords live in one static map that every
 * instance shares.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

/// <summary>
/// color-rendering
/// </summary>
public class ColorRenderingProperty extends StrictNamedValueParser
{
    /**
     * This map is static, so every instance shares it. The field initializer runs before the
     * static block below, so the map already exists when that block fills it.
     */
    private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName()
    {
        return "color-rendering";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.COLOR_RENDERING;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CSSValue defaultValue()
    {
        return CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return valueMap;
    }

    static
    {
        valueMap.put("auto", CssIdentifiers.AUTO);
        valueMap.put("optimizeSpeed", CssIdentifiers.OPTIMIZE_SPEED);
        valueMap.put("crispEdges", CssIdentifiers.CRISP_EDGES);
        valueMap.put("geometricPrecision", CssIdentifiers.GEOMETRIC_PRECISION);
    }
}
