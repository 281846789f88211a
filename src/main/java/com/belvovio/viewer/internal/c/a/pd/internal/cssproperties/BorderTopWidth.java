/*
 * Parses and computes border-top-width. At parse time, resolve lets the base parser accept one of
 * the keywords thin, medium or thick or another value. It then turns away values of the excluded
 * primitive type and any negative length. Later, per element, resolveValue asks the resolver for
 * the element's border-top-style and forces the width to zero when that style is none or hidden.
 * This means border-top-style must be resolvable for the same element whenever the width is
 * computed. The property is not inherited and starts as medium.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class BorderTopWidth extends FallbackNamedValueParser {
    /**
     * Static, so one table serves every instance and is filled once when the class loads;
     * getNamedValues hands out this same map, not a copy.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("thin", CSSKeywords.CssIdentifiers.THIN);
        keywords.put("medium", CSSKeywords.CssIdentifiers.MEDIUM);
        keywords.put("thick", CSSKeywords.CssIdentifiers.THICK);
    }

    @Override
    public String getName() {
        return "border-top-width";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_TOP_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue resolve(ComponentValue source, StyleResolver resolver) {
        // The base parser does the keyword and value parsing first, and the checks below only
        // narrow what it has already accepted.
        CSSValue value = super.resolve(source, resolver);
        // primitive value (type 1) with primitive type 2 is rejected
        if (value.getCSSValueType() == 1
                && ((CSSPrimitiveValue) (value)).getPrimitiveType() == 2)
            throw ParseErrors.invalidPropertyValue(value.getCSSText());
        // TypeHelper.as yields null for anything that is not a PrimitiveValueBase, such as a
        // keyword from the table, so those values skip the sign check.
        PrimitiveValueBase lengthValue = TypeHelper.as(value, PrimitiveValueBase.class);
        if (lengthValue != null
                && (TypeHelper.isInstance(lengthValue, IntegerLengthValue.class)
                || TypeHelper.isInstance(lengthValue, LengthValue.class))) {
            // The length is read in its own unit, so only the sign matters: "-2px" reads as -2 and
            // throws, while "0" and "3px" pass.
            if (lengthValue.getFloatValue(lengthValue.getPrimitiveType()) < 0f)
                throw ParseErrors.invalidPropertyValue(lengthValue.getCSSText());
        }
        return value;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String defaultNs,
                                 StyleDeclarationBase style, CSSValue value, int paramId) {
        // The width depends on the top border style, which is looked up for this element at
        // compute time rather than stored alongside the width.
        CSSValue borderStyle =
                resolver.getPropertyValue(element, defaultNs, resolver.getKeyIndex(PropertyId.BORDER_TOP_STYLE));
        if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.NONE, borderStyle)
                || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.HIDDEN, borderStyle))
            return CSSKeywords.CssIdentifiers.ZERO;
        else
            return super.resolveValue(element, resolver, defaultNs, style, value, paramId);
    }
}
