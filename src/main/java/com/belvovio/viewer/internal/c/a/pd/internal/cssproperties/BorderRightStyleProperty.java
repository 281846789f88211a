/*
 * Parses the border-right-style longhand against a fixed table of ten style keywords, with none as
 * the default and no inheritance. Keyword lookup is left to the StrictNamedValueParser base, which
 * receives the table through getNamedValues; resolveValue only intercepts the inherit keyword
 * before delegating to the base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.identifiers.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BorderRightStyleProperty extends StrictNamedValueParser {
    /**
     * Filled once in the static initializer and shared by every instance. getNamedValues returns
     * this same map rather than a copy, so all callers see one table.
     */
    private static KeywordMap<CSSValue> STYLE_KEYWORDS = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        STYLE_KEYWORDS.put("none", CssIdentifiers.NONE);
        STYLE_KEYWORDS.put("hidden", CssIdentifiers.HIDDEN);
        STYLE_KEYWORDS.put("dotted", CssIdentifiers.DOTTED);
        STYLE_KEYWORDS.put("dashed", CssIdentifiers.DASHED);
        STYLE_KEYWORDS.put("solid", CssIdentifiers.SOLID);
        STYLE_KEYWORDS.put("double", CssIdentifiers.DOUBLE);
        STYLE_KEYWORDS.put("groove", CssIdentifiers.GROOVE);
        STYLE_KEYWORDS.put("ridge", CssIdentifiers.RIDGE);
        STYLE_KEYWORDS.put("inset", CssIdentifiers.INSET);
        STYLE_KEYWORDS.put("outset", CssIdentifiers.OUTSET);
    }

    @Override
    public String getName() {
        return "border-right-style";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_RIGHT_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return STYLE_KEYWORDS;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String source,
                                 StyleDeclarationBase parent, CSSValue value, int index) {
        // inherit is answered with none instead of being passed to the base class, so the parent
        // declaration is not consulted in this case. All other values, including none itself, go
        // through super.resolveValue with the same arguments.
        if (CSSValue.op_Equality(value, CssIdentifiers.INHERIT)) {
            return CssIdentifiers.NONE;
        }

        return super.resolveValue(element, resolver, source, parent, value, index);
    }
}
