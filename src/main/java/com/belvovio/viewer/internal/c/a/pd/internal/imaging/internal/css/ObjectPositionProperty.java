/*
 * Handles the non-inherited object-position property as a list of values, one per token, and turns
 * that list into a horizontal and a vertical offset when it is resolved. parseValue parses each
 * token in the chain with the LengthPropertyBase logic. resolveWithContext pads a single value
 * with center, swaps a keyword pair written vertical-first, and converts edge keywords to 0%, 50%
 * or 100% through mapHorizontal and mapVertical. Values that are not position keywords pass
 * through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssMode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class ObjectPositionProperty extends LengthPropertyBase {
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("left", Keywords.left);
        keywords.put("center", Keywords.center);
        keywords.put("right", Keywords.right);
        keywords.put("top", Keywords.top);
        keywords.put("bottom", Keywords.bottom);
    }

    @Override
    public String getName() {
        return "object-position";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.OBJECT_POSITION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // Each call builds a new list holding 50% twice, placing the object at the centre on both
        // axes.
        CssValueList result = new CssValueList();
        result.add(Keywords.percent50);
        result.add(Keywords.percent50);
        return result;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssNode token, StyleResolver styleResolver) {
        CssValueList result = new CssValueList();

        // Because this is a do-while, the first token is parsed before any null test, so the
        // caller must pass a non-null token. Each sibling returned by getNext adds one more entry.
        do {
            result.add(super.parseValue(token, styleResolver));
            token = token.getNext();
        } while (token != null);

        return result;
    }

    @Override
    public CssValue resolveWithContext(CssValueContext context, StyleResolver styleResolver, String ownerId,
                                       CssMode mode, CssValue value, int fontSize) {
        // Expects value to be a CssValueList, as built by parseValue and getInitialValue. Copying
        // it into an ItemList lets entries 0 and 1 be replaced before a new CssValueList is
        // returned; later entries are left as they were.
        ItemList list = new ItemList((CssValueList) value);
        // A lone value gets center as its partner, so left alone resolves to 0% 50%.
        if (list.size() == 1)
            list.addItem(Keywords.center);

        if (isPositionKeyword((CssValue) list.get_Item(0)) && isPositionKeyword((CssValue) list.get_Item(1))) {
        } else {
            list.set_Item(0, mapHorizontal((CssValue) list.get_Item(0)));
            list.set_Item(1, mapVertical((CssValue) list.get_Item(1)));
            return new CssValueList(list);
        }
        // This test only runs when both entries are keywords. It passes when neither sits in its
        // own axis slot; top center is read as swapped and gives mapHorizontal(center) = 50% and
        // mapVertical(top) = 0%, while center center gives 50% 50%.
        if (list.get_Item(0) != Keywords.left && list.get_Item(0) != Keywords.right && list.get_Item(1) != Keywords.top
                && list.get_Item(1) != Keywords.bottom) {
            // a vertical keyword first or a horizontal keyword second means the pair is swapped
            if (list.get_Item(0) == Keywords.top || list.get_Item(0) == Keywords.bottom || list.get_Item(1) == Keywords.left
                    || list.get_Item(1) == Keywords.right) {
                CssValue h = mapHorizontal((CssValue) list.get_Item(1));
                CssValue v = mapVertical((CssValue) list.get_Item(0));
                list.set_Item(0, h);
                list.set_Item(1, v);
            } else {
                list.set_Item(0, mapHorizontal((CssValue) list.get_Item(0)));
                list.set_Item(1, mapVertical((CssValue) list.get_Item(1)));
            }

            return new CssValueList(list);
        }
        // Reached when entry 0 is left or right, or entry 1 is top or bottom, so the order is
        // already horizontal then vertical; right top resolves to 100% 0%.
        list.set_Item(0, mapHorizontal((CssValue) list.get_Item(0)));
        list.set_Item(1, mapVertical((CssValue) list.get_Item(1)));

        return new CssValueList(list);
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%. Any other value that isPositionKeyword
     * accepts throws invalidKeyword at its position.
     */
    private CssValue mapHorizontal(CssValue cssValueElement) {
        if (isPositionKeyword(cssValueElement)) {
            if (cssValueElement == Keywords.left)
                return Keywords.percent0;
            if (cssValueElement == Keywords.center)
                return Keywords.percent50;
            if (cssValueElement == Keywords.right)
                return Keywords.percent100;

            throw CssErrors.invalidKeyword(cssValueElement.getPosition());
        }

        return cssValueElement;
    }

    /**
     * Mirrors mapHorizontal for the vertical axis, mapping top, center and bottom to 0%, 50% and
     * 100%.
     */
    private CssValue mapVertical(CssValue cssValueElement) {
        if (isPositionKeyword(cssValueElement)) {
            if (cssValueElement == Keywords.top)
                return Keywords.percent0;
            if (cssValueElement == Keywords.center)
                return Keywords.percent50;
            if (cssValueElement == Keywords.bottom)
                return Keywords.percent100;

            throw CssErrors.invalidKeyword(cssValueElement.getPosition());
        }

        return cssValueElement;
    }
}
