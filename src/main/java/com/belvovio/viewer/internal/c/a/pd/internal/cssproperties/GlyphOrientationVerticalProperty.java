/*
 * Declares the inherited glyph-orientation-vertical property, whose only keyword and default is
 * "auto", and resolves it during the cascade. resolveValue swaps a missing or auto value for a
 * resolved orientation keyword before handing off to IdentProperty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.IdentProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class GlyphOrientationVerticalProperty extends IdentProperty {

    /**
     * The table maps "auto" to GLYPH_ORIENTATION_AUTO, the same constant defaultValue returns, so
     * an explicit auto and the default both reach resolveValue as the value it checks for.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static
    {
        keywords.add("auto", CSSKeywords.CssIdentifiers.GLYPH_ORIENTATION_AUTO);
    }

    @Override
    public String getName() {
        return "glyph-orientation-vertical";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.GLYPH_ORIENTATION_VERTICAL;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.GLYPH_ORIENTATION_AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String name,
                                 StyleDeclarationBase style, CSSValue value, int specificity) {
        // A missing or "auto" value is resolved to a fixed orientation.
        if (value == null || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.GLYPH_ORIENTATION_AUTO, value)) {
            value = CSSKeywords.CssIdentifiers.RESOLVED_GLYPH_ORIENTATION;
        }
        // Because the substitution comes first, the base class receives RESOLVED_GLYPH_ORIENTATION
        // in place of null or auto, and any other value unchanged, along with the other arguments
        // as given.
        return super.resolveValue(element, styleResolver, name, style, value, specificity);
    }
}
