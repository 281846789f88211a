/*
 * Resolves HORIZONTAL_TB into LR_TB or RL_TB from the keyword of computed property 61 and leaves
 * everything else to KeywordConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.converters2.KeywordConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class WritingModeConverter extends KeywordConverter {
    public WritingModeConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    public ComputedValue resolveValue(CSSValue unparsedValue, StyleNode node) {
        if (CSSValue.op_Equality(unparsedValue, CssIdentifiers.HORIZONTAL_TB)) {
            // Keyword 80 gives LR_TB and keyword 122 gives RL_TB. Any other keyword falls through
            // to the base converter, as every other value does.
            switch (node.getComputedValue(61).getKeywordId())
            {
                case 80:
                    return Encoding2.create(79, "LR_TB");
                case 122:
                    return Encoding2.create(121, "RL_TB");
            }
        }
        return super.resolveValue(unparsedValue, node);
    }
}
