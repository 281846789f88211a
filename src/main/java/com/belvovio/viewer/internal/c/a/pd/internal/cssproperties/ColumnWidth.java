/*
 * Declares the non-inherited column-width property. Its keyword map holds only auto, which is also
 * the default. Other input is handled by FallbackNamedValueParser, not by this class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ColumnWidth extends FallbackNamedValueParser
{    
    /**
     * Static and filled once, so every instance returns this same one-entry map.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap(CSSValue.class);
    
    static
    {        
        keywords.add("auto", CSSKeywords.CssIdentifiers.AUTO);
    }
    
    @Override
    public String getName()
    {
        return "column-width";
    }
    
    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.COLUMN_WIDTH;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    @Override
    public CSSValue defaultValue()
    {
        // The default equals the single map entry, so an unset width and an explicit auto give the
        // same value.
        return CSSKeywords.CssIdentifiers.AUTO;
    }
    
    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return keywords;
    }
}
