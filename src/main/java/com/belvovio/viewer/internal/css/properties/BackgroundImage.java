/*
 * Handles background-image on top of the gradient parser base, adding a keyword table whose only
 * entry maps "none" to its shared constant.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.GradientParser;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BackgroundImage extends GradientParser {

    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("none", Values.none);
    }

    @Override
    public String getKeyword() {
        return "background-image";
    }

    @Override
    public int getCode() {
        return 21;
    }

    /**
     * Returns the static table itself, so all instances share one map and any change made to it is
     * seen by each of them.
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }

}
