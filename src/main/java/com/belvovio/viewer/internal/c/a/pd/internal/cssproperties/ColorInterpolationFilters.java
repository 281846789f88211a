/*
 * Declares the inherited color-interpolation-filters property as a keyword-only property. A static
 * map accepts auto, srgb and linearrgb, and it is handed to the StrictNamedValueParser base class
 * through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ColorInterpolationFilters extends StrictNamedValueParser
{    
    /**
     * Shared by every instance and filled once by the static block below; its keys are all lower
     * case.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap(CSSValue.class);
    
    static
    {
        keywords.add("auto", CSSKeywords.CssIdentifiers.AUTO);
        keywords.add("srgb", CSSKeywords.CssIdentifiers.SRGB);
        keywords.add("linearrgb", CSSKeywords.CssIdentifiers.LINEARRGB);
    }
    
    @Override
    public String getName()
    {
        return "color-interpolation-filters";
    }
    
    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.COLOR_INTERPOLATION_FILTERS;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }
    
    @Override
    public CSSValue defaultValue()
    {
        // The default, linearrgb, is also the third map entry, so the default is one of the
        // accepted keywords.
        return CSSKeywords.CssIdentifiers.LINEARRGB;
    }
    
    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return keywords;
    }
}
