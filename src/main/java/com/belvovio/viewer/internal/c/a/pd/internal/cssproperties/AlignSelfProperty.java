/*
 * Describes the align-self property and turns its auto value into a concrete alignment. Parsing
 * uses the six-keyword table through the StrictNamedValueParser base. At resolution, resolveValue
 * replaces auto with the align-items value of a related element and passes any other value to the
 * base class unchanged. So resolving auto needs the StyleResolver to be able to give align-items
 * for that related element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class AlignSelfProperty extends StrictNamedValueParser {

    private static final KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.put("auto", CSSKeywords.CssIdentifiers.AUTO);
        keywordValues.put("flex-start", CSSKeywords.CssIdentifiers.FLEX_START);
        keywordValues.put("flex-end", CSSKeywords.CssIdentifiers.FLEX_END);
        keywordValues.put("center", CSSKeywords.CssIdentifiers.CENTER);
        keywordValues.put("baseline", CSSKeywords.CssIdentifiers.BASELINE);
        keywordValues.put("stretch", CSSKeywords.CssIdentifiers.STRETCH);
    }

    @Override
    public String getName() {
        return "align-self";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.ALIGN_SELF;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    // "auto" resolves to the parent's align-items value, or its default when there is no parent
    @Override
    public CSSValue resolveValue(Element element, StyleResolver style, String pseudoElement, StyleDeclarationBase styleDeclarationBase, CSSValue value, int priority) {
        if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.AUTO)) {
            // Without a pseudo-element, the parent supplies align-items. For a pseudo-element, the
            // element it belongs to takes that role, so content generated on a box follows that
            // box's own align-items.
            Element target = pseudoElement == null ? element.getParentElement() : element;
            if (target == null) {
                // Root case: there is no element to read from, so the align-items property
                // registered with the resolver supplies its default value.
                return style.getPropertyByKey(PropertyId.ALIGN_ITEMS).defaultValue();
            } else {
                // Passing null as the pseudo-element reads the target element's own align-items,
                // even while a pseudo-element is being resolved.
                return style.getPropertyValue(target, null, style.getKeyIndex(PropertyId.ALIGN_ITEMS));
            }
        } else {
            return super.resolveValue(element, style, pseudoElement, styleDeclarationBase, value, priority);
        }
    }
}
