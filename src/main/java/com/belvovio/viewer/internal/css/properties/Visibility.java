/*
 * Maps the three visibility keywords, visible, hidden and collapse, to shared constant nodes. It
 * supplies them, together with the name and the code 273, through the NameHandler overrides.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class Visibility extends NameHandler {

    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("visible", CssConstants.Values.visible);
        // hidden binds to the same CssConstants.Values node that ColumnRuleStyle uses for its
        // hidden keyword.
        keywords.put("hidden", CssConstants.Values.hidden);
        keywords.put("collapse", CssConstants.Values.collapse);
    }

    @Override
    public String getKeyword() {
        return "visibility";
    }

    @Override
    public int getCode() {
        return 273;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

}
