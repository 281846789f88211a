package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Holds a single "val" attribute, stored as a DirectionType value.
 */
public class ValueOptionElement extends XmlElementBase {

    private int value;
    /**
     * Parsed from "norm". Because writeTo omits the default, a "norm" value read explicitly is not
     * written back.
     */
    public static final int DEFAULT_VALUE = DirectionType.parse("norm");
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            // attributes
            "val");

    /**
     * Initializes a new instance of the {@link ValueOptionElement} class.
     *
     * @param reader The XML reader.
     */
    public ValueOptionElement(XmlReader reader) {
        super();
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // val
                        ValueOptionElement.this.value = DirectionType.parse(value);
                        return true;
                    default:
                        // unknown attribute
                        return false;
                }
            }
        });
        // No child content is read for this element.
        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of the {@link ValueOptionElement} class.
     */
    public ValueOptionElement() {
        super();
        initDefaults();
    }

    /**
     * Sets the likely values of object properties.
     */
    private void initDefaults() {
        value = DEFAULT_VALUE;
    }

    /**
     * Writes the container into the XML writer.
     *
     * @param prefix The name space prefix of the element.
     * @param writer The XML writer.
     * @param name   The local name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // write attributes
        if (value != DEFAULT_VALUE) {
            writer.setAttribute("val", DirectionType.format(value));
        }
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
