/*
 * Registers drop-initial-after-align as a keyword-only property whose twelve allowed values are
 * baseline and edge keywords, each bound to a Values constant. The static table is created and
 * filled when the class initializes, and every getNamedLookup call returns that same instance, so
 * all handlers of this class share it. getKeyword and getCode return constants.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class DropInitialAfterAlignProperty extends NameHandler {
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        DropInitialAfterAlignProperty.values.put("baseline", Values.baseline);
        DropInitialAfterAlignProperty.values.put("use-script", Values.useScript);
        DropInitialAfterAlignProperty.values.put("before-edge", Values.beforeEdge);
        // text-before-edge and text-after-edge are entries distinct from before-edge and
        // after-edge, each with its own constant.
        DropInitialAfterAlignProperty.values.put("text-before-edge", Values.textBeforeEdge);
        DropInitialAfterAlignProperty.values.put("after-edge", Values.afterEdge);
        DropInitialAfterAlignProperty.values.put("text-after-edge", Values.textAfterEdge);
        DropInitialAfterAlignProperty.values.put("central", Values.central);
        DropInitialAfterAlignProperty.values.put("middle", Values.middle);
        DropInitialAfterAlignProperty.values.put("ideographic", Values.ideographic);
        DropInitialAfterAlignProperty.values.put("alphabetic", Values.alphabetic);
        DropInitialAfterAlignProperty.values.put("hanging", Values.hanging);
        DropInitialAfterAlignProperty.values.put("mathematical", Values.mathematical);
    }

    @Override
    public String getKeyword() {
        return "drop-initial-after-align";
    }

    @Override
    public int getCode() {
        return 95;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return DropInitialAfterAlignProperty.values;
    }
}
