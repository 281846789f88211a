/*
 * Declares the non-inherited margin-left property and resolves it onto a logical inline margin
 * chosen by the declaration's direction value. Inherited declarations use the base class
 * resolution instead. The keyword table holds only auto, and the default is ZERO.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class MarginLeftProperty extends FallbackNamedValueParser {
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "margin-left";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.MarginLeft;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.ZERO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String name, StyleDeclarationBase declaration, CSSValue value, int pass) {
        PropertyValue propertyValue = declaration.getPropertyValue(pass);
        // A null entry for this pass is treated like a non-inherited one, so both go through the
        // direction lookup.
        if (propertyValue == null || !propertyValue.isInherited()) {
            // The left margin is the inline-start margin in LTR text and the inline-end margin otherwise
            PropertyId marginDirectionProperty = CSSValue.op_Equality(
                    declaration.getValueByKey(PropertyId.Direction), CSSKeywords.CssIdentifiers.LTR) ?
                    PropertyId.MarginInlineStart :
                    PropertyId.MarginInlineEnd;

            // Only a value equal to the LTR keyword selects inline-start, so rtl or any other
            // value gives inline-end. The lookup uses this property's name with the chosen logical
            // property's key index, and the incoming value is discarded.
            value = resolver.getPropertyValue(element, name, resolver.getKeyIndex(marginDirectionProperty));
        } else
            value = super.resolveValue(element, resolver, name, declaration, value, pass);
        return value;
    }

    static {
        // Set once when the class is loaded, before resolveValue or getNamedValues can run on any
        // instance.
        keywordValues = new KeywordMap<CSSValue>(CSSValue.class);
        keywordValues.put("auto", CSSKeywords.CssIdentifiers.AUTO);
    }
}
