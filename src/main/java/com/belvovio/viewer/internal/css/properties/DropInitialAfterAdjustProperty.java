/*
 * Declares the drop-initial-after-adjust property on NamedValueHandler. It supplies a keyword
 * table of seven names, built once statically and shared by every caller of getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.core.html.engine.css.model.StyleValue;

public class DropInitialAfterAdjustProperty extends NamedValueHandler {
    private static final StringKeyedCache<StyleValue> dropInitialAfterAdjustValues;
    @Override
    public String getKeyword() { return "drop-initial-after-adjust"; }

    @Override
    public int getCode() { return 94; }

    @Override
    public StringKeyedCache<StyleValue> getNamedLookup() {
        return dropInitialAfterAdjustValues;
    }

    static {
        // Every entry also appears in the alignment-baseline table with the same constant, so
        // central here resolves to the same StyleValue as central there.
        dropInitialAfterAdjustValues = new StringKeyedCache<StyleValue>();
        dropInitialAfterAdjustValues.put("central", CssConstants.Values.central);
        dropInitialAfterAdjustValues.put("middle", CssConstants.Values.middle);
        dropInitialAfterAdjustValues.put("after-edge", CssConstants.Values.afterEdge);
        dropInitialAfterAdjustValues.put("text-after-edge", CssConstants.Values.textAfterEdge);
        dropInitialAfterAdjustValues.put("ideographic", CssConstants.Values.ideographic);
        dropInitialAfterAdjustValues.put("alphabetic", CssConstants.Values.alphabetic);
        dropInitialAfterAdjustValues.put("mathematical", CssConstants.Values.mathematical);
    }
}
