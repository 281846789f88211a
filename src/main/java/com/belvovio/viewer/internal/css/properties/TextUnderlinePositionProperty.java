/*
 * Restricts text-underline-position to five keywords, each bound to a Values constant in a static
 * table that getNamedLookup returns, alongside the keyword and fixed code.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TextUnderlinePositionProperty extends NameHandler {
    /**
     * Built once in the static block and shared by every instance.
     */
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        TextUnderlinePositionProperty.values.put("auto", Values.auto);
        TextUnderlinePositionProperty.values.put("alphabetic", Values.alphabetic);
        TextUnderlinePositionProperty.values.put("below", Values.below);
        // left and right reuse the same Values.left and Values.right constants that
        // BreakAfterProperty also registers.
        TextUnderlinePositionProperty.values.put("left", Values.left);
        TextUnderlinePositionProperty.values.put("right", Values.right);
    }

    @Override
    public String getKeyword() {
        return "text-underline-position";
    }

    @Override
    public int getCode() {
        return 261;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return TextUnderlinePositionProperty.values;
    }
}
