/*
 * Copies length attributes of an element into a style declaration. Each configured name the
 * element carries is parsed with the ALTERNATE_LENGTH parser, and a parsed number is stored as the
 * property of the same name. A percentage becomes a LengthValue with unit code 2 and any other
 * number one with unit code 5.
 */
package com.belvovio.viewer.internal.pdf.internal.attributehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.pdf.internal.attributeparsing.AttributeParsers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.Nullable;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.types.ParsedNumber;

public class AlternateValueAttributeHandler implements IAttributeHandler {
    private final String[] attributeNames;

    public AlternateValueAttributeHandler(String... attributeNames) {
        this.attributeNames = attributeNames;
    }

    @Override
    public void apply(Element element, StyleDeclarationBase style) {
        for (String name : attributeNames) {
            if (element.hasAttribute(name)) {
                Nullable val = AttributeParsers.ALTERNATE_LENGTH.parse(element.getAttribute(name));
                // When the parser yields no value, setProperty is not called, so the style keeps
                // whatever that property already held.
                if (val.hasValue())
                    style.setProperty(name,((ParsedNumber) val.getValue()).isPercentage() ? new LengthValue(((ParsedNumber) val.getValue()).getNumber(), 2) : new LengthValue(((ParsedNumber) val.getValue()).getNumber(), 5), null);
            }
        }
    }
}
