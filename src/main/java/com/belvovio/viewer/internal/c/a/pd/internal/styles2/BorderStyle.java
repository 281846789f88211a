/*
 * Builds a FontDescriptor from a style node by reading several computed values and turning integer
 * keyword codes into CssIdentifiers constants before the superclass constructor runs. Four private
 * static resolvers each read one computed value and switch on its keyword code. Each resolver
 * returns a default constant for any code it does not list, so an unexpected keyword never
 * produces null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles2;

import com.belvovio.viewer.internal.c.a.pd.internal.fontface.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class BorderStyle extends FontDescriptor {
    /**
     * The arguments are built inside the super call, so the resolvers must be static. The casts
     * expect computed values 74 and 279 to hold CSSValueList objects; any other type throws
     * ClassCastException.
     */
    public BorderStyle(StyleNode node) {
        super((CSSValueList) node.getComputedValue(74).getCssValue(), resolveTopLeft(node), resolveTopRight(node),
            resolveBottomRight(node), node.getComputedValue(76).getBorder().getIntValue(),
            (CSSValueList) node.getComputedValue(279).getCssValue(), resolveBottomLeft(node));
    }

    /**
     * Maps the keyword of computed value 78 to a width constant. For example, 45 gives EXPANDED
     * and 150 gives ULTRA_CONDENSED. Code 97 and any unlisted code give NORMAL.
     */
    private static CSSValue resolveTopLeft(StyleNode node) {
        switch (node.getComputedValue(78).getKeyword()) {
            case 97:
                return CssIdentifiers.NORMAL;

            case 45:
                return CssIdentifiers.EXPANDED;

            case 47:
                return CssIdentifiers.EXTRA_EXPANDED;

            case 46:
                return CssIdentifiers.EXTRA_CONDENSED;

            case 150:
                return CssIdentifiers.ULTRA_CONDENSED;

            case 151:
                return CssIdentifiers.ULTRA_EXPANDED;

            case 127:
                return CssIdentifiers.SEMI_CONDENSED;

            case 128:
                return CssIdentifiers.SEMI_EXPANDED;

            case 29:
                return CssIdentifiers.CONDENSED;
        }
        return CssIdentifiers.NORMAL;
    }

    /**
     * Only codes 164 and 165 change the result, to ITALIC and OBLIQUE; code 97 and every other
     * code yield NORMAL.
     */
    private static CSSValue resolveTopRight(StyleNode node) {
        switch (node.getComputedValue(79).getKeyword()) {
            case 97:
                return CssIdentifiers.NORMAL;

            case 164:
                return CssIdentifiers.ITALIC;

            case 165:
                return CssIdentifiers.OBLIQUE;
        }
        return CssIdentifiers.NORMAL;
    }

    /**
     * Only code 131 gives SMALL_CAPS; every other code gives NORMAL.
     */
    private static CSSValue resolveBottomLeft(StyleNode node) {
        return node.getComputedValue(80).getKeyword() == 131
            ? CssIdentifiers.SMALL_CAPS
            : CssIdentifiers.NORMAL;
    }

    /**
     * Codes 169 through 177 map in order to WEIGHT_100 through WEIGHT_900, one code per hundred;
     * for example, 174 gives WEIGHT_600. Any other code defaults to WEIGHT_400, the same result as
     * code 172.
     */
    private static CSSValue resolveBottomRight(StyleNode node) {
        switch (node.getComputedValue(81).getKeyword()) {
            case 170:
                return CssIdentifiers.WEIGHT_200;

            case 171:
                return CssIdentifiers.WEIGHT_300;

            case 174:
                return CssIdentifiers.WEIGHT_600;

            case 172:
                return CssIdentifiers.WEIGHT_400;

            case 176:
                return CssIdentifiers.WEIGHT_800;

            case 173:
                return CssIdentifiers.WEIGHT_500;

            case 175:
                return CssIdentifiers.WEIGHT_700;

            case 169:
                return CssIdentifiers.WEIGHT_100;

            case 177:
                return CssIdentifiers.WEIGHT_900;
        }
        return CssIdentifiers.WEIGHT_400;
    }
}
