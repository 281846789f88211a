/*
 * Describes break-after as a keyword-only property, pairing thirteen keywords with Values
 * constants in a static table that the named-lookup override returns. getKeyword and getCode
 * return fixed results, and nothing here is set per instance.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BreakAfterProperty extends NameHandler {
    /**
     * Shared across instances and populated once in the static initializer, before any method can
     * run.
     */
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        BreakAfterProperty.values.put("auto", Values.auto);
        BreakAfterProperty.values.put("avoid", Values.avoid);
        BreakAfterProperty.values.put("always", Values.always);
        BreakAfterProperty.values.put("page", Values.page);
        BreakAfterProperty.values.put("left", Values.left);
        BreakAfterProperty.values.put("right", Values.right);
        BreakAfterProperty.values.put("recto", Values.recto);
        BreakAfterProperty.values.put("verso", Values.verso);
        BreakAfterProperty.values.put("column", Values.column);
        BreakAfterProperty.values.put("region", Values.region);
        // The hyphenated avoid-* keywords are separate entries with their own constants, not
        // combinations of avoid with page, column or region.
        BreakAfterProperty.values.put("avoid-page", Values.avoidPage);
        BreakAfterProperty.values.put("avoid-column", Values.avoidColumn);
        BreakAfterProperty.values.put("avoid-region", Values.avoidRegion);
    }

    @Override
    public String getKeyword() {
        return "break-after";
    }

    @Override
    public int getCode() {
        return 291;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return BreakAfterProperty.values;
    }
}
