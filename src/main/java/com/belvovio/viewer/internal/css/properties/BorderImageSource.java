/*
 * Handles border-image-source, code 45, reusing GradientParser for parsing and offering none as
 * its only named value through getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.GradientParser;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BorderImageSource extends GradientParser {
    /**
     * Static and shared: built once at class load, and every instance returns this same cache, so
     * a put on it affects all of them.
     */
    private static final StringKeyedCache<Node2>
            sourceValues;

    public BorderImageSource() {
    }

    static {
        sourceValues = new StringKeyedCache<Node2>();
        sourceValues.put("none", CssConstants.Values.none);
    }

    @Override
    public String getKeyword() {
        return "border-image-source";
    }

    @Override
    public int getCode() {
        return 45;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return sourceValues;
    }
}
