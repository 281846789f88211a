/*
 * Registers list-style-image under code 159 on top of GradientParser, adding only the keyword none
 * to the table it returns from getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.GradientParser;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class ListStyleImageProperty extends GradientParser {
    /**
     * Static and shared by all instances, filled once when the class is initialized.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "list-style-image";
    }

    @Override
    public int getCode() {
        return 159;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("none", CssConstants.Values.none);
    }
}
