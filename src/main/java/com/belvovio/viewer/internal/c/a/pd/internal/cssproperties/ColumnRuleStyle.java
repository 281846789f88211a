/*
 * Declares the non-inherited column-rule-style property as a keyword-only property. A static map
 * of ten border-style keywords, from none to outset, is handed to the StrictNamedValueParser base
 * class through getNamedValues. The default is none.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ColumnRuleStyle extends StrictNamedValueParser
{
    /**
     * Static and filled once, so all instances share one table of ten entries.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap(CSSValue.class);
    
    static
    {
        
        // The first two entries, none and hidden, are the two values that make ColumnRuleWidth
        // resolve to zero.
        keywords.add("none", CSSKeywords.CssIdentifiers.NONE);
        keywords.add("hidden", CSSKeywords.CssIdentifiers.HIDDEN);
        keywords.add("dotted", CSSKeywords.CssIdentifiers.DOTTED);
        keywords.add("dashed", CSSKeywords.CssIdentifiers.DASHED);
        keywords.add("solid", CSSKeywords.CssIdentifiers.SOLID);
        keywords.add("double", CSSKeywords.CssIdentifiers.DOUBLE);
        keywords.add("groove", CSSKeywords.CssIdentifiers.GROOVE);
        keywords.add("ridge", CSSKeywords.CssIdentifiers.RIDGE);
        keywords.add("inset", CSSKeywords.CssIdentifiers.INSET);
        keywords.add("outset", CSSKeywords.CssIdentifiers.OUTSET);
    }
    
    @Override
    public String getName()
    {
        return "column-rule-style";
    }
    
    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.COLUMN_RULE_STYLE;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    @Override
    public CSSValue defaultValue()
    {
        // With none as the default, an element that sets a rule width but no rule style gets a
        // zero width from ColumnRuleWidth.
        return CSSKeywords.CssIdentifiers.NONE;
    }
    
    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return keywords;
    }
}
