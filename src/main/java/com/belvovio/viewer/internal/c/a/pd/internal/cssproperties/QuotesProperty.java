/*
 * Parses the inherited quotes property, whose value is either the keyword none or a run of quote
 * strings. resolve branches on the type of the first component. A type-35 component is looked up
 * in the one-entry keyword table. A type-36 component starts a chain that must contain only
 * type-36 components, and the chain is collected into a CSSValueList of IdentValues. The default
 * is NONE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.MappedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;

public class QuotesProperty extends MappedValueParser {

    private static KeywordMap<CSSValue> keywordValues;

    static {
        keywordValues = new KeywordMap<>(CSSValue.class);
        keywordValues.put("none", CSSKeywords.CssIdentifiers.NONE);
    }

    @Override
    public String getName() {
        return "quotes";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.QUOTES;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver resolver) {
        // A null component throws NullPointerException at getType, so the switch only ever sees
        // non-null input.
        switch (component.getType()) {
            case 35:
                // Only "none" is registered, so any other type-35 value reaches the null check and
                // is rejected through keywordValue.
                CSSValue value = getNamedValues().get(component.getValue());
                if (value == null) {
                    throw keywordValue(component.getValue());
                }
                return value;

            case 36:
                CSSValueList list = new CSSValueList();
                // Walks the sibling chain by reassigning the parameter. Each step checks the next
                // component before its value is added, so a foreign type anywhere in the run
                // aborts the whole parse with shortValue.
                while (component != null) {
                    list.add(IdentValue.ofIdent(component.getValue()));
                    component = component.getNext();
                    if (component != null && component.getType() != 36) {
                        throw shortValue(component.getType());
                    }
                }
                //quotes must come in open/close pairs
                if (list.getLength() % 2 == 1) {
                    throw stringValue(list.get_Item(list.getLength() - 1).getCSSText());
                }
                return list;
            default:
                throw shortValue(component.getType());
        }
    }
}
