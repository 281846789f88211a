/*
 * Maps the thirteen break-inside keywords to shared constant nodes. These include the page, column
 * and region targets and their avoid- forms. The table, the name and the code 293 are supplied to
 * the NameHandler base through the overrides.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BreakInside extends NameHandler {

    /**
     * This table is static and shared, so every instance looks up the same entries. It is filled
     * once by the static block, and its keys are the spellings exactly as written below.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("auto", CssConstants.Values.auto);
        keywords.put("avoid", CssConstants.Values.avoid);
        keywords.put("always", CssConstants.Values.always);
        keywords.put("page", CssConstants.Values.page);
        // left and right bind to the same CssConstants.Values nodes that Clear uses. A shared node
        // therefore stands for both properties' keyword.
        keywords.put("left", CssConstants.Values.left);
        keywords.put("right", CssConstants.Values.right);
        keywords.put("recto", CssConstants.Values.recto);
        keywords.put("verso", CssConstants.Values.verso);
        keywords.put("column", CssConstants.Values.column);
        keywords.put("region", CssConstants.Values.region);
        keywords.put("avoid-page", CssConstants.Values.avoidPage);
        keywords.put("avoid-column", CssConstants.Values.avoidColumn);
        keywords.put("avoid-region", CssConstants.Values.avoidRegion);
    }

    @Override
    public String getKeyword() {
        return "break-inside";
    }

    @Override
    public int getCode() {
        return 293;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
