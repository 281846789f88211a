/*
 * Defines column-width as a non-inherited length property whose single keyword, auto, is also its
 * initial value. Lengths are left to the LengthProperty base, and this class supplies only the
 * name, the id and the keyword table.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.components.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.components.html.engine.internal.propertybase.LengthProperty;
import com.belvovio.viewer.internal.components.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.components.html.engine.internal.values.constants.Keywords;

public class ColumnWidthProperty extends LengthProperty {
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    public ColumnWidthProperty() {
    }

    @Override
    public String getName() {
        return "column-width";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.COLUMN_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    static {
        // Auto is the only keyword entry, so any value other than auto can only be handled by the
        // base class's length handling.
        keywords.add("auto", Keywords.AUTO);
    }
}
