/*
 * Defines background-position on top of LengthOrKeywordParser. resolveValues walks the chain of
 * CssValue items through getNext and collects each resolved item into a ValueList. computeValue
 * then turns that list into a horizontal, vertical pair, replacing keywords with percentage
 * constants. A single entry is padded with center, and a keyword pair given vertical-first is
 * swapped. normalizeHorizontal and normalizeVertical do the keyword-to-percentage mapping and
 * throw on a keyword that does not belong to their axis.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.context.ResolveContext;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValueErrors;
import com.belvovio.viewer.internal.c.a.ps.internal.parsers.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.StyleNode;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList;
import com.belvovio.viewer.internal.c.a.ps.internal.values.named.NamedColors;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.EntryIterable;

public class BackgroundPositionProperty extends LengthOrKeywordParser {
    /**
     * Five keywords. center is valid on both axes and is the only one that gives no hint of which
     * axis it was meant for.
     */
    private static final Dictionary2<Color2> keywords;

    static {
        keywords = new Dictionary2<>();
        {
            keywords.add("left", NamedColors.LEFT);
            keywords.add("center", NamedColors.CENTER);
            keywords.add("right", NamedColors.RIGHT);
            keywords.add("top", NamedColors.TOP);
            keywords.add("bottom", NamedColors.BOTTOM);
        }
    }

    @Override
    public String getName() {
        return "background-position";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND_POSITION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // A new two-entry list of 0%, 0% is built on every call instead of sharing one instance.
        ValueList list = new ValueList();
        list.add(NamedColors.ZERO_PERCENT);
        list.add(NamedColors.ZERO_PERCENT);
        return list;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return keywords;
    }

    @Override
    public Color2 resolveValues(CssValue value, StyleResolver resolver) {
        ValueList list = new ValueList();
        // The do-while calls getNext before testing for null, so value must be non-null on entry.
        // For example, the chain "left top" yields a two-entry list.
        do {
            list.add(super.resolveValues(value, resolver));
            value = value.getNext();
        } while (value != null);
        return list;
    }

    @Override
    public Color2 computeValue(StyleNode element, StyleResolver resolver, String key, ResolveContext context, Color2 value, int index) {
        // The cast requires the ValueList built by resolveValues; any other Color2 makes it throw.
        EntryIterable<Color2> items = new EntryIterable<>((ValueList) value);
        // A lone value stands for the horizontal axis, with the vertical axis taken as center. For
        // example, "left" becomes left center, which computes to 0%, 50%.
        if (items.size() == 1) {
            items.addItem(NamedColors.CENTER);
        }
        // Order is inferred only when both entries are keywords. A pair with a length in it is
        // always read horizontal first, as in the final else branch.
        if (isKeyword(items.get_Item(0)) && isKeyword(items.get_Item(1))) {
            // A horizontal keyword first, or a vertical keyword second, means the pair is already
            // in horizontal, vertical order. For example, "right bottom" gives 100%, 100%.
            if (items.get_Item(0) == NamedColors.LEFT || items.get_Item(0) == NamedColors.RIGHT || items.get_Item(1) == NamedColors.TOP || items.get_Item(1) == NamedColors.BOTTOM) {
                items.set_Item(0, normalizeHorizontal(items.get_Item(0)));
                items.set_Item(1, normalizeVertical(items.get_Item(1)));
            } else if (items.get_Item(0) == NamedColors.TOP || items.get_Item(0) == NamedColors.BOTTOM || items.get_Item(1) == NamedColors.LEFT || items.get_Item(1) == NamedColors.RIGHT) {
                // Keywords given vertical first are swapped into horizontal, vertical order
                Color2 horizontal, vertical;
                // For "bottom center", horizontal comes from center (50%) and vertical from bottom
                // (100%), giving 50%, 100%.
                horizontal = normalizeHorizontal(items.get_Item(1));
                vertical = normalizeVertical(items.get_Item(0));
                items.set_Item(0, horizontal);
                items.set_Item(1, vertical);
            } else {
                // Of the five keywords in this table, only "center center" reaches here, giving
                // 50%, 50%.
                items.set_Item(0, normalizeHorizontal(items.get_Item(0)));
                items.set_Item(1, normalizeVertical(items.get_Item(1)));
            }
        } else {
            // At least one entry is not a keyword. For example, "right 10px" gives 100%, 10px.
            // "top 10px" ends here too, and normalizeHorizontal throws on top.
            items.set_Item(0, normalizeHorizontal(items.get_Item(0)));
            items.set_Item(1, normalizeVertical(items.get_Item(1)));
        }
        return new ValueList(items);
    }

    /**
     * Maps left, center and right to 0%, 50% and 100% by identity comparison with the NamedColors
     * constants. Non-keyword values such as lengths pass through unchanged. Any other keyword
     * throws invalidKeyword with its CSS text.
     */
    private Color2 normalizeHorizontal(Color2 value) {
        if (isKeyword(value)) {
            if (value == NamedColors.LEFT) {
                return NamedColors.ZERO_PERCENT;
            }
            if (value == NamedColors.CENTER) {
                return NamedColors.FIFTY_PERCENT;
            }
            if (value == NamedColors.RIGHT) {
                return NamedColors.HUNDRED_PERCENT;
            }
            throw CssValueErrors.invalidKeyword(value.getCssText());
        }
        return value;
    }

    /**
     * Vertical counterpart of normalizeHorizontal: top, center and bottom map to 0%, 50% and 100%.
     * Non-keywords pass through unchanged, and any other keyword throws.
     */
    private Color2 normalizeVertical(Color2 value) {
        if (isKeyword(value)) {
            if (value == NamedColors.TOP) {
                return NamedColors.ZERO_PERCENT;
            }
            if (value == NamedColors.CENTER) {
                return NamedColors.FIFTY_PERCENT;
            }
            if (value == NamedColors.BOTTOM) {
                return NamedColors.HUNDRED_PERCENT;
            }
            throw CssValueErrors.invalidKeyword(value.getCssText());
        }
        return value;
    }
}
