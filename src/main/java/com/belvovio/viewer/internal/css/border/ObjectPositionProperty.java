/*
 * Parses object-position into a list of values and later turns that list into an x, y pair.
 * parseValue walks the token chain and runs each token through the KeywordValueParser base.
 * resolvePositionPair pads a single value with center and moves a vertical keyword written first
 * into second place. It then maps keywords to percentages through toStartAligned for x and
 * toEndAligned for y, while other values keep their place.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.html.engine.css.internal.parsers.KeywordValueParser;
import com.belvovio.viewer.internal.html.engine.css.internal.values.CssValue;
import com.belvovio.viewer.internal.html.engine.css.internal.values.CssValueList;
import com.belvovio.viewer.internal.html.engine.css.internal.values.PositionValue;
import com.belvovio.viewer.internal.html.engine.css.internal.values.keywords.CssKeywords;
import com.belvovio.viewer.internal.html.engine.css.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.html.engine.css.internal.units.PositionScope;
import com.belvovio.viewer.internal.html.engine.css.internal.scanner.CssException;
import com.belvovio.viewer.internal.html.engine.css.internal.scanner.Token;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ObjectPositionProperty extends KeywordValueParser {
    private static KeywordMap<CssValue> keywordValues;
    
    @Override
    public String getName() {
        return "object-position";
    }
    
    @Override
    public PropertyId getPropertyType() {
        return PropertyId.OBJECT_POSITION;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // A new two-item list of 50% and 50% is built on every call, so callers never share one
        // default list.
        final CssValueList defaultList = new CssValueList();
        defaultList.add(CssKeywords.PERCENT_50);
        defaultList.add(CssKeywords.PERCENT_50);
        return defaultList;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return ObjectPositionProperty.keywordValues;
    }
    
    @Override
    public CssValue parseValue(final Token token, final StyleResolver styleResolver) {
        final CssValueList valueList = new CssValueList();
        Token next = token;
        // The first token is always parsed, then each following token until getNext returns null.
        // Any token the base rejects aborts the whole parse.
        do {
            final CssValue value = super.parseValue(next, styleResolver);
            valueList.add(value);
        } while ((next = next.getNext()) != null);
        return valueList;
    }
    
    @Override
    public CssValue resolvePositionPair(final PositionValue position, final StyleResolver styleResolver, final String property, final PositionScope scope, final CssValue value, final int offset) {
        // Edits below go to src, and the result is a new CssValueList built from it.
        final CssValueList valueList = (CssValueList)value;
        final ObjectList<CssValue> src = new ObjectList<CssValue>(valueList);
        // A single value gets center as its partner, so left becomes left center.
        if (src.size() == 1) {
            src.addItem(CssKeywords.CENTER);
        }
        // If either of the first two items is not a position keyword, no swap is tried. For
        // example, 10px top gives 10px 0%.
        if (!(isPositionKeyword(src.get_Item(0)) && isPositionKeyword(src.get_Item(1)))) {
            src.set_Item(0, toStartAligned(src.get_Item(0)));
            src.set_Item(1, toEndAligned(src.get_Item(1)));
        }
        else if (src.get_Item(0) == CssKeywords.LEFT || src.get_Item(0) == CssKeywords.RIGHT || src.get_Item(1) == CssKeywords.TOP || src.get_Item(1) == CssKeywords.BOTTOM) {
            // Both are keywords already in horizontal-then-vertical order: left top gives 0% 0%,
            // and right center gives 100% 50%.
            src.set_Item(0, toStartAligned(src.get_Item(0)));
            src.set_Item(1, toEndAligned(src.get_Item(1)));
        }
        else if (src.get_Item(0) == CssKeywords.TOP || src.get_Item(0) == CssKeywords.BOTTOM || src.get_Item(1) == CssKeywords.LEFT || src.get_Item(1) == CssKeywords.RIGHT) {
            // vertical keyword given first: swap the pair
            final CssValue tmpX = toStartAligned(src.get_Item(1));
            // Here item 1 is read as horizontal and item 0 as vertical. For example, center left
            // gives 0% 50%, and bottom right gives 100% 100%.
            final CssValue tmpY = toEndAligned(src.get_Item(0));
            src.set_Item(0, tmpX);
            src.set_Item(1, tmpY);
        }
        else {
            // The remaining keyword pairs, such as center center, have no left, right, top or
            // bottom that fixes the order; center center gives 50% 50%.
            src.set_Item(0, toStartAligned(src.get_Item(0)));
            src.set_Item(1, toEndAligned(src.get_Item(1)));
        }
        return new CssValueList(src);
    }
    
    /**
     * Maps a horizontal keyword to a percentage: left 0%, center 50%, right 100%. Any other value
     * accepted by isPositionKeyword fails with invalidKeyword, and non-keywords are returned as
     * they are.
     */
    private CssValue toStartAligned(final CssValue value) {
        if (isPositionKeyword(value)) {
            if (value == CssKeywords.LEFT) {
                return CssKeywords.PERCENT_0;
            }
            if (value == CssKeywords.CENTER) {
                return CssKeywords.PERCENT_50;
            }
            if (value == CssKeywords.RIGHT) {
                return CssKeywords.PERCENT_100;
            }
            throw CssException.invalidKeyword(value.getText());
        }
        else {
            return value;
        }
    }
    
    /**
     * This is the vertical counterpart: top 0%, center 50%, bottom 100%. Other position keywords
     * fail, and non-keywords pass through.
     */
    private CssValue toEndAligned(final CssValue value) {
        if (isPositionKeyword(value)) {
            if (value == CssKeywords.TOP) {
                return CssKeywords.PERCENT_0;
            }
            if (value == CssKeywords.CENTER) {
                return CssKeywords.PERCENT_50;
            }
            if (value == CssKeywords.BOTTOM) {
                return CssKeywords.PERCENT_100;
            }
            throw CssException.invalidKeyword(value.getText());
        }
        else {
            return value;
        }
    }
    
    static {
        (ObjectPositionProperty.keywordValues = new KeywordMap<CssValue>()).put("left", CssKeywords.LEFT);
        // The five keys cover both axes, with center shared, and parseValue relies on the base
        // class resolving them through this map.
        ObjectPositionProperty.keywordValues.put("center", CssKeywords.CENTER);
        ObjectPositionProperty.keywordValues.put("right", CssKeywords.RIGHT);
        ObjectPositionProperty.keywordValues.put("top", CssKeywords.TOP);
        ObjectPositionProperty.keywordValues.put("bottom", CssKeywords.BOTTOM);
    }
}
