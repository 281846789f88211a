/*
 * Keeps the "crossorigin" attribute to one of two accepted strings, with "anonymous" as the
 * default. The result of that check is also used as the parsed value.
 */
package com.belvovio.viewer.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class CrossOriginAttribute extends com.belvovio.viewer.internal.bindings.AttributeBase {
    private final static GenericList<String> values;

    public CrossOriginAttribute(SVGElement owner) {
        super(owner, "crossorigin", "anonymous");
    }

    static {
        values = new GenericList<String>();
        values.addItem("anonymous");
        values.addItem("use-credentials");
    }

    /**
     * Null passes through as null, and a listed string is returned unchanged. Any other string
     * falls back to the default value: "use-credentials" stays as it is, while "foo" becomes
     * "anonymous".
     */
    public String normalize(String value) {
        if (value == null) return null;
        if (values.containsItem(value)) return value;
        return getDefaultValue();
    }


    @Override
    public Object parseValue(String newValue) {
        return normalize(newValue);
    }
}
