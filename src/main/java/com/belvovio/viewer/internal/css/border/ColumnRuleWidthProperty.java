/*
 * Defines column-rule-width as a non-inherited length property with the keywords thin, medium and
 * thick, and an initial value of medium. Its computed value depends on column-rule-style, which
 * computeValue resolves first. Normal length computation from the LengthProperty base runs only
 * when that style is visible.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.components.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.components.html.engine.internal.propertybase.LengthProperty;
import com.belvovio.viewer.internal.components.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.components.html.engine.internal.values.StyleContext;
import com.belvovio.viewer.internal.components.html.engine.internal.values.constants.Keywords;
import com.belvovio.viewer.internal.components.html.engine.internal.valuetypes.StyleInfo;

public class ColumnRuleWidthProperty extends LengthProperty {
    /**
     * The static block fills this map once, and all instances share it.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    public ColumnRuleWidthProperty() {
    }

    @Override
    public String getName() {
        return "column-rule-width";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.COLUMN_RULE_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.MEDIUM;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    @Override
    public CssValue computeValue(StyleContext context, StyleResolver resolver, String pseudoName, StyleInfo styleInfo, CssValue defaultValue, int depth) {
        // A rule whose style is none or hidden has no width
        CssValue styleValue = resolver.applyContentProperty(context, pseudoName, resolver.getIndexByKey(PropertyId.COLUMN_RULE_STYLE));
        // The style is looked up through the resolver by its index and compared by reference with
        // the NONE and HIDDEN constants. For example, with style none and width thick the result
        // is ZERO. With style solid, the inherited LengthProperty computation produces the width
        // instead.
        return Keywords.NONE != styleValue && Keywords.HIDDEN != styleValue ? super.computeValue(context, resolver, pseudoName, styleInfo, defaultValue, depth) : Keywords.ZERO;
    }

    static {
        keywords.add("thin", Keywords.THIN);
        keywords.add("medium", Keywords.MEDIUM);
        keywords.add("thick", Keywords.THICK);
    }
}
