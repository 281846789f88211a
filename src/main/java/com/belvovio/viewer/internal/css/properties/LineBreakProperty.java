/*
 * Declares the line-break property on NameHandler with code 152 and a static, shared keyword table
 * that accepts auto, loose, normal and strict.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.core.html.engine.css.model.StyleValue;

public class LineBreakProperty extends NameHandler {
    private static final StringKeyedCache<StyleValue> lineBreakValues;
    @Override
    public String getKeyword() { return "line-break"; }

    @Override
    public int getCode() { return 152; }

    @Override
    public StringKeyedCache<StyleValue> getNamedLookup() {
        return lineBreakValues;
    }

    static {
        // Built once at class initialization. Every caller of getNamedLookup receives this same
        // instance, so an entry added here is visible to all users.
        lineBreakValues = new StringKeyedCache<StyleValue>();
        lineBreakValues.put("auto", CssConstants.Values.auto);
        lineBreakValues.put("loose", CssConstants.Values.loose);
        lineBreakValues.put("normal", CssConstants.Values.normal);
        lineBreakValues.put("strict", CssConstants.Values.strict);
    }
}
