/*
 * Declares the non-inherited column-rule-width property. The keywords thin, medium and thick come
 * from a static map, medium is the default, and any other input is left to
 * FallbackNamedValueParser. Resolution first reads the element's column-rule-style value through
 * the resolver. It returns zero when that style is none or hidden, and otherwise defers to the
 * base resolution.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ColumnRuleWidth extends FallbackNamedValueParser
{
    /**
     * Static and filled once; the three keywords are shared by every instance.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap(CSSValue.class);
    
    static
    {                
        keywords.add("thin", CSSKeywords.CssIdentifiers.THIN);
        keywords.add("medium", CSSKeywords.CssIdentifiers.MEDIUM);
        keywords.add("thick", CSSKeywords.CssIdentifiers.THICK);
    }
    
    @Override
    public String getName()
    {
        return "column-rule-width";
    }
    
    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.COLUMN_RULE_WIDTH;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    @Override
    public CSSValue defaultValue()
    {
        // This is the declared value. The resolved value is zero whenever the style is none, and
        // none is the style's default.
        return CSSKeywords.CssIdentifiers.MEDIUM;
    }
    
    @Override
    public KeywordMap<CSSValue> getNamedValues()
    {
        return keywords;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String name, StyleDeclarationBase declaration, CSSValue result, int priority)
    {
        // The style is read on every call, before the width's own result is looked at, including
        // when result is null.
        CSSValue style = styleResolver.getPropertyValue(element, name, styleResolver.getKeyIndex(PropertyId.COLUMN_RULE_STYLE));
        // A none or hidden rule style gives a zero width.
        if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.NONE, style) || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.HIDDEN, style))
        {
            // The style check wins over any declared width: with a thick width and a hidden style,
            // the result is still zero.
            return CSSKeywords.CssIdentifiers.ZERO;
        }
        // Only a style other than none or hidden reaches the base class, which gets the original
        // arguments unchanged.
        return super.resolveValue(element, styleResolver, name, declaration, result, priority);
    }
}
