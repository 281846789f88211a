/*
 * Copies chosen HTML attributes of an element into a style declaration as CSS properties of the
 * same name, adding a pixel unit to values that end in a digit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.attributehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.AttributeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;

public class DimensionAttributeHandler implements AttributeHandler {

    /**
     * Each entry is both the attribute read from the element and the property name written to the
     * style.
     */
    private final String[] attributeNames;

    public DimensionAttributeHandler(String... attributeNames) {
        this.attributeNames = attributeNames;
    }

    @Override
    public void apply(Element element, StyleDeclarationBase style) {
        // A missing attribute or one with an empty value is skipped and leaves the style
        // unchanged.
        for (String name : attributeNames) {
            if (element.hasAttribute(name)) {
                String value = element.getAttribute(name);
                if (!StringHelper.isNullOrEmpty(value)) {
                    // a value ending in a digit has no unit, so pixels are assumed
                    if (CharClassifier.isDecimalDigit(value.charAt(value.length() - 1))) {
                        // For example width="100" becomes "100px" and "10.5" becomes "10.5px",
                        // while "50%" or "2em" end in a non-digit and are kept as written.
                        value = StringHelper.concat(value, "px");
                    }
                    style.setProperty(name, value, null);
                }
            }
        }
    }
}
