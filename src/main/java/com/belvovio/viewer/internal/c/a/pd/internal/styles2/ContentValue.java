/*
 * Wraps the string of computed value 169 from a style node; the literal "none" and a null string
 * both become one shared instance whose text is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles2;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ContentValue {
    private static ContentValue NONE = new ContentValue(null);

    private String text;

    private ContentValue(String text) {
        this.text = text;
    }

    /**
     * getText() on the result is null for both "none" and a missing string, so callers need only
     * check for null.
     */
    public static ContentValue parse(StyleNode node) {
        String value = node.getComputedValue(169).getString();
        if (StringHelper.stringEquals("none", value)) {
            value = null;
        }
        if (value == null) {
            return NONE;
        }
        return new ContentValue(value);
    }

    public String getText() {
        return text;
    }
}
