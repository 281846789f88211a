/*
 * Resolves kind-35 components through a keyword map supplied by the subclass. Everything else,
 * including kind-35 text with no entry, goes to the CssColorParser it extends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class NamedValueParser extends CssColorParser {
    protected abstract KeywordMap<CSSValue> keywords();

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver styleResolver) {
        // A missed lookup is not an error here. The superclass gets a chance to parse the same
        // component.
        if(value.getKind() == 35) {
            CSSValue res = keywords().<CSSValue>get(StringHelper.normalize(value.getStringValue()));
            if(res != null) {
                return res;
            }
        }

        return super.resolve(value, styleResolver);
    }
}
