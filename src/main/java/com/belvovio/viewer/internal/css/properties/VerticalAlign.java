/*
 * Handles vertical-align, code 272, with NamedValueHandler parsing and eight keyword names.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class VerticalAlign extends NamedValueHandler {
    /**
     * Shared static cache built at class load and handed out by reference from getNamedLookup.
     */
    private static final StringKeyedCache<Node2>
            alignValues;

    public VerticalAlign() {
    }

    static {
        alignValues = new StringKeyedCache<Node2>();
        alignValues.put("baseline", CssConstants.Values.baseline);
        // The keys sub and super map to constants named subscript and superscript; other keys
        // share the constant name, camel-cased for hyphenated keys such as text-top to textTop.
        // top and bottom are the same constants CaptionSide uses.
        alignValues.put("sub", CssConstants.Values.subscript);
        alignValues.put("super", CssConstants.Values.superscript);
        alignValues.put("top", CssConstants.Values.top);
        alignValues.put("text-top", CssConstants.Values.textTop);
        alignValues.put("middle", CssConstants.Values.middle);
        alignValues.put("bottom", CssConstants.Values.bottom);
        alignValues.put("text-bottom", CssConstants.Values.textBottom);
    }

    @Override
    public String getKeyword() {
        return "vertical-align";
    }

    @Override
    public int getCode() {
        return 272;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return alignValues;
    }
}
