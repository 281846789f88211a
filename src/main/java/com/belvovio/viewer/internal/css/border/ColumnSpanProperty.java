/*
 * Defines column-span as a non-inherited keyword property that accepts only none and all, starting
 * from none. Its keyword map is built once when the class loads, and getKeywordMap returns it to
 * every instance.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.components.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.components.html.engine.internal.propertybase.KeywordProperty;
import com.belvovio.viewer.internal.components.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.components.html.engine.internal.values.constants.Keywords;

public class ColumnSpanProperty extends KeywordProperty {
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    public ColumnSpanProperty() {
    }

    @Override
    public String getName() {
        return "column-span";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.COLUMN_SPAN;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    static {
        // These are the only two entries, so any other identifier is absent from the map.
        keywords.add("none", Keywords.NONE);
        keywords.add("all", Keywords.ALL);
    }
}
