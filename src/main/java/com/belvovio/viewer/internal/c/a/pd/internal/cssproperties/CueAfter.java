/*
 * Declares the non-inherited cue-after property on LengthOrKeywordParser. Its keyword map holds
 * only none, which is also the default. Input that is not a keyword is left to the base parser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class CueAfter extends LengthOrKeywordParser
{
    /**
     * Static and filled once, so every instance shares this one-entry table.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap(CSSValue.class);
    
    static
    {
        keywords.add("none", CSSKeywords.CssIdentifiers.NONE);
    }
    
    @Override
    public String getName()
    {
        return "cue-after";
    }
    
    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.CUE_AFTER;
    }
    
    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    @Override
    public CSSValue defaultValue()
    {
        // The default equals the single map entry, so the default is itself an accepted keyword.
        return CSSKeywords.CssIdentifiers.NONE;
    }
    
    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return keywords;
    }
    
}
