/*
 * Parses text-align as a keyword property and adjusts the inherited parse result so that initial
 * resolves to left. The table maps five names onto four constants, and getDefaultValue supplies
 * the replacement that parse uses.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class TextAlignProperty extends NameHandler {
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("left", CssConstants.Values.left);
        keywords.put("right", CssConstants.Values.right);
        keywords.put("center", CssConstants.Values.center);
        keywords.put("justify", CssConstants.Values.justify);
        // An alias: "middle" yields the same center node as "center".
        keywords.put("middle", CssConstants.Values.center);
    }

    @Override
    public String getKeyword() {
        return "text-align";
    }

    @Override
    public int getCode() {
        return 240;
    }

    public Node2 getDefaultValue() {
        return CssConstants.Values.left;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    @Override
    public Node2 parse(CssTerm term, StylesheetContext context) {
        final Node2 result = super.parse(term, context);
        // Compared by reference against the shared initial constant; on a match, getDefaultValue
        // returns left, and any other result passes through unchanged.
        if (result == CssConstants.Values.initial) {
            return getDefaultValue();
        }
        return result;
    }
}
