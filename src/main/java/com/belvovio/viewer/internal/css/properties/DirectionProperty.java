/*
 * Registers direction under code 91 and supplies the inherited NameHandler with a two-entry table
 * mapping ltr and rtl to shared constant nodes; no evaluate override is defined here.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class DirectionProperty extends NameHandler {
    /**
     * Static and shared by all instances, filled once by the static block.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "direction";
    }

    @Override
    public int getCode() {
        return 91;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("ltr", CssConstants.Values.ltr);
        keywords.put("rtl", CssConstants.Values.rtl);
    }
}
