/*
 * Stores one boolean written as a "val" attribute, which defaults to true. The reading constructor
 * walks the element's attributes, skips namespace declarations, and accepts only "val", throwing
 * InvalidStateException on any other attribute. writeTo always emits val as "1" or "0".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents the boolean value for chart elements.
/// </summary>
public final class VaryColors extends XmlElementBase {
    ///<summary>
    ///Value
    ///</summary>
    private boolean value;

    private static final StringIndexMap childNames = new StringIndexMap("val");

    VaryColors(XmlReader reader) {
        // Chaining to the no-argument constructor makes a missing "val" attribute leave the value
        // true.
        this();
        String namespace = reader.getNamespaceURI();

        while (reader.moveToNextAttribute()) {
            if ("xmlns".equals(reader.getPrefix()))
                continue;

            // If the attribute's prefix resolves to the element's own namespace, the local name is
            // compared; otherwise the qualified name is. For example, "c:val" in the element's
            // namespace becomes "val" and matches, while a prefix bound elsewhere does not match
            // and is rejected.
            int attrIndex = childNames.indexOf(StringUtil.equals(reader.lookupNamespace(reader.getPrefix()), namespace)
                    ? reader.getLocalName()
                    : reader.getName());
            switch (attrIndex) {
                case 0:
                    this.value = ValueConverter.toBoolean(reader.getValue());
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Unknown attribute \"",
                            reader.getName(), "\""));
            }
        }

        // The attribute loop leaves the reader on an attribute, so it is moved back to the element
        // before parseEmpty.
        reader.moveToElement();
        parseEmpty(reader);
    }

    VaryColors() {
        this.value = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        writer.setAttribute("val", this.value ? "1" : "0");
        writer.writeEndElement();
    }

    /// <summary>
    /// Gets the value of the element.
    /// </summary>
    public final boolean getValue() {
        return value;
    }

    /// <summary>
    /// Sets the value of the element.
    /// </summary>
    /// <param name="value">The value of the element.</param>
    public final void setValue(boolean value) {
        this.value = value;
    }
}
