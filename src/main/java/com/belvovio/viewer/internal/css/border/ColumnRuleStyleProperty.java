/*
 * Defines column-rule-style as a non-inherited keyword property whose initial value is none. Its
 * ten keywords are kept in one static map that getKeywordMap hands to the KeywordProperty base.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.components.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.components.html.engine.internal.propertybase.KeywordProperty;
import com.belvovio.viewer.internal.components.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.components.html.engine.internal.values.constants.Keywords;

public class ColumnRuleStyleProperty extends KeywordProperty {
    /**
     * The static block below fills this map once when the class loads, and every instance shares
     * it. Its keys are written in lowercase.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    public ColumnRuleStyleProperty() {
    }

    @Override
    public String getName() {
        return "column-rule-style";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.COLUMN_RULE_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // ColumnRuleWidthProperty checks for this NONE constant by reference and then computes a
        // width of ZERO. As a result, a rule with no declared style ends up with zero width.
        return Keywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    static {
        keywords.add("none", Keywords.NONE);
        keywords.add("hidden", Keywords.HIDDEN);
        keywords.add("dotted", Keywords.DOTTED);
        keywords.add("dashed", Keywords.DASHED);
        keywords.add("solid", Keywords.SOLID);
        keywords.add("double", Keywords.DOUBLE);
        keywords.add("groove", Keywords.GROOVE);
        keywords.add("ridge", Keywords.RIDGE);
        keywords.add("inset", Keywords.INSET);
        keywords.add("outset", Keywords.OUTSET);
    }
}
