/*
 * Handles empty-cells, code 101, as a NameHandler that knows only the names show and hide.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class EmptyCells extends NameHandler {
    /**
     * Built once in the static block; getNamedLookup returns this shared instance rather than a
     * copy, so changes to it reach every EmptyCells.
     */
    private static final StringKeyedCache<Node2>
            visibilityValues;

    public EmptyCells() {
    }

    static {
        visibilityValues = new StringKeyedCache<Node2>();
        visibilityValues.put("show", CssConstants.Values.show);
        visibilityValues.put("hide", CssConstants.Values.hide);
    }

    @Override
    public String getKeyword() {
        return "empty-cells";
    }

    @Override
    public int getCode() {
        return 101;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return visibilityValues;
    }
}
