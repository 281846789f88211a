/*
 * Resolves a component value by looking up kind-35 components in a keyword map supplied by the
 * subclass, and hands every other kind to the NumericUnitParser it extends. A kind-35 value with
 * no map entry is an error rather than a fallthrough.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class FallbackNamedValueParser extends NumericUnitParser {
    public abstract KeywordMap<CSSValue> keywords();

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver styleResolver) {
        switch(value.getKind()) {
            case 35:
                // Keys are normalized before the lookup, so the map must hold them in normalized
                // form. The error below still reports the raw text.
                String key = StringHelper.normalize(value.getStringValue());

                CSSValue result = keywords().<CSSValue>get(key);
                if(result != null) {
                    return result;
                }

                throw keywordValue(value.getStringValue());
            default:
                return super.resolve(value, styleResolver);
        }
    }
}
