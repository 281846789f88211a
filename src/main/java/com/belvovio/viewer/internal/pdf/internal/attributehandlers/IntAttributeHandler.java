/*
 * Copies integer attributes of an element into a style declaration. Each configured name the
 * element carries is parsed with the INTEGER parser, and a parsed value is stored as the property
 * of the same name as an IntegerLengthValue with unit code 5.
 */
package com.belvovio.viewer.internal.pdf.internal.attributehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.pdf.internal.attributeparsing.AttributeParsers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.Nullable;

public class IntAttributeHandler implements IAttributeHandler {
    private final String[] attributeNames;

    public IntAttributeHandler(String... attributeNames) {
        this.attributeNames = attributeNames;
    }

    @Override
    public void apply(Element element, StyleDeclarationBase style) {
        for (String name : attributeNames) {
            if (element.hasAttribute(name)) {
                // Attributes that are absent or do not parse as integers leave the style
                // untouched.
                Nullable val = AttributeParsers.INTEGER.parse(element.getAttribute(name));
                if (val.hasValue())
                    style.setProperty(name,new IntegerLengthValue(((Integer) val.getValue()).intValue(), 5), null);
            }
        }
    }
}
