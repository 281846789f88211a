/*
 * Declares stroke-linejoin as a keyword-only parser: it is inherited, defaults to miter, and
 * accepts five join keywords held in a static map. The name, id, inheritance flag, default and map
 * are all that the base class learns from this type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

/// <summary>
/// stroke-linejoin
/// </summary>
public class StrokeLineJoinProperty extends StrictNamedValueParser
{
    /**
     * Shared across instances; the static block fills it right after this initializer runs.
     */
    private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName()
    {
        return "stroke-linejoin";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.STROKE_LINEJOIN;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CSSValue defaultValue()
    {
        // This is the same constant as the "miter" entry in the map, so the default and an
        // explicit miter give the same value.
        return CssIdentifiers.MITER;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return valueMap;
    }

    static
    {
        valueMap.put("miter", CssIdentifiers.MITER);
        valueMap.put("miter-clip", CssIdentifiers.MITER_CLIP);
        valueMap.put("round", CssIdentifiers.ROUND);
        valueMap.put("bevel", CssIdentifiers.BEVEL);
        valueMap.put("arcs", CssIdentifiers.ARCS);
    }
}
