/*
 * Registers font-variant-position under code 125 and supplies the inherited NameHandler with the
 * keywords normal, sub and super.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class FontVariantPositionProperty extends NameHandler {
    /**
     * Static and shared by all instances, filled once by the static block.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "font-variant-position";
    }

    @Override
    public int getCode() {
        return 125;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("normal", CssConstants.Values.normal);
        keywords.put("sub", CssConstants.Values.sub);
        // The constant is named superScript because super is a reserved word in Java.
        keywords.put("super", CssConstants.Values.superScript);
    }
}
