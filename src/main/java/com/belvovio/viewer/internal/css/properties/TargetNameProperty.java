/*
 * Declares the target-name property on IdentifierHandler and supplies a five-entry keyword table,
 * built once statically and shared by every caller of getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.IdentifierHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.core.html.engine.css.model.StyleValue;

public class TargetNameProperty extends IdentifierHandler {
    private static final StringKeyedCache<StyleValue> targetNameValues;
    @Override
    public String getKeyword() { return "target-name"; }

    @Override
    public int getCode() { return 296; }

    @Override
    public StringKeyedCache<StyleValue> getNamedLookup() {
        return targetNameValues;
    }

    static {
        targetNameValues = new StringKeyedCache<StyleValue>();
        targetNameValues.put("current", CssConstants.Values.current);
        targetNameValues.put("root", CssConstants.Values.root);
        targetNameValues.put("parent", CssConstants.Values.parent);
        // The keyword new maps to the constant newValue, the only entry whose constant name
        // differs from its keyword, since new is a reserved word in Java and cannot name a field.
        targetNameValues.put("new", CssConstants.Values.newValue);
        targetNameValues.put("modal", CssConstants.Values.modal);
    }
}
