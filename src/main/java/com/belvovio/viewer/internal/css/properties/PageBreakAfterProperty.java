/*
 * Defines the page-break-after handler as a named-keyword property, supplying a static table of
 * its five keywords for the inherited name lookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

/**
 * Implements the page-break-after property handler.
 */
public class PageBreakAfterProperty extends NameHandler {
    /**
     * Maps auto, always, avoid, left and right to shared constant nodes. The same left, right and
     * auto constants are also registered by other handlers in this package.
     */
    private static final StringKeyedCache<Node2> pageBreakAfterKeywords = new StringKeyedCache<Node2>();

    static {
        pageBreakAfterKeywords.put("auto", CssConstants.Values.auto);
        pageBreakAfterKeywords.put("always", CssConstants.Values.always);
        pageBreakAfterKeywords.put("avoid", CssConstants.Values.avoid);
        pageBreakAfterKeywords.put("left", CssConstants.Values.left);
        pageBreakAfterKeywords.put("right", CssConstants.Values.right);
    }

    @Override
    public String getKeyword() {
        return "page-break-after";
    }

    @Override
    public int getCode() {
        return 203;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return pageBreakAfterKeywords;
    }
}
