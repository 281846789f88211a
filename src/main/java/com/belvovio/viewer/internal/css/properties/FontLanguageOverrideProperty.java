/*
 * Registers font-language-override under code 115 on top of IdentifierHandler, with a keyword
 * table holding the single entry normal; all other value handling comes from the base class.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.IdentifierHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class FontLanguageOverrideProperty extends IdentifierHandler {
    /**
     * Static and shared, filled once when the class is initialized.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "font-language-override";
    }

    @Override
    public int getCode() {
        return 115;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("normal", CssConstants.Values.normal);
    }
}
