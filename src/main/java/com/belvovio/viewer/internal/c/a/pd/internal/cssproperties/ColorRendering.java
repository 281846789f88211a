/*
 * Declares the inherited color-rendering property as a keyword-only property. A static map of
 * auto, optimizeSpeed and optimizeQuality is handed to the StrictNamedValueParser base class
 * through getNamedValues, and auto is the default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ColorRendering extends StrictNamedValueParser
{    
    /**
     * Static, so it is built once and the same map is returned to every instance of this property.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap(CSSValue.class);
    
    static
    {
        keywords.add("auto", CSSKeywords.CssIdentifiers.AUTO);
        // Unlike the other keyword tables in these files, these keys keep their camel-case
        // spelling.
        keywords.add("optimizeSpeed", CSSKeywords.CssIdentifiers.OPTIMIZE_SPEED);
        keywords.add("optimizeQuality", CSSKeywords.CssIdentifiers.OPTIMIZE_QUALITY);
    }
    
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
        // auto is also a map entry, so the default is one of the accepted keywords.
        return CSSKeywords.CssIdentifiers.AUTO;
    }
    
    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return keywords;
    }
}
