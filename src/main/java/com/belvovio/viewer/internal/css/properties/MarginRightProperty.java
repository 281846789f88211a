/*
 * Registers margin-right under code 165 with the inherited NamedValueHandler; its keyword table
 * holds only auto, mapped to the shared auto constant.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class MarginRightProperty extends NamedValueHandler {
    /**
     * Static and shared by all instances, filled once by the static block.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "margin-right";
    }

    @Override
    public int getCode() {
        return 165;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("auto", CssConstants.Values.auto);
    }
}
