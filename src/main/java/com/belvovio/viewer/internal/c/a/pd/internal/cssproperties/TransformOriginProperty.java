/*
 * Turns a transform-origin declaration into a list whose first two items are a horizontal and a
 * vertical position. parse collects every token of the chain, each parsed by the base class, into
 * one list. Later, resolveValue pads a single value with center, puts keyword pairs into
 * horizontal-then-vertical order and replaces keywords with 0%, 50% or 100%, leaving non-keywords
 * as given. An unknown keyword on either axis throws a parse error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class TransformOriginProperty extends FallbackNamedValueParser {

    /**
     * These are the five position keywords the base parser accepts; which axis each one belongs to
     * is decided only in resolveValue.
     */
    private static final KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("left", CssIdentifiers.LEFT);
        keywords.put("center", CssIdentifiers.CENTER);
        keywords.put("right", CssIdentifiers.RIGHT);
        keywords.put("top", CssIdentifiers.TOP);
        keywords.put("bottom", CssIdentifiers.BOTTOM);
    }


    @Override
    public String getName() {
        return "transform-origin";
    }


    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TRANSFORM_ORIGIN;
    }


    @Override
    public boolean isInherited() {
        return false;
    }


    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }


    @Override
    public CSSValue parse(ComponentValue input, StyleResolver resolver) {
        // The do-while parses the first node before testing anything, so input must not be null
        // and the list always has at least one item; each further sibling adds one more.
        CSSValueList result = new CSSValueList();
        do {
            result.add(super.parse(input, resolver));
            input = input.getNext();
        } while (input != null);
        return result;
    }


    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudoElement, StyleDeclarationBase parentStyle, CSSValue styleValue, int index) {
        // keyword pairs become percentages; a vertical keyword given first is swapped into place

        GenericList<CSSValue> values = new GenericList<CSSValue>((CSSValueList) styleValue);

        // A lone value is paired with center, which also ensures get_Item(1) below exists: left
        // becomes left center and then 0% 50%, and top becomes top center and then 50% 0%.
        if (values.size() == 1) {
            values.addItem(CssIdentifiers.CENTER);
        }

        if (isKeyword(values.get_Item(0)) &&
                isKeyword(values.get_Item(1))) {

            // The first three branches take top with left, center or right in either order and
            // write both percentages directly, e.g. center top gives 50% 0%.
            if (CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.TOP) &&
                    CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.LEFT) ||
                    CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.LEFT) &&
                            CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.TOP)) {
                values.set_Item(0, CssIdentifiers.PERCENT_0);
                values.set_Item(1, CssIdentifiers.PERCENT_0);
            } else if (CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.TOP) &&
                    CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.CENTER) ||
                    CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.CENTER) &&
                            CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.TOP)) {
                values.set_Item(0, CssIdentifiers.PERCENT_50);
                values.set_Item(1, CssIdentifiers.PERCENT_0);
            } else if (CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.TOP) &&
                    CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.RIGHT) ||
                    CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.RIGHT) &&
                            CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.TOP)) {
                values.set_Item(0, CssIdentifiers.PERCENT_100);
                values.set_Item(1, CssIdentifiers.PERCENT_0);

            } else if (
                    CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.LEFT) ||
                            CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.RIGHT) ||
                            CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.TOP) ||
                            CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.BOTTOM)) {
                // Reached when a horizontal keyword comes first or a vertical one second, e.g.
                // left bottom gives 0% 100%. A pair such as left right also lands here, and
                // toVerticalPercent throws on right.
                values.set_Item(0, toHorizontalPercent(values.get_Item(0)));
                values.set_Item(1, toVerticalPercent(values.get_Item(1)));

            } else if (CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.TOP) ||
                    CSSValue.op_Equality(values.get_Item(0), CssIdentifiers.BOTTOM) ||
                    CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.LEFT) ||
                    CSSValue.op_Equality(values.get_Item(1), CssIdentifiers.RIGHT)) {
                // Reached when a vertical keyword comes first or a horizontal one second, so the
                // two items swap axes: bottom left gives 0% 100%, and center left gives 0% 50%.
                CSSValue temp = toHorizontalPercent(values.get_Item(1));
                CSSValue vertical = toVerticalPercent(values.get_Item(0));
                values.set_Item(0, temp);
                values.set_Item(1, vertical);
            } else {
                // Of the five listed keywords, only center center arrives here, giving 50% 50%.
                values.set_Item(0, toHorizontalPercent(values.get_Item(0)));
                values.set_Item(1, toVerticalPercent(values.get_Item(1)));
            }
        } else {
            // Without two keywords there is no swapping, and the first item is always read as
            // horizontal: 10px top gives 10px 0%, while top 10px throws because top is not a
            // horizontal keyword.
            values.set_Item(0, toHorizontalPercent(values.get_Item(0)));
            values.set_Item(1, toVerticalPercent(values.get_Item(1)));
        }
        // Items past the second, if parse produced any, are carried over unchanged.
        return new CSSValueList(values);
    }


    @Override
    public CSSValue defaultValue() {
        // This equals what resolveValue yields for a lone center, so an undeclared origin is 50%
        // 50%.
        CSSValueList result = new CSSValueList();
        result.add(CssIdentifiers.PERCENT_50);
        result.add(CssIdentifiers.PERCENT_50);
        return result;
    }

    private CSSValue toHorizontalPercent(CSSValue v) {
        // Maps left, center and right to 0%, 50% and 100%. Any other keyword, such as top, throws
        // invalidIdentifier with its CSS text, and non-keywords are returned as they are.
        if (isKeyword(v)) {
            if (CSSValue.op_Equality(v, CssIdentifiers.LEFT)) {
                return CssIdentifiers.PERCENT_0;
            }
            if (CSSValue.op_Equality(v, CssIdentifiers.CENTER)) {
                return CssIdentifiers.PERCENT_50;
            }
            if (CSSValue.op_Equality(v, CssIdentifiers.RIGHT)) {
                return CssIdentifiers.PERCENT_100;
            }

            throw ParseErrors.invalidIdentifier(v.getCSSText());
        }
        return v;
    }

    private CSSValue toVerticalPercent(CSSValue v) {
        // The vertical counterpart: top, center and bottom map to 0%, 50% and 100%, any other
        // keyword throws, and non-keywords pass through.
        if (isKeyword(v)) {
            if (CSSValue.op_Equality(v, CssIdentifiers.TOP)) {
                return CssIdentifiers.PERCENT_0;
            }
            if (CSSValue.op_Equality(v, CssIdentifiers.CENTER)) {
                return CssIdentifiers.PERCENT_50;
            }
            if (CSSValue.op_Equality(v, CssIdentifiers.BOTTOM)) {
                return CssIdentifiers.PERCENT_100;
            }

            throw ParseErrors.invalidIdentifier(v.getCSSText());
        }

        return v;
    }
}
