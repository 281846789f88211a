/*
 * Defines text-decoration-line, which holds a list of line keywords rather than a single one.
 * resolve overrides the single-value path: it splits the value into tokens, resolves each through
 * the base parser, checks the combination and returns the results as a CSSValueList. The default
 * is likewise a one-element list holding none, so both paths yield the list form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;

import java.util.Iterator;

public class TextDecorationLineProperty extends StrictNamedValueParser {
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);
    static {
        keywords.put("none", CSSKeywords.CssIdentifiers.NONE);
        keywords.put("underline", CSSKeywords.CssIdentifiers.UNDERLINE);
        keywords.put("overline", CSSKeywords.CssIdentifiers.OVERLINE);
        keywords.put("line-through", CSSKeywords.CssIdentifiers.LINE_THROUGH);
        keywords.put("blink", CSSKeywords.CssIdentifiers.BLINK);
    }

    @Override
    public String getName() {
        return "text-decoration-line";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TEXT_DECORATION_LINE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // Wrapped in a list so the default has the same shape as what resolve returns.
        return new CSSValueList(new CSSValue[]{CSSKeywords.CssIdentifiers.NONE});
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue resolve(ComponentValue propertyValue, StyleResolver resolver) {
        IGenericList<ComponentValue> list = CssValue.toList(propertyValue);
        IGenericList<CSSValue> values = new GenericList<CSSValue>();

        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue name = (ComponentValue) iterator.next();
                // Each token goes separately through the base single-value resolve before the
                // combination checks below.
                CSSValue cssValue = super.resolve(name, resolver);
                // initial, none and inherit are accepted only as the sole token. "none" passes,
                // while "none underline" throws on none because the list has two entries.
                if (CSSValue.op_Equality(cssValue, CSSKeywords.CssIdentifiers.INITIAL) || CSSValue.op_Equality(cssValue, CSSKeywords.CssIdentifiers.NONE) || CSSValue.op_Equality(cssValue, CSSKeywords.CssIdentifiers.INHERIT)) {
                    if (list.size() != 1) {
                        throw ParseErrors.invalidPropertyValue(cssValue.getCSSText());
                    }
                } else if (values.containsItem(cssValue)) {
                    throw ParseErrors.invalidPropertyValue(cssValue.getCSSText());
                }

                // Tokens are kept in source order, so the returned list follows the written order.
                values.addItem(cssValue);
            }
        } finally {
            // The iterator is disposed when it is disposable, whether the loop ends normally or
            // through one of the parse errors above.
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return new CSSValueList(values);
    }
}
