/*
 * Defines the alignment-baseline property handler, which reports its keyword and numeric code and
 * supplies a table mapping each accepted keyword to a shared StyleValue constant. The table is
 * built once in the static initializer, and getNamedLookup returns that same instance to every
 * caller, so all instances of the class share its contents.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.core.html.engine.css.model.StyleValue;

public class AlignmentBaselineProperty extends NameHandler {
    /**
     * Filled at class initialization, before any instance can be used; it holds twelve entries.
     */
    private static final StringKeyedCache<StyleValue> alignmentBaselineValues;
    @Override public String getKeyword() { return "alignment-baseline"; }

    @Override public int getCode() { return 4; }

    @Override
    public StringKeyedCache<StyleValue> getNamedLookup() {
        return alignmentBaselineValues;
    }

    static {
        // Keys are stored exactly as written. The shorthand handlers in this package pass
        // identifiers through StringUtil.normalize before looking them up in tables like this one.
        alignmentBaselineValues = new StringKeyedCache<StyleValue>();
        alignmentBaselineValues.put("baseline", CssConstants.Values.baseline);
        alignmentBaselineValues.put("use-script", CssConstants.Values.useScript);
        alignmentBaselineValues.put("before-edge", CssConstants.Values.beforeEdge);
        alignmentBaselineValues.put("text-before-edge", CssConstants.Values.textBeforeEdge);
        alignmentBaselineValues.put("after-edge", CssConstants.Values.afterEdge);
        alignmentBaselineValues.put("text-after-edge", CssConstants.Values.textAfterEdge);
        alignmentBaselineValues.put("central", CssConstants.Values.central);
        alignmentBaselineValues.put("middle", CssConstants.Values.middle);
        alignmentBaselineValues.put("ideographic", CssConstants.Values.ideographic);
        alignmentBaselineValues.put("alphabetic", CssConstants.Values.alphabetic);
        alignmentBaselineValues.put("hanging", CssConstants.Values.hanging);
        alignmentBaselineValues.put("mathematical", CssConstants.Values.mathematical);
    }
}
