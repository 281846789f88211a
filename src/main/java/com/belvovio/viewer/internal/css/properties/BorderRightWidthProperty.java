/*
 * Registers border-right-width under code 55 and supplies the inherited NamedValueHandler with the
 * keywords thin, medium and thick, each mapped to a shared constant node.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BorderRightWidthProperty extends NamedValueHandler {
    /**
     * Static and filled once by the static block, so every instance returns the same table from
     * getNamedLookup.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "border-right-width";
    }

    @Override
    public int getCode() {
        return 55;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("thin", CssConstants.Values.thin);
        keywords.put("medium", CssConstants.Values.medium);
        keywords.put("thick", CssConstants.Values.thick);
    }
}
