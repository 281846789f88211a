/*
 * Copies length attributes of an element into a style declaration using the LENGTH parser. Each
 * configured name present on the element is parsed, and a parsed number becomes the property of
 * the same name. A percentage gets unit code 2 and any other number gets 5.
 */
package com.belvovio.viewer.internal.pdf.internal.attributehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.pdf.internal.attributeparsing.AttributeParsers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.Nullable;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.ParsedNumber;

public class ValueAttributeHandler implements IAttributeHandler {
    private final String[] attributeNames;

    /**
     * The name list is fixed at construction and the handler keeps no other state, so one instance
     * can serve many elements.
     */
    public ValueAttributeHandler(String... attributeNames) {
        this.attributeNames = attributeNames;
    }

    @Override
    public void apply(Element element, StyleDeclarationBase style) {
        for (String name : attributeNames) {
            if (element.hasAttribute(name)) {
                Nullable val = AttributeParsers.LENGTH.parse(element.getAttribute(name));
                if (val.hasValue())
                    style.setProperty(name,((ParsedNumber) val.getValue()).isPercentage() ? new LengthValue(((ParsedNumber) val.getValue()).getNumber(), 2) : new LengthValue(((ParsedNumber) val.getValue()).getNumber(), 5), null);
            }
        }
    }
}
