/*
 * Rewrites PARENT_DEPENDENT_KEYWORD to INLINE_ABSOLUTE_VALUE when the node has a parent element
 * whose computed keyword is PARENT_MATCH_KEYWORD. Any other keyword, or a node without a parent
 * element, goes through the KeywordConverter transformation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.converters2.KeywordConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.FoConstants;

public class InheritedValueResolver extends KeywordConverter {

    public InheritedValueResolver(int propertyId) {
        super(propertyId);
    }

    @Override
    public CSSValue transformKeyword(CSSValue value, com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode context) {
        // The null check on the parent element comes first and short-circuits, so the parent's
        // computed style is read only when a parent exists.
        if (context.getContext().getParentElement() != null &&
                (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.PARENT_DEPENDENT_KEYWORD)) &&
                CSSValue.op_Equality(context.getContext().getParentElement().getComputedStyle().computedKeyword, CSSKeywords.CssIdentifiers.PARENT_MATCH_KEYWORD) ) {
            return FoConstants.PrimitiveValues.INLINE_ABSOLUTE_VALUE;
        }
        return super.transformKeyword(value, context);
    }
}
