/*
 * Registers line-stacking-strategy under code 157 and supplies the inherited NameHandler with four
 * hyphenated keywords mapped to shared constant nodes.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class LineStackingStrategyProperty extends NameHandler {
    /**
     * Filled once by the static block; the keys keep their hyphens while the constant names are
     * camel case, since a hyphen cannot appear in a Java identifier.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "line-stacking-strategy";
    }

    @Override
    public int getCode() {
        return 157;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("inline-line-height", CssConstants.Values.inlineLineHeight);
        keywords.put("block-line-height", CssConstants.Values.blockLineHeight);
        keywords.put("max-height", CssConstants.Values.maxHeight);
        keywords.put("grid-height", CssConstants.Values.gridHeight);
    }
}
