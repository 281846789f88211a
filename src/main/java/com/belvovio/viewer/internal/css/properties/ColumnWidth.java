/*
 * Handles column-width through the inherited named-value logic, with auto as the only registered
 * keyword. This class overrides only the keyword, the code and the lookup, so all other input
 * follows the inherited handling.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;

public class ColumnWidth extends NamedValueHandler {
    private static final StringKeyedCache<Node2> columnWidthKeywords = new StringKeyedCache<>();

    static {
        columnWidthKeywords.put("auto", CssConstants.Values.auto);
    }

    @Override
    public String getKeyword() {
        return "column-width";
    }

    @Override
    public int getCode() {
        return 82;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return columnWidthKeywords;
    }
}
