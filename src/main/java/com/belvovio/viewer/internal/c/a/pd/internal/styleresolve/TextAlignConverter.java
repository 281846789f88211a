/*
 * Resolves text-align keywords that depend on other computed properties and leaves the rest to
 * KeywordConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.converters2.KeywordConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class TextAlignConverter extends KeywordConverter {
    public TextAlignConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    public ComputedValue resolveValue(CSSValue unparsedValue, StyleNode node) {
        // DEFAULT_ALIGN becomes LEFT only when property 203 has keyword 108; otherwise it falls
        // through to the base converter.
        if (CSSValue.op_Equality(unparsedValue, CssIdentifiers.DEFAULT_ALIGN)) {
            if (node.getComputedValue(203).getKeywordId() == 108) {
                return Encoding2.create(73, "LEFT");
            }

        } else if(CSSValue.op_Equality(unparsedValue, CssIdentifiers.START) || CSSValue.op_Equality(unparsedValue, CssIdentifiers.END)) {
            // START and END never reach the base converter, because the keyword of property 61
            // always decides them.
            int direction = node.getComputedValue(61).getKeywordId();
            return resolveAlign(unparsedValue, direction);
        }

        return super.resolveValue(unparsedValue, node);
    }

    /**
     * Direction keyword 80 maps START to LEFT and END to RIGHT. Every other direction keyword
     * reverses them, so START gives RIGHT and END gives LEFT.
     */
    private ComputedValue resolveAlign(CSSValue unparsedValue, int direction) {
        if (CSSValue.op_Equality(unparsedValue, CssIdentifiers.START)) {
            if (direction == 80) {
                return Encoding2.create(73, "LEFT");
            } else {
                return Encoding2.create(120, "RIGHT");
            }
        } else if (direction == 80) {
            return Encoding2.create(120, "RIGHT");
        } else {
            return Encoding2.create(73, "LEFT");
        }
    }
}
