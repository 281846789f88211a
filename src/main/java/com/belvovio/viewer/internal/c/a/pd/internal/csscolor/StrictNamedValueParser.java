/*
 * Accepts only keyword components. A kind-35 value is normalized and looked up in the subclass
 * map, and a miss throws the keywordValue error with the raw text. Every other kind throws the
 * shortValue error carrying that kind.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class StrictNamedValueParser extends BaseValueParser {
    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver styleResolver) {
        switch(value.getKind()) {
            case 35:
                String key = StringHelper.normalize(value.getStringValue());

                CSSValue result = keywords().<CSSValue>get(key);
                if(result != null) {
                    return result;
                }

                throw keywordValue(value.getStringValue());
            default:
                // No kind is passed to BaseValueParser, so only mapped keywords succeed.
                throw shortValue(value.getKind());
        }
    }

    public abstract KeywordMap<CSSValue> keywords();
}
