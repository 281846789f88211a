/*
 * Handles caption-side, code 69, as a NameHandler whose only named values are top and bottom.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class CaptionSide extends NameHandler {
    /**
     * Filled once in the static block; every instance returns this same shared cache from
     * getNamedLookup, so adding a key there changes all of them.
     */
    private static final StringKeyedCache<Node2>
            sideValues;

    public CaptionSide() {
    }

    static {
        sideValues = new StringKeyedCache<Node2>();
        sideValues.put("top", CssConstants.Values.top);
        sideValues.put("bottom", CssConstants.Values.bottom);
    }

    @Override
    public String getKeyword() {
        return "caption-side";
    }

    @Override
    public int getCode() {
        return 69;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return sideValues;
    }
}
