/*
 * Registers speak-header under code 232 and supplies the inherited NameHandler with a table
 * mapping once and always to shared constant nodes.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class SpeakHeaderProperty extends NameHandler {
    /**
     * Static and shared by all instances, filled once when the class is initialized.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "speak-header";
    }

    @Override
    public int getCode() {
        return 232;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("once", CssConstants.Values.once);
        keywords.put("always", CssConstants.Values.always);
    }
}
